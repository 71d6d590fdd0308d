// Stand-in for libGDX (not the real library): ClickListener under its real name, telling a click under the real
// name too.
package com.badlogic.gdx.scenes.scene2d.utils;

import com.badlogic.gdx.f.a.f;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class ClickListener extends com.badlogic.gdx.f.a.b.e {
	@Override
	public void b(f event, float x, float y) {
		clicked(event, x, y);
	}

	public void clicked(InputEvent event, float x, float y) {
	}
}
