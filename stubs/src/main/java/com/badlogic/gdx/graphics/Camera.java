// Stand-in for libGDX (not the real library): Camera.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.Vector3;

public class Camera {
	/** position */
	public final Vector3 a = new Vector3();
	public float viewportWidth, viewportHeight;

	/** update; nothing is projected, so there is nothing to recompute */
	public void a() {
	}
}
