/*
 * Drawable that draws one of four drawables according to the flags from BaseStateDrawable, and
 * answers a() through f() from up alone, whatever the current state.
 */
package com.ixrania.common.ui.drawable;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class StateDrawable extends BaseStateDrawable {

	protected Drawable up, down, checked, disabled;

	public StateDrawable(Drawable up, Drawable down, Drawable checked,
			Drawable disabled) {
		// up is the fallback for every state and the source of a() through f(), so it is the only
		// drawable that must not be null.
		if (up == null) {
			throw new NullPointerException("up drawable cannot be null");
		}
		this.up = up;
		this.down = down;
		this.checked = checked;
		this.disabled = disabled;
	}

	public StateDrawable(Drawable up) {
		this(up, null, null, null);
	}

	@Override
	public void draw(com.badlogic.gdx.graphics.g2d.a batch, float x, float y, float width,
			float height) {
		// Priority is disabled, then checked, then down. A set flag whose drawable is null falls
		// through to the next check, so a disabled and checked state with no disabled drawable
		// draws checked.
		Drawable drawable = up;
		if ((isDisabled()) && disabled != null) {
			drawable = disabled;
		} else if (isChecked() && checked != null) {
			drawable = checked;
		} else if (isDown() && down != null) {
			drawable = down;
		}
		drawable.draw(batch, x, y, width, height);
	}

	@Override
	public float a() {
		return up.a();
	}

	@Override
	public float b() {
		return up.b();
	}

	@Override
	public float c() {
		return up.c();
	}

	@Override
	public float d() {
		return up.d();
	}

	@Override
	public float e() {
		return up.e();
	}

	@Override
	public float f() {
		return up.f();
	}

}
