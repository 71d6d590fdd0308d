// Stand-in for libGDX (not the real library): shrunk Stage. Holds the root group, the batch, the keyboard focus and
// the touch focuses. A touch down hits the actor under it and fires an input event there; the listeners that
// handle it get the drags and the release of that pointer.
package com.badlogic.gdx.f.a;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.k;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.List;

public class h extends com.badlogic.gdx.i {
	private static class TouchFocus {
		d listener;
		Actor listenerActor, target;
		int pointer, button;
	}

	private final com.badlogic.gdx.utils.c.b viewport;
	private final Batch batch = new Batch();
	private final e root = new e();
	private final List<TouchFocus> touchFocuses = new ArrayList<TouchFocus>();
	private final boolean[] pointerTouched = new boolean[20];
	private final float[] pointerX = new float[20], pointerY = new float[20];
	private final Actor[] pointerOverActors = new Actor[20];
	private Actor keyboardFocus;

	public h(com.badlogic.gdx.utils.c.b viewport) {
		this.viewport = viewport;
		root.setStage(this);
		root.setSize(j(), k());
	}

	/** addActor */
	public void b(b_2 actor) {
		root.addActor(actor);
	}

	public e getRoot() {
		return root;
	}

	/** act: acts every actor; a touched pointer entering or leaving an actor fires enter and exit */
	public void a(float delta) {
		for (int pointer = 0; pointer < pointerTouched.length; pointer++) {
			Actor over = pointerOverActors[pointer];
			if (pointerTouched[pointer]) {
				Actor hit = hit(pointerX[pointer], pointerY[pointer], true);
				if (hit != over) {
					if (over != null) fireEnterExit(f.a.exit, over, hit, pointer);
					if (hit != null) fireEnterExit(f.a.enter, hit, over, pointer);
					pointerOverActors[pointer] = hit;
				}
			} else if (over != null) {
				pointerOverActors[pointer] = null;
				fireEnterExit(f.a.exit, over, null, pointer);
			}
		}
		root.act(delta);
	}

	private void fireEnterExit(f.a type, Actor target, Actor related, int pointer) {
		f event = new f(type);
		event.setStage(this);
		event.setStagePosition(pointerX[pointer], pointerY[pointer]);
		event.setPointer(pointer);
		event.setRelatedActor(related);
		target.fire(event);
	}

	/** draw: draws the visible actors with the batch */
	public void a() {
		if (root.isVisible()) root.draw(batch, 1);
	}

	/** getBatch */
	public com.badlogic.gdx.graphics.g2d.a h() {
		return batch;
	}

	/** getKeyboardFocus */
	public b_2 g() {
		return (b_2) keyboardFocus;
	}

	public void setKeyboardFocus(Actor actor) {
		keyboardFocus = actor;
	}

	/** clear: removes every actor and focus */
	public void c() {
		b();
		keyboardFocus = null;
		root.clearChildren();
	}

	/** getWidth */
	public float j() {
		return viewport.c();
	}

	/** getHeight */
	public float k() {
		return viewport.d();
	}

	public float getWidth() {
		return j();
	}

	public float getHeight() {
		return k();
	}

	/** getCamera */
	public Camera l() {
		return viewport.b();
	}

	/** The deepest touchable actor at the point in stage coordinates, or null. */
	public Actor hit(float stageX, float stageY, boolean touchable) {
		return root.hit(stageX - root.getX(), stageY - root.getY(), touchable);
	}

	/**
	 * Screen pixels (y down) to stage coordinates (y up), the screen showing the whole stage, shifted by the
	 * camera once the camera has been placed (a shifted viewport).
	 */
	public k screenToStageCoordinates(k screen) {
		float screenWidth = com.badlogic.gdx.f_2.b != null ? com.badlogic.gdx.f_2.b.a() : j();
		float screenHeight = com.badlogic.gdx.f_2.b != null ? com.badlogic.gdx.f_2.b.b() : k();
		float offsetY = l() != null && l().a.y != 0 ? l().a.y - k() / 2 : 0;
		return screen.a(screen.d * j() / screenWidth, (screenHeight - screen.e) * k() / screenHeight + offsetY);
	}

	/** addTouchFocus */
	public void a(d listener, b_2 listenerActor, b_2 target, int pointer, int button) {
		addTouchFocus(listener, listenerActor, target, pointer, button);
	}

	public void addTouchFocus(d listener, Actor listenerActor, Actor target, int pointer, int button) {
		for (TouchFocus focus : touchFocuses)
			if (focus.listener == listener && focus.listenerActor == listenerActor && focus.target == target
					&& focus.pointer == pointer && focus.button == button) return;
		TouchFocus focus = new TouchFocus();
		focus.listener = listener;
		focus.listenerActor = listenerActor;
		focus.target = target;
		focus.pointer = pointer;
		focus.button = button;
		touchFocuses.add(focus);
	}

	/** removeTouchFocus */
	public void b(d listener, b_2 listenerActor, b_2 target, int pointer, int button) {
		for (TouchFocus focus : new ArrayList<TouchFocus>(touchFocuses))
			if (focus.listener == listener && focus.listenerActor == listenerActor && focus.target == target
					&& focus.pointer == pointer && focus.button == button) touchFocuses.remove(focus);
	}

	/** cancelTouchFocus for every listener but this one on this actor: they get a touch up far off the stage */
	public void a(d listener, b_2 listenerActor) {
		List<TouchFocus> cancelled = new ArrayList<TouchFocus>();
		for (TouchFocus focus : touchFocuses)
			if (focus.listener != listener || focus.listenerActor != listenerActor) cancelled.add(focus);
		cancel(cancelled);
	}

	/** cancelTouchFocus: every touch focus gets a touch up far off the stage */
	public void b() {
		cancel(new ArrayList<TouchFocus>(touchFocuses));
	}

	private void cancel(List<TouchFocus> cancelled) {
		touchFocuses.removeAll(cancelled);
		for (TouchFocus focus : cancelled) {
			f event = new f(f.a.touchUp);
			event.setStage(this);
			event.setStagePosition(Integer.MIN_VALUE, Integer.MIN_VALUE);
			event.setPointer(focus.pointer);
			event.setButton(focus.button);
			event.setTarget(focus.target);
			event.setListenerActor(focus.listenerActor);
			focus.listener.a_(event);
		}
	}

	/** Drops the focuses held by the actor or its descendants (it is leaving the stage). */
	public void unfocus(Actor actor) {
		if (keyboardFocus != null && keyboardFocus.isDescendantOf(actor)) keyboardFocus = null;
		List<TouchFocus> cancelled = new ArrayList<TouchFocus>();
		for (TouchFocus focus : touchFocuses)
			if (focus.listenerActor.isDescendantOf(actor) || focus.target.isDescendantOf(actor)) cancelled.add(focus);
		cancel(cancelled);
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		k point = screenToStageCoordinates(new k(screenX, screenY));
		pointerTouched[pointer] = true;
		pointerX[pointer] = point.d;
		pointerY[pointer] = point.e;
		f event = new f(f.a.touchDown);
		event.setStage(this);
		event.setStagePosition(point.d, point.e);
		event.setPointer(pointer);
		event.setButton(button);
		Actor target = hit(point.d, point.e, true);
		(target != null ? target : root).fire(event);
		return event.isHandled();
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		k point = screenToStageCoordinates(new k(screenX, screenY));
		pointerX[pointer] = point.d;
		pointerY[pointer] = point.e;
		return fireToFocus(f.a.touchDragged, point, pointer, false);
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		k point = screenToStageCoordinates(new k(screenX, screenY));
		pointerTouched[pointer] = false;
		pointerX[pointer] = point.d;
		pointerY[pointer] = point.e;
		return fireToFocus(f.a.touchUp, point, pointer, true);
	}

	private boolean fireToFocus(f.a type, k point, int pointer, boolean release) {
		boolean handled = false;
		for (TouchFocus focus : new ArrayList<TouchFocus>(touchFocuses)) {
			if (focus.pointer != pointer || !touchFocuses.contains(focus)) continue;
			if (release) touchFocuses.remove(focus);
			f event = new f(type);
			event.setStage(this);
			event.setStagePosition(point.d, point.e);
			event.setPointer(pointer);
			event.setButton(focus.button);
			event.setTarget(focus.target);
			event.setListenerActor(focus.listenerActor);
			if (focus.listener.a_(event)) {
				event.handle();
				handled = true;
			}
		}
		return handled;
	}

	/** keyDown, fired at the keyboard focus */
	@Override
	public boolean a(int keycode) {
		f event = new f(f.a.keyDown);
		event.setKeyCode(keycode);
		return fireKey(event);
	}

	@Override
	public boolean keyUp(int keycode) {
		f event = new f(f.a.keyUp);
		event.setKeyCode(keycode);
		return fireKey(event);
	}

	@Override
	public boolean keyTyped(char character) {
		f event = new f(f.a.keyTyped);
		event.setCharacter(character);
		return fireKey(event);
	}

	private boolean fireKey(f event) {
		event.setStage(this);
		(keyboardFocus != null ? keyboardFocus : root).fire(event);
		return event.isHandled();
	}
}
