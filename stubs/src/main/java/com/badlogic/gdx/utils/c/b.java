// Stand-in for libGDX (not the real library): shrunk Viewport, showing its world size on the screen bounds.
package com.badlogic.gdx.utils.c;

import com.badlogic.gdx.graphics.Camera;

public class b {
	public float worldWidth, worldHeight;
	public int screenX, screenY, screenWidth, screenHeight;
	private Camera camera;

	/** setWorldSize */
	public void a(float worldWidth, float worldHeight) {
		this.worldWidth = worldWidth;
		this.worldHeight = worldHeight;
	}

	/** setCamera */
	public void a(Camera camera) {
		this.camera = camera;
	}

	/** update: fills the screen and, if asked, centres the camera on the world */
	public void a(int screenWidth, int screenHeight, boolean centerCamera) {
		a(0, 0, screenWidth, screenHeight);
		a();
		if (centerCamera) camera.a.a(worldWidth / 2, worldHeight / 2, 0);
		camera.a();
	}

	/** setScreenBounds */
	public void a(int screenX, int screenY, int screenWidth, int screenHeight) {
		this.screenX = screenX;
		this.screenY = screenY;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	/** apply */
	public void a() {
		camera.viewportWidth = worldWidth;
		camera.viewportHeight = worldHeight;
		camera.a();
	}

	/** getCamera */
	public Camera b() {
		return camera;
	}

	/** getWorldWidth */
	public float c() {
		return worldWidth;
	}

	/** getWorldHeight */
	public float d() {
		return worldHeight;
	}
}
