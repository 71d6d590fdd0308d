// Stand-in for libGDX (not the real library): Vector3.
package com.badlogic.gdx.math;

public class Vector3 {
	public float x, y, z;

	/** set */
	public Vector3 a(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}
}
