// Stand-in for libGDX (not the real library): shrunk Button, a table that keeps a checked state. A click toggles
// it and fires a change event; in a button group, checking one button unchecks the others.
package com.badlogic.gdx.f.a.a;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class a extends l {
	/** ButtonStyle */
	public static class a_2 {
		/** up, down, checked, over */
		public Drawable a, b, d, f;

		public a_2() {
		}
	}

	private a_2 style;
	private boolean checked, disabled, programmaticChangeEvents = true;
	b group;
	private final com.badlogic.gdx.f.a.b.e clickListener;

	public a(a_2 style) {
		this.style = style;
		setTouchable(Touchable.enabled);
		clickListener = new com.badlogic.gdx.f.a.b.e() {
			@Override
			public void b(com.badlogic.gdx.f.a.f event, float x, float y) {
				if (!disabled) setChecked(!checked, true);
			}
		};
		a(clickListener);
		c(H(), I());
	}

	/** isChecked */
	@Override
	public boolean C() {
		return checked;
	}

	public boolean isChecked() {
		return checked;
	}

	/** setChecked */
	public void d(boolean checked) {
		setChecked(checked, programmaticChangeEvents);
	}

	void setChecked(boolean checked, boolean fireEvent) {
		if (this.checked == checked) return;
		if (group != null && !group.canCheck(this, checked)) return;
		this.checked = checked;
		if (fireEvent && fire(new com.badlogic.gdx.f.a.b.d.a())) this.checked = !checked;
	}

	/** setProgrammaticChangeEvents: whether d(boolean) fires a change event */
	public void e(boolean programmaticChangeEvents) {
		this.programmaticChangeEvents = programmaticChangeEvents;
	}

	/** isPressed */
	public boolean D() {
		return clickListener.isVisualPressed();
	}

	public boolean isPressed() {
		return D();
	}

	/** isDisabled */
	public boolean F() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	/** getStyle */
	public a_2 G() {
		return style;
	}

	/** The style drawable for the current state. */
	private Drawable stateBackground() {
		if (style == null) return null;
		if (D() && style.b != null) return style.b;
		if (checked && style.d != null) return style.d;
		if (clickListener.isPressed() && style.f != null) return style.f;
		return style.a;
	}

	@Override
	public void a(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
		Drawable background = stateBackground();
		if (background != null) setBackground(background);
		super.a(batch, parentAlpha);
	}

	@Override
	public float H() {
		Drawable background = stateBackground();
		return Math.max(super.H(), background != null ? background.e() : 0);
	}

	@Override
	public float I() {
		Drawable background = stateBackground();
		return Math.max(super.I(), background != null ? background.f() : 0);
	}
}
