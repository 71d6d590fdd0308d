package com.ixrania.androsynth.ui.instrument;

import com.badlogic.gdx.f_2;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.a;
import com.badlogic.gdx.graphics.glutils.m;
import com.ixrania.androsynth.util.Native;
import com.ixrania.common.AppContext;
import com.ixrania.common.math.AudioListener;
import com.ixrania.common.util.Buffers;
import com.ixrania.common.util.Units;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Spectrum of the played sound. Each block of FFT_SIZE frames of the first channel goes through
 * the native FFT, and the magnitude of each bin up to half the sample rate is drawn from -60 dB at
 * the bottom to 0 dB at the top.
 */
public class FrequencyResponseView extends ShaderView implements AudioListener {
    private static final int FFT_SIZE = 1024;
    private long fft;
    private ByteBuffer samples;
    private int sampleCount;
    private ByteBuffer vertexBytes;
    private FloatBuffer vertices;

    public FrequencyResponseView(final AppContext context) {
        // The FFT gives FFT_SIZE / 2 magnitudes, one point each.
        pointCount = FFT_SIZE / 2;
        fft = Native.getNative().createFFT(FFT_SIZE);
        samples = ByteBuffer.allocateDirect(FFT_SIZE * 8).order(ByteOrder.nativeOrder());
        vertexBytes = Buffers.allocateNativeFloatBuffer(pointCount * 2);
        vertices = vertexBytes.asFloatBuffer();
    }

    @Override
    public void onSamples(final double[] buffer, final int offset, final int count, final int channels, final int sampleRate) {
        for (int i = 0; i < count; i += 1) {
            samples.putDouble(sampleCount * 8, buffer[(offset + i) * channels]);
            sampleCount += 1;
            if (sampleCount == FFT_SIZE) {
                // The magnitudes replace the first pointCount samples of the buffer.
                Native.getNative().realFFT(fft, samples, FFT_SIZE, false);
                for (int bin = 0; bin < pointCount; bin += 1) {
                    final double decibels = 20 * Math.log10(samples.getDouble(bin * 8));
                    vertices.put(bin * 2, bin);
                    vertices.put(bin * 2 + 1, (float) Units.clamp((decibels + 60) / 60, 0, 1));
                }
                sampleCount = 0;
            }
        }
    }

    @Override
    public void a(final a batch, final float parentAlpha) {
        super.a(batch, parentAlpha);
        f_2.h.glLineWidth(1.5f);
        batch.a(shader);
        shader.a("u_color", .3f, 1f, .5f, .8f);
        shader.b("a_position");
        transform.b(i(), j(), 0);
        // One point per bin across the width, 0..1 over the height.
        transform.d(k() / pointCount, l(), 1.0f);
        shader.a("a_position", 2, GL20.GL_FLOAT, false, 8, vertexBytes);
        shader.a("u_model", transform);
        f_2.h.glDrawArrays(GL20.GL_LINE_STRIP, 0, pointCount);
        batch.a((m) null);
    }
}
