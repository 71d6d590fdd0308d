// Stand-in for libGDX (not the real library): shrunk Vector2.
package com.badlogic.gdx.math;

public class k {
	/** x */
	public float d;
	/** y */
	public float e;

	public k() {
	}

	public k(float x, float y) {
		a(x, y);
	}

	/** set */
	public k a(float x, float y) {
		d = x;
		e = y;
		return this;
	}

	/** set */
	public k a(k v) {
		return a(v.d, v.e);
	}

	/** sub */
	public k b(float x, float y) {
		return a(d - x, e - y);
	}

	/** sub */
	public k b(k v) {
		return b(v.d, v.e);
	}

	/** add */
	public k c(float x, float y) {
		return a(d + x, e + y);
	}

	/** add */
	public k c(k v) {
		return c(v.d, v.e);
	}

	public String toString() {
		return "(" + d + "," + e + ")";
	}
}
