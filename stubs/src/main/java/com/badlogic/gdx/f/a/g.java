// Stand-in for libGDX (not the real library): shrunk InputListener. Hands each input event to the method for its
// type, with the position in the listener actor's coordinates.
package com.badlogic.gdx.f.a;

import com.badlogic.gdx.math.k;

public class g implements d {
	@Override
	public boolean a_(c event) {
		if (!(event instanceof f)) return false;
		f inputEvent = (f) event;
		if (inputEvent.n() == f.a.keyTyped) return a(inputEvent, inputEvent.getCharacter());
		if (inputEvent.n() == f.a.keyDown || inputEvent.n() == f.a.keyUp) return false;
		k point = new k(inputEvent.l(), inputEvent.m());
		if (event.getListenerActor() != null) event.getListenerActor().stageToLocalCoordinates(point);
		switch (inputEvent.n()) {
		case touchDown:
			return a(inputEvent, point.d, point.e, inputEvent.o(), inputEvent.getButton());
		case touchUp:
			b(inputEvent, point.d, point.e, inputEvent.o(), inputEvent.getButton());
			return true;
		case touchDragged:
			a(inputEvent, point.d, point.e, inputEvent.o());
			return true;
		default:
			return false;
		}
	}

	/** touchDown: true to get the drags and the release of this pointer */
	public boolean a(f event, float x, float y, int pointer, int button) {
		return false;
	}

	/** touchUp */
	public void b(f event, float x, float y, int pointer, int button) {
	}

	/** touchDragged */
	public void a(f event, float x, float y, int pointer) {
	}

	/** keyTyped */
	public boolean a(f event, char character) {
		return false;
	}
}
