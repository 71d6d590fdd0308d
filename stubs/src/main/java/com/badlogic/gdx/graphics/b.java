// Stand-in for libGDX (not the real library): shrunk Color.
package com.badlogic.gdx.graphics;

public class b extends Color {
	/** white */
	public static final b b = new b(1, 1, 1, 1);
	/** black */
	public static final b c = new b(0, 0, 0, 1);
	/** green */
	public static final b e = new b(0, 1, 0, 1);

	public b() {
	}

	public b(float r, float g, float b, float a) {
		super(r, g, b, a);
	}

	/** toFloatBits */
	public static float b(float r, float g, float b, float a) {
		return toFloatBits(r, g, b, a);
	}
}
