// Stand-in for libGDX (not the real library): shrunk DragListener. A touch that moves more than a few units
// starts a drag; each later move is a drag step.
package com.badlogic.gdx.f.a.b;

import com.badlogic.gdx.f.a.f;

public class g extends com.badlogic.gdx.f.a.g {
	private float tapSquareSize = 14, touchDownX, touchDownY;
	private int pressedPointer = -1;
	private boolean dragging;

	@Override
	public boolean a(f event, float x, float y, int pointer, int button) {
		if (pressedPointer != -1 || pointer == 0 && button != 0) return false;
		pressedPointer = pointer;
		touchDownX = x;
		touchDownY = y;
		return true;
	}

	@Override
	public void a(f event, float x, float y, int pointer) {
		if (pointer != pressedPointer) return;
		if (!dragging && (Math.abs(touchDownX - x) > tapSquareSize || Math.abs(touchDownY - y) > tapSquareSize)) {
			dragging = true;
			c(event, x, y, pointer);
		}
		if (dragging) d(event, x, y, pointer);
	}

	@Override
	public void b(f event, float x, float y, int pointer, int button) {
		if (pointer != pressedPointer) return;
		dragging = false;
		pressedPointer = -1;
	}

	/** dragStart */
	public void c(f event, float x, float y, int pointer) {
	}

	/** drag */
	public void d(f event, float x, float y, int pointer) {
	}
}
