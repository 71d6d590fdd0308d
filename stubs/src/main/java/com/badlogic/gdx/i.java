// Stand-in for libGDX (not the real library): shrunk InputAdapter (an input processor answering false to everything).
package com.badlogic.gdx;

public class i {
	/** keyDown */
	public boolean a(int keycode) {
		return false;
	}

	public boolean keyUp(int keycode) {
		return false;
	}

	public boolean keyTyped(char character) {
		return false;
	}

	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}
}
