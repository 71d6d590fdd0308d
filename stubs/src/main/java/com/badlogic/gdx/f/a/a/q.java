// Stand-in for libGDX (not the real library): shrunk WidgetGroup, a group with a preferred size that lays out its
// children (b_(), which runs layout()) before it is drawn whenever it was invalidated.
package com.badlogic.gdx.f.a.a;

import com.badlogic.gdx.f.a.b.j;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class q extends com.badlogic.gdx.f.a.e implements j {
	private boolean needsLayout = true, fillParent;

	@Override
	public float H() {
		return 0;
	}

	@Override
	public float I() {
		return 0;
	}

	public float getPrefWidth() {
		return H();
	}

	public float getPrefHeight() {
		return I();
	}

	/** layout */
	public void b_() {
		layout();
	}

	public void layout() {
	}

	public void invalidate() {
		g_();
	}

	/** invalidate */
	public void g_() {
		needsLayout = true;
	}

	@Override
	public void e_() {
		invalidate();
		if (getParent() instanceof j) ((j) getParent()).e_();
	}

	public void setFillParent(boolean fillParent) {
		this.fillParent = fillParent;
	}

	/** Lays out again if invalidated; filling the parent (or the stage) first if asked. */
	public void validate() {
		Actor parent = getParent();
		if (fillParent && parent != null) {
			boolean onRoot = getStage() != null && parent == getStage().getRoot();
			c(onRoot ? getStage().j() : parent.getWidth(), onRoot ? getStage().k() : parent.getHeight());
		}
		if (!needsLayout) return;
		needsLayout = false;
		b_();
	}

	/** pack: takes the preferred size */
	public void Y() {
		c(H(), I());
		validate();
	}

	@Override
	protected void sizeChanged() {
		invalidate();
	}

	@Override
	protected void childrenChanged() {
		e_();
	}

	@Override
	public void a(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
		validate();
		super.a(batch, parentAlpha);
	}
}
