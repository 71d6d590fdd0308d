// Stand-in for libGDX (not the real library): shrunk Event, fired at an actor and passed to its listeners.
package com.badlogic.gdx.f.a;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class c {
	private h stage;
	private Actor target, listenerActor;
	private boolean capture, bubbles = true, handled, stopped, cancelled;

	/** handle: marks the event as used by a listener (the stand-in's own dispatch calls it) */
	public void handle() {
		handled = true;
	}

	/** stop, called by a listener that has used the event: no listener of another actor gets it */
	public void c() {
		handled = true;
		stopped = true;
	}

	/** stop: no further listener gets the event */
	public void d() {
		stopped = true;
	}

	public void cancel() {
		cancelled = true;
		stopped = true;
		handled = true;
	}

	public boolean isHandled() {
		return handled;
	}

	public boolean isStopped() {
		return stopped;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public h getStage() {
		return stage;
	}

	public void setStage(h stage) {
		this.stage = stage;
	}

	public Actor getTarget() {
		return target;
	}

	public void setTarget(Actor target) {
		this.target = target;
	}

	public Actor getListenerActor() {
		return listenerActor;
	}

	public void setListenerActor(Actor listenerActor) {
		this.listenerActor = listenerActor;
	}

	public void setCapture(boolean capture) {
		this.capture = capture;
	}

	public boolean getBubbles() {
		return bubbles;
	}

	public void setBubbles(boolean bubbles) {
		this.bubbles = bubbles;
	}
}
