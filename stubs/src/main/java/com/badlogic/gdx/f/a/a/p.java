// Stand-in for libGDX (not the real library): shrunk Widget, an actor with a preferred size that lays itself out
// (w()) before it is drawn whenever it was invalidated.
package com.badlogic.gdx.f.a.a;

import com.badlogic.gdx.f.a.b.j;

public class p extends com.badlogic.gdx.f.a.b_2 implements j {
	private boolean needsLayout = true;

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
	public void w() {
	}

	public void invalidate() {
		needsLayout = true;
	}

	@Override
	public void e_() {
		invalidate();
		if (getParent() instanceof j) ((j) getParent()).e_();
	}

	public void validate() {
		if (!needsLayout) return;
		needsLayout = false;
		w();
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
	public void a(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
		validate();
		super.a(batch, parentAlpha);
	}
}
