/*
 * Plots incoming audio as a line strip. onSamples takes the first channel of each block and writes
 * it into a 400-point WaveformBuffer, starting each sweep at a rising zero crossing. The draw
 * method a uploads that buffer's vertices to the inherited shader and draws them across the view's
 * bounds. writeIndex and the buffer are the only state shared between the two paths.
 */
package com.ixrania.androsynth.ui.instrument;

import com.badlogic.gdx.f_2;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.a;
import com.badlogic.gdx.graphics.glutils.m;
import com.ixrania.androsynth.ui.waveform.WaveformBuffer;
import com.ixrania.common.AppContext;
import com.ixrania.common.math.AudioListener;
import com.ixrania.common.util.Units;

public class WaveformView extends ShaderView implements AudioListener {
    /**
     * The next slot to fill; 0 means the view is waiting for a trigger.
     */
    private int writeIndex = 0;
    private WaveformBuffer samples;
    private float lastSample;

    public WaveformView(final AppContext context) {
        pointCount = 400;
        samples = new WaveformBuffer(pointCount);
    }

    @Override
    public void onSamples(final double[] buffer, final int offset, final int count, final int channels, final int sampleRate) {
        for (int i = 0; i < count; i += 1) {
            // Samples are interleaved by channels; only the first channel of each frame is shown.
            float value = (float) buffer[(offset + i) * channels];
            // A new sweep only starts on a rising zero crossing
            if (writeIndex != 0 || (value >= 0 && lastSample <= 0)) {
                value = Units.clamp(value, -1, 1);
                samples.addSample(writeIndex, value, value);
                writeIndex = (writeIndex + 1) % pointCount;
            }
            lastSample = value;
        }
    }

    @Override
    public void a(final a batch, final float parentAlpha) {
        super.a(batch, parentAlpha);
        f_2.h.glLineWidth(1.5f);
        batch.a(shader);
        shader.a("u_color", 1f, .9f, .3f, .8f);
        shader.b("a_position");
        transform.b(i(), j() + l() / 2.0f, 0);
        transform.d(k() / pointCount, l(), 1.0f);
        // A stride of 8 bytes holds two 4-byte floats per vertex.
        shader.a("a_position", 2, GL20.GL_FLOAT, false, 8, samples.getVertexBytes());
        shader.a("u_model", transform);
        // Draws pointCount*2 vertices, which is 800 at 400 points, from the same buffer used in
        // the vertex setup above.
        f_2.h.glDrawArrays(GL20.GL_LINE_STRIP, 0, pointCount*2);
        // Clears the shader set on the batch at the start of this method.
        batch.a((m) null);
    }
}
