// Stand-in for libGDX (not the real library): shrunk Rectangle.
package com.badlogic.gdx.math;

public class j {
	/** x, y, width, height */
	public float c, d, e, f;

	public j() {
	}

	public j(float x, float y, float width, float height) {
		a(x, y, width, height);
	}

	/** set */
	public j a(float x, float y, float width, float height) {
		c = x;
		d = y;
		e = width;
		f = height;
		return this;
	}

	/** contains */
	public boolean a(float x, float y) {
		return c <= x && c + e >= x && d <= y && d + f >= y;
	}

	public String toString() {
		return "[" + c + "," + d + "," + e + "," + f + "]";
	}
}
