// Stand-in for libGDX (not the real library): Color.
package com.badlogic.gdx.graphics;

public class Color {
	public float r, g, b, a;

	public Color() {
	}

	public Color(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	/** set from another colour */
	public Color a(Color color) {
		r = color.r;
		g = color.g;
		b = color.b;
		a = color.a;
		return this;
	}

	/** The colour packed into a float, ABGR with 8 bits each. */
	public static float toFloatBits(float r, float g, float b, float a) {
		int color = ((int) (255 * a) << 24) | ((int) (255 * b) << 16) | ((int) (255 * g) << 8) | ((int) (255 * r));
		return Float.intBitsToFloat(color & 0xfeffffff);
	}

	public String toString() {
		return "Color(" + r + ", " + g + ", " + b + ", " + a + ")";
	}
}
