// Stand-in for libGDX (not the real library): Vector2 under its real name, the same vector as k. Every change goes
// through k's set a(x, y), which keeps x, y equal to k's d, e.
package com.badlogic.gdx.math;

public class Vector2 extends k {
	public float x;
	public float y;

	public Vector2() {
	}

	public Vector2(float x, float y) {
		a(x, y);
	}

	public Vector2(Vector2 v) {
		a(v.d, v.e);
	}

	/** set */
	public Vector2 a(float x, float y) {
		super.a(x, y);
		this.x = x;
		this.y = y;
		return this;
	}

	/** add */
	public Vector2 c(Vector2 v) {
		return (Vector2) c(v.d, v.e);
	}

	/** sub */
	public Vector2 b(Vector2 v) {
		return (Vector2) b(v.d, v.e);
	}
}
