// Stand-in for libGDX (not the real library): shrunk InputEvent (a touch, a key or the pointer entering or
// leaving an actor), with stage coordinates.
package com.badlogic.gdx.f.a;

import com.badlogic.gdx.math.k;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class f extends InputEvent {
	/** Type */
	public enum a {
		touchDown, touchUp, touchDragged, enter, exit, keyDown, keyUp, keyTyped
	}

	private a type;
	private float stageX, stageY;
	private int pointer, button, keyCode;
	private char character;
	private Actor relatedActor;

	public f(a type) {
		this.type = type;
	}

	/** getStageX */
	public float l() {
		return stageX;
	}

	/** getStageY */
	public float m() {
		return stageY;
	}

	/** getType */
	public a n() {
		return type;
	}

	/** getPointer */
	public int o() {
		return pointer;
	}

	public void setStagePosition(float stageX, float stageY) {
		this.stageX = stageX;
		this.stageY = stageY;
	}

	public void setPointer(int pointer) {
		this.pointer = pointer;
	}

	public int getButton() {
		return button;
	}

	public void setButton(int button) {
		this.button = button;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(int keyCode) {
		this.keyCode = keyCode;
	}

	public char getCharacter() {
		return character;
	}

	public void setCharacter(char character) {
		this.character = character;
	}

	/** The actor the pointer came from (enter) or went to (exit). */
	public Actor getRelatedActor() {
		return relatedActor;
	}

	public void setRelatedActor(Actor relatedActor) {
		this.relatedActor = relatedActor;
	}

	/** toCoordinates: the event's stage position in the actor's coordinates */
	public k a(b_2 actor, k point) {
		point.a(stageX, stageY);
		return actor.stageToLocalCoordinates(point);
	}
}
