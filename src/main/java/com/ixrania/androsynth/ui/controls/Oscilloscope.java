/*
 * Draws a 92×64 scope: a translucent dark background with a two-pixel midline, overlaid by a line
 * strip of 92 samples from GraphNative.getVCOvalue for the current voltage and gain. The samples
 * are written into a direct, native-order buffer only when onValue or setGain changes its input.
 * Each draw hands that buffer to the shader as vertex positions.
 */
package com.ixrania.androsynth.ui.controls;

import com.badlogic.gdx.f.a.a.l;
import com.badlogic.gdx.f.a.b.o;
import com.badlogic.gdx.f_2;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.n;
import com.badlogic.gdx.graphics.glutils.m;
import com.badlogic.gdx.math.Matrix4;
import com.ixrania.androsynth.element.GraphNative;
import com.ixrania.common.util.ShaderLoader;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Oscilloscope extends l implements DoubleSink {
	
	private static final int OSCILLO_RESOLUTION = 92;
	
	private m shader;
	
	private float gain;
	
	private int voltage;
	
	private Matrix4 transform;
	
	private float lastGain;

	private int lastVoltage = -1;

	private FloatBuffer vertexFloats;

	private ByteBuffer vertexBuffer;
	
	private static final com.badlogic.gdx.graphics.b gridColor = new com.badlogic.gdx.graphics.b(0.6f, 0.5f, 0.5f, 1);
	private static final com.badlogic.gdx.graphics.b traceColor = new com.badlogic.gdx.graphics.b(1, 1, 0.3f, 1);

	public Oscilloscope() {
		transform = new Matrix4();
		shader = ShaderLoader.loadShader("shaders/2dcurve.vert", "shaders/oscillo.frag");
		// Holds 92 vertices of two 4-byte floats each, which is 736 bytes and matches the stride
		// of 8 used when drawing.
		vertexBuffer = ByteBuffer.allocateDirect(OSCILLO_RESOLUTION * 8);
		vertexBuffer.order(ByteOrder.nativeOrder());
		vertexFloats = vertexBuffer.asFloatBuffer();
		
		com.badlogic.gdx.graphics.k pixmap = new com.badlogic.gdx.graphics.k(OSCILLO_RESOLUTION, 64, com.badlogic.gdx.graphics.k.b.RGBA8888);
		
		pixmap.a(0.0f, 0.0f, 0.0f, 0.5f);
		pixmap.a();
		
		pixmap.a(gridColor);
		
		// Rows 32 and 33 form the midline of the 64-pixel-high texture.
		pixmap.a(0, 32, OSCILLO_RESOLUTION-1, 32);
		pixmap.a(0, 33, OSCILLO_RESOLUTION-1, 33);
		
		com.badlogic.gdx.graphics.m texture = new com.badlogic.gdx.graphics.m(pixmap);
		pixmap.c();
		
		a(new o(new n(texture)));
	}
	
	@Override
	public float I() {
		return 64;
	}
	
	@Override
	public float H() {
		return OSCILLO_RESOLUTION;
	}
	
	@Override
	public void onValue(double value) {
		// The value is rounded to half steps, so 1.3 becomes 3, and the vertices are rebuilt only
		// when that integer changes.
		voltage = (int) Math.round(2 * value);
		if(voltage != lastVoltage)
			rebuildVertices();
		
		lastVoltage = voltage;
	}
	
	public void setGain(double gain) {
		this.gain = (float) gain;
		if(this.gain != lastGain)
			rebuildVertices();
		lastGain = this.gain;
	}
	
	@Override
	public void a(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
		super.a(batch, parentAlpha);
		f_2.h.glLineWidth(1.5f);
		batch.a(shader);
		shader.a("u_color", traceColor);
		shader.b("a_position");
		
		// Vertex x values are the indices 0..91, which match the 92-unit width. The transform
		// takes j() + 32 and a y factor of 32, half of the 64-unit height.
		transform.b(i(), j() + 32f, 0.0f);
		transform.d(1f, 32f, 1f);
		
		shader.a("a_position", 2, GL20.GL_FLOAT, false, 8, vertexBuffer);
		shader.a("u_model", transform);
		
		f_2.h.glDrawArrays(GL20.GL_LINE_STRIP, 0, OSCILLO_RESOLUTION);
		batch.a((m) null);
	}
	
	private void rebuildVertices() {
		// 92 × 0.02173913 ≈ 2, so the phase wraps through [0, 1) twice, and starting half a step
		// in samples each interval at its centre. Rewinding afterwards makes the next rebuild and
		// the next draw start from the first float.
		float step = 0.02173913f;
		float phase = step / 2f;
		
		for(int i = 0; i < OSCILLO_RESOLUTION; i++) {
			vertexFloats.put(i);
			vertexFloats.put((float) GraphNative.getInstance().getVCOvalue(voltage, phase, gain));
			
			phase = (phase + step) % 1f;
		}
		
		((Buffer) vertexFloats).rewind();
	}
}
