// Stand-in for libGDX (not the real library): Actor, a node of the scene graph with a name, bounds, visibility,
// colour, parent and event listeners. Its shrunk twin com.badlogic.gdx.f.a.b_2 adds the shrunk member names.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.f.a.c;
import com.badlogic.gdx.f.a.d;
import com.badlogic.gdx.f.a.e;
import com.badlogic.gdx.f.a.h;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.k;

import java.util.ArrayList;
import java.util.List;

public class Actor {
	private h stage;
	private e parent;
	private String name;
	private float x, y, width, height, originX, originY, scaleX = 1, rotation;
	private boolean visible = true;
	private Touchable touchable = Touchable.enabled;
	private final com.badlogic.gdx.graphics.b color = new com.badlogic.gdx.graphics.b(1, 1, 1, 1);
	private final List<d> listeners = new ArrayList<d>();
	private final List<d> captureListeners = new ArrayList<d>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public h getStage() {
		return stage;
	}

	/** Called by the group that adopts this actor. */
	public void setStage(h stage) {
		this.stage = stage;
	}

	public e getParent() {
		return parent;
	}

	/** Called by the group that adopts this actor. */
	public void setParent(e parent) {
		this.parent = parent;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setWidth(float width) {
		setSize(width, height);
	}

	public void setHeight(float height) {
		setSize(width, height);
	}

	public void setSize(float width, float height) {
		setBounds(x, y, width, height);
	}

	public void setBounds(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		if (this.width != width || this.height != height) {
			this.width = width;
			this.height = height;
			sizeChanged();
		}
	}

	/** Called when the size changes; layouts redo themselves. */
	protected void sizeChanged() {
	}

	public void setOrigin(float originX, float originY) {
		this.originX = originX;
		this.originY = originY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float degrees) {
		rotation = degrees;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public Touchable getTouchable() {
		return touchable;
	}

	public void setTouchable(Touchable touchable) {
		this.touchable = touchable;
	}

	public void setTouchable(com.badlogic.gdx.f.a.i touchable) {
		setTouchable(Touchable.valueOf(touchable.name()));
	}

	public com.badlogic.gdx.graphics.b getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color.a(color);
	}

	public void setColor(float r, float g, float b, float a) {
		this.color.a(new Color(r, g, b, a));
	}

	public boolean addListener(d listener) {
		if (listeners.contains(listener)) return false;
		return listeners.add(listener);
	}

	public boolean removeListener(d listener) {
		return listeners.remove(listener);
	}

	public boolean addCaptureListener(d listener) {
		if (captureListeners.contains(listener)) return false;
		return captureListeners.add(listener);
	}

	public boolean removeCaptureListener(d listener) {
		return captureListeners.remove(listener);
	}

	/**
	 * Sends the event to the capture listeners from the root down to this actor, then to this actor's
	 * listeners and, if it bubbles, to each parent's listeners, until a listener stops it. Returns whether it
	 * was cancelled.
	 */
	public boolean fire(c event) {
		if (event.getStage() == null) event.setStage(getStage());
		event.setTarget(this);
		List<Actor> ascendants = new ArrayList<Actor>();
		for (Actor parent = this.parent; parent != null; parent = parent.parent) ascendants.add(parent);
		for (int i = ascendants.size() - 1; i >= 0; i--) {
			ascendants.get(i).notify(event, true);
			if (event.isStopped()) return event.isCancelled();
		}
		notify(event, true);
		if (event.isStopped()) return event.isCancelled();
		notify(event, false);
		if (!event.getBubbles() || event.isStopped()) return event.isCancelled();
		for (Actor ascendant : ascendants) {
			ascendant.notify(event, false);
			if (event.isStopped()) break;
		}
		return event.isCancelled();
	}

	/**
	 * Hands the event to this actor's listeners (or capture listeners). A listener that handles a touch down gets
	 * the touch focus, so the drags and the release of that pointer reach it.
	 */
	public boolean notify(c event, boolean capture) {
		List<d> targets = capture ? captureListeners : listeners;
		if (targets.isEmpty()) return event.isCancelled();
		event.setListenerActor(this);
		event.setCapture(capture);
		if (event.getStage() == null) event.setStage(stage);
		for (d listener : new ArrayList<d>(targets)) {
			if (listener.a_(event)) {
				event.handle();
				if (event instanceof com.badlogic.gdx.f.a.f) {
					com.badlogic.gdx.f.a.f inputEvent = (com.badlogic.gdx.f.a.f) event;
					if (inputEvent.n() == com.badlogic.gdx.f.a.f.a.touchDown && event.getStage() != null)
						event.getStage().addTouchFocus(listener, this, inputEvent.getTarget(), inputEvent.o(),
								inputEvent.getButton());
				}
			}
		}
		return event.isCancelled();
	}

	/** The deepest actor at the point, in this actor's coordinates, or null. */
	public Actor hit(float x, float y, boolean touchable) {
		if (touchable && this.touchable != Touchable.enabled) return null;
		return x >= 0 && x < width && y >= 0 && y < height ? this : null;
	}

	public void act(float delta) {
	}

	public void draw(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
	}

	public void draw(Batch batch, float parentAlpha) {
		draw((com.badlogic.gdx.graphics.g2d.a) batch, parentAlpha);
	}

	/** Removes this actor from its parent. */
	public boolean remove() {
		return parent != null && parent.removeActor(this);
	}

	public boolean isDescendantOf(Actor actor) {
		for (Actor parent = this; parent != null; parent = parent.parent) if (parent == actor) return true;
		return false;
	}

	/** Moves a point from this actor's coordinates to those of the ascendant (the stage when null). */
	public k localToAscendantCoordinates(Actor ascendant, k point) {
		for (Actor actor = this; actor != null && actor != ascendant; actor = actor.parent)
			point.a(point.d + actor.x, point.e + actor.y);
		return point;
	}

	public k localToStageCoordinates(k point) {
		return localToAscendantCoordinates(null, point);
	}

	public Vector2 localToStageCoordinates(Vector2 point) {
		return (Vector2) localToAscendantCoordinates(null, point);
	}

	public k stageToLocalCoordinates(k point) {
		for (Actor actor = this; actor != null; actor = actor.parent) point.a(point.d - actor.x, point.e - actor.y);
		return point;
	}

	/** Clipping is not done: nothing is drawn. */
	public boolean clipBegin(float x, float y, float width, float height) {
		return true;
	}

	public void clipEnd() {
	}

	public String toString() {
		String className = getClass().getSimpleName();
		return name != null ? name : className.isEmpty() ? getClass().getName() : className;
	}
}
