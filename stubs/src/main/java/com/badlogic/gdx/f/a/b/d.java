// Stand-in for libGDX (not the real library): shrunk ChangeListener, called for the change events that widgets
// (buttons, sliders) fire when their state changes.
package com.badlogic.gdx.f.a.b;

import com.badlogic.gdx.f.a.c;
import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class d implements com.badlogic.gdx.f.a.d {
	/** ChangeEvent */
	public static class a extends c {
	}

	@Override
	public boolean a_(c event) {
		if (!(event instanceof a)) return false;
		a((a) event, event.getTarget());
		return false;
	}

	/** changed */
	public abstract void a(a event, Actor actor);
}
