// Stand-in for libGDX (not the real library): Graphics, a fixed 1280 x 800 screen.
package com.badlogic.gdx;

public class Graphics {
	private long lastFrameTime = System.nanoTime();
	private float deltaTime;

	/** width */
	public int a() {
		return 1280;
	}

	/** height */
	public int b() {
		return 800;
	}

	/** delta time of the last frame, in seconds */
	public float c() {
		return deltaTime;
	}

	/** Called at the start of each frame. */
	public void frameStart() {
		long time = System.nanoTime();
		deltaTime = (time - lastFrameTime) / 1e9f;
		lastFrameTime = time;
	}
}
