/*
 * Samples a cubic Bezier curve into a native buffer of x,y float pairs, ready to hand to a vertex
 * attribute. The constructor fixes the number of samples. Each call to setControlPoints stores the
 * four points and refills the same buffer in place, so whoever holds vertices sees the new shape
 * without swapping buffers.
 */
package com.ixrania.androsynth.ui.graph.editor;

import com.ixrania.common.util.Buffers;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

class BezierCurve {
	ByteBuffer vertices;
	
	private float startX, startY;
	private float control1X, control1Y;
	private float control2X, control2Y;
	private float endX, endY;
	
	private FloatBuffer floats;
	private int pointCount;

	public BezierCurve(float startX, float startY, float control1X,
			float control1Y, float control2X, float control2Y, float endX,
			float endY, int pointCount) {

		// Fewer than two points would make pointCount - 1 zero or negative, and fillBuffer divides
		// by it.
		if(pointCount < 2)
			throw new IllegalArgumentException("Need at least two points.");
		this.pointCount = pointCount;
		vertices = Buffers.allocateNativeFloatBuffer(2 * pointCount * 2);
		// floats is a float view over vertices, so values written through it land in the bytes
		// that drawing code reads.
		floats = vertices.asFloatBuffer();
		
		setControlPoints(startX, startY, control1X, control1Y, control2X, control2Y, endX, endY);
	}
	
	public void setControlPoints(float startX, float startY, float control1X,
			float control1Y, float control2X, float control2Y, float endX,
			float endY) {
		this.startX = startX;
		this.startY = startY;
		this.control1X = control1X;
		this.control1Y = control1Y;
		this.control2X = control2X;
		this.control2Y = control2Y;
		this.endX = endX;
		this.endY = endY;
		
		// The buffer is refilled every time, so the curve and the stored points never drift apart.
		fillBuffer();
	}

	private void fillBuffer() {
		((Buffer) floats).rewind();

		for (int i = 0; i < pointCount; ++i) {
			// The parameter runs evenly from 0 at i = 0 to exactly 1 at the last point. For
			// example, with 25 points, i = 12 gives 0.5 and the weights 0.125, 0.375, 0.375,
			// 0.125.
			float part = (float) i / (pointCount - 1);

			float rest = 1 - part;
			float rest2 = rest * rest;
			float rest3 = rest2 * rest;
			float part2 = part * part;
			float part3 = part2 * part;

			// This is the Bernstein form of a cubic Bezier. At part 0 it gives exactly the start
			// point, and at part 1 exactly the end point.
			float bx = startX * rest3 + control1X * 3 * part * rest2
					+ control2X * 3 * part2 * rest + endX * part3;
			float by = startY * rest3 + control1Y * 3 * part * rest2
					+ control2Y * 3 * part2 * rest + endY * part3;

			floats.put(bx);
			floats.put(by);
		}
	}
}
