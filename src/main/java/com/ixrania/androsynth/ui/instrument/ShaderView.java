package com.ixrania.androsynth.ui.instrument;

import com.badlogic.gdx.f.a.a.p;
import com.badlogic.gdx.graphics.glutils.m;
import com.badlogic.gdx.math.Matrix4;
import com.ixrania.common.util.ShaderLoader;

/**
 * A widget drawing a line strip of pointCount points with its own line shader. Subclasses supply
 * the vertices and place them through the transform.
 */
public class ShaderView extends p {
    protected int pointCount;
    protected m shader;
    protected Matrix4 transform = new Matrix4();

    public ShaderView() {
        shader = ShaderLoader.loadShader("shaders/2dcurve.vert", "shaders/oscillo.frag");
    }
}
