// Stand-in for libGDX (not the real library): shrunk ShaderProgram. Sets nothing on a GPU.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;
import java.nio.Buffer;

public class m {
	/** pedantic */
	public static boolean a = true;

	/** setUniformf */
	public void a(String name, Color color) {
	}

	/** setUniformf */
	public void a(String name, float a, float b, float c, float d) {
	}

	/** enableVertexAttribute */
	public void b(String name) {
	}

	/** setVertexAttribute */
	public void a(String name, int size, int type, boolean normalize, int stride, Buffer buffer) {
	}

	/** setUniformMatrix */
	public void a(String name, Matrix4 matrix) {
	}
}
