// Stand-in for libGDX (not the real library): InputListener under its real name, answering the shrunk
// InputListener's touch down and touch up under the real names.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.f.a.f;

public class InputListener extends com.badlogic.gdx.f.a.g {
	@Override
	public boolean a(f event, float x, float y, int pointer, int button) {
		return touchDown(event, x, y, pointer, button);
	}

	@Override
	public void b(f event, float x, float y, int pointer, int button) {
		touchUp(event, x, y, pointer, button);
	}

	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		return false;
	}

	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
	}
}
