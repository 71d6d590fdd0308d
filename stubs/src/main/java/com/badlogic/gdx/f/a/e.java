// Stand-in for libGDX (not the real library): shrunk Group, an actor holding child actors. Acting reaches every
// child, drawing the visible ones, and a hit looks at the children front to back.
package com.badlogic.gdx.f.a;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.ArrayList;
import java.util.List;

public class e extends b_2 {
	private final List<Actor> children = new ArrayList<Actor>();

	/** addActor */
	public void c(b_2 actor) {
		addActor(actor);
	}

	/** removeActor */
	public boolean d(b_2 actor) {
		return removeActor(actor);
	}

	public void addActor(Actor actor) {
		if (actor.getParent() != null) actor.getParent().removeActor(actor);
		children.add(actor);
		actor.setParent(this);
		actor.setStage(getStage());
		childrenChanged();
	}

	public boolean removeActor(Actor actor) {
		if (!children.remove(actor)) return false;
		if (getStage() != null) getStage().unfocus(actor);
		actor.setParent(null);
		actor.setStage(null);
		childrenChanged();
		return true;
	}

	/** Called when a child is added or removed. */
	protected void childrenChanged() {
	}

	public void clearChildren() {
		for (Actor child : new ArrayList<Actor>(children)) removeActor(child);
	}

	public List<Actor> getChildren() {
		return children;
	}

	/** The first descendant with the name, or null. */
	public <T extends Actor> T findActor(String name) {
		for (Actor child : children) if (name.equals(child.getName())) return (T) child;
		for (Actor child : children) {
			if (child instanceof e) {
				Actor actor = ((e) child).findActor(name);
				if (actor != null) return (T) actor;
			}
		}
		return null;
	}

	@Override
	public void setStage(h stage) {
		super.setStage(stage);
		for (Actor child : children) child.setStage(stage);
	}

	@Override
	public void a(float delta) {
		super.a(delta);
		for (Actor child : new ArrayList<Actor>(children)) child.act(delta);
	}

	@Override
	public void a(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
		b(batch, parentAlpha);
	}

	/** drawChildren: draws the visible children */
	protected void b(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
		parentAlpha *= getColor().a;
		for (Actor child : new ArrayList<Actor>(children)) {
			if (!child.isVisible()) continue;
			if (batch instanceof Batch) child.draw((Batch) batch, parentAlpha);
			else child.draw(batch, parentAlpha);
		}
	}

	@Override
	public b_2 a(float x, float y, boolean touchable) {
		if (touchable && getTouchable() == Touchable.disabled) return null;
		for (int i = children.size() - 1; i >= 0; i--) {
			Actor child = children.get(i);
			if (!child.isVisible()) continue;
			Actor hit = child.hit(x - child.getX(), y - child.getY(), touchable);
			if (hit != null) return (b_2) hit;
		}
		if (touchable && getTouchable() == Touchable.childrenOnly) return null;
		return super.a(x, y, touchable);
	}
}
