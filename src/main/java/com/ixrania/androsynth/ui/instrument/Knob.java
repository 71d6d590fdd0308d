package com.ixrania.androsynth.ui.instrument;

import com.badlogic.gdx.f.a.a.j;
import com.badlogic.gdx.f_2;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.a;
import com.badlogic.gdx.graphics.glutils.m;
import com.ixrania.androsynth.element.Parameter;
import com.ixrania.common.util.Buffers;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Rotary display of a parameter's normalized value, drawn in the actor colour: an arc that turns
 * clockwise from 225 degrees at 0 to -45 degrees at 1, and a line from its tip back to the centre.
 */
public class Knob extends ShaderView {
    private Parameter parameter;
    private ByteBuffer vertexBytes;
    private FloatBuffer vertices;

    public Knob(final Parameter parameter, final j skin) {
        this.parameter = parameter;
        pointCount = 32;
        // The arc's pointCount + 1 points and the centre, two floats each.
        vertexBytes = Buffers.allocateNativeFloatBuffer((pointCount + 2) * 2);
        vertices = vertexBytes.asFloatBuffer();
    }

    @Override
    public void a(final a batch, final float parentAlpha) {
        super.a(batch, parentAlpha);
        final double sweep = 1.5 * Math.PI * parameter.getNormalizedValue();
        for (int i = 0; i <= pointCount; i += 1) {
            final double angle = 1.25 * Math.PI - sweep * i / pointCount;
            vertices.put(i * 2, (float) Math.cos(angle));
            vertices.put(i * 2 + 1, (float) Math.sin(angle));
        }
        vertices.put((pointCount + 1) * 2, 0);
        vertices.put((pointCount + 1) * 2 + 1, 0);

        f_2.h.glLineWidth(3f);
        batch.a(shader);
        shader.a("u_color", t());
        shader.b("a_position");
        // The unit circle fills the knob's bounds.
        transform.b(i() + k() / 2, j() + l() / 2, 0);
        transform.d(k() / 2, l() / 2, 1.0f);
        shader.a("a_position", 2, GL20.GL_FLOAT, false, 8, vertexBytes);
        shader.a("u_model", transform);
        f_2.h.glDrawArrays(GL20.GL_LINE_STRIP, 0, pointCount + 2);
        batch.a((m) null);
    }
}
