// Stand-in for libGDX (not the real library): shrunk Batch. Draws nothing; keeps its colour, shader, blending
// and transform matrix.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.b;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.m;
import com.badlogic.gdx.math.Matrix4;

public class a {
	private final Color color = new Color(1, 1, 1, 1);
	private final Matrix4 transformMatrix = new Matrix4();
	private m shader;
	private int blendSrcFunc = 770, blendDstFunc = 771;

	/** setColor from a colour packed as ABGR */
	public void a(float packedColor) {
		int bits = Float.floatToRawIntBits(packedColor);
		color.r = (bits & 0xff) / 255f;
		color.g = ((bits >>> 8) & 0xff) / 255f;
		color.b = ((bits >>> 16) & 0xff) / 255f;
		color.a = ((bits >>> 24) & 0xff) / 255f;
	}

	/** setColor */
	public void a(float r, float g, float b, float a) {
		color.r = r;
		color.g = g;
		color.b = b;
		color.a = a;
	}

	/** setColor */
	public void a(Color color) {
		this.color.a(color);
	}

	/** getColor, as a copy */
	public b d() {
		return new b(color.r, color.g, color.b, color.a);
	}

	/** draw a region at its size */
	public void a(n region, float x, float y) {
	}

	/** draw a region stretched */
	public void a(n region, float x, float y, float width, float height) {
	}

	/** draw a region scaled and rotated */
	public void a(n region, float x, float y, float originX, float originY, float width, float height, float scaleX,
			float scaleY, float rotation) {
	}

	/** setShader; null restores the default */
	public void a(m shader) {
		this.shader = shader;
	}

	public void setShader(ShaderProgram shader) {
		this.shader = shader;
	}

	/** flush */
	public void e() {
	}

	/** getTransformMatrix */
	public Matrix4 g() {
		return transformMatrix;
	}

	/** setTransformMatrix */
	public void b(Matrix4 transform) {
		transformMatrix.a(transform);
	}

	/** setBlendFunction */
	public void a(int srcFunc, int dstFunc) {
		blendSrcFunc = srcFunc;
		blendDstFunc = dstFunc;
	}
}
