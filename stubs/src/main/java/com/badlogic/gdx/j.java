// Stand-in for libGDX (not the real library): shrunk InputMultiplexer, handing each input to its processors in order
// until one handles it.
package com.badlogic.gdx;

public class j extends i {
	private final i[] processors;

	public j(i... processors) {
		// Keeps the caller's array itself, so later writes to it change the processors; libGDX
		// copies them into its own array.
		this.processors = processors;
	}

	@Override
	public boolean a(int keycode) {
		for (i processor : processors) if (processor.a(keycode)) return true;
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		for (i processor : processors) if (processor.keyUp(keycode)) return true;
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		for (i processor : processors) if (processor.keyTyped(character)) return true;
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		for (i processor : processors) if (processor.touchDown(screenX, screenY, pointer, button)) return true;
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		for (i processor : processors) if (processor.touchUp(screenX, screenY, pointer, button)) return true;
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		for (i processor : processors) if (processor.touchDragged(screenX, screenY, pointer)) return true;
		return false;
	}
}
