// Stand-in for libGDX (not the real library): shrunk ScissorStack. Nothing is drawn, so the scissors are only
// computed and kept.
package com.badlogic.gdx.f.a.b;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Matrix4;

import java.util.ArrayList;
import java.util.List;

public class l {
	private static final List<com.badlogic.gdx.math.j> scissors = new ArrayList<com.badlogic.gdx.math.j>();

	/** calculateScissors: the area as the scissor rectangle (the stage fills the screen) */
	public static void a(Camera camera, float viewportX, float viewportY, float viewportWidth, float viewportHeight,
			Matrix4 batchTransform, com.badlogic.gdx.math.j area, com.badlogic.gdx.math.j scissor) {
		scissor.a(area.c, area.d, area.e, area.f);
	}

	/** pushScissors: false when the scissor is empty */
	public static boolean a(com.badlogic.gdx.math.j scissor) {
		if (scissor.e < 1 || scissor.f < 1) return false;
		scissors.add(scissor);
		return true;
	}

	/** popScissors */
	public static com.badlogic.gdx.math.j a() {
		return scissors.remove(scissors.size() - 1);
	}
}
