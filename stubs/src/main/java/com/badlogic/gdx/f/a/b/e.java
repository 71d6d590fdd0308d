// Stand-in for libGDX (not the real library): shrunk ClickListener. A touch down then a touch up of the same
// pointer over the actor is a click.
package com.badlogic.gdx.f.a.b;

import com.badlogic.gdx.f.a.f;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class e extends com.badlogic.gdx.f.a.g {
	private int pressedPointer = -1;
	private boolean over;

	@Override
	public boolean a(f event, float x, float y, int pointer, int button) {
		if (pressedPointer != -1 || pointer == 0 && button != 0) return false;
		pressedPointer = pointer;
		over = true;
		return true;
	}

	@Override
	public void a(f event, float x, float y, int pointer) {
		if (pointer == pressedPointer) over = isOver(event.getListenerActor(), x, y);
	}

	@Override
	public void b(f event, float x, float y, int pointer, int button) {
		if (pointer != pressedPointer) return;
		pressedPointer = -1;
		over = false;
		if (isOver(event.getListenerActor(), x, y)) b(event, x, y);
	}

	/** clicked */
	public void b(f event, float x, float y) {
	}

	/** Whether the point, in the actor's coordinates, is over the actor. */
	public boolean isOver(Actor actor, float x, float y) {
		return actor != null && actor.hit(x, y, true) != null;
	}

	/** isPressed: a touch went down on the actor and has not been released */
	public boolean isPressed() {
		return pressedPointer != -1;
	}

	/** isVisualPressed: pressed, and the pointer is still over the actor */
	public boolean isVisualPressed() {
		return pressedPointer != -1 && over;
	}
}
