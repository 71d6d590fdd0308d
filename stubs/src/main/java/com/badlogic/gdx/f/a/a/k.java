// Stand-in for libGDX (not the real library): shrunk Slider. Touching or dragging it sets the value from the
// position along it; every change of value fires a change event.
package com.badlogic.gdx.f.a.a;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class k extends p {
	/** SliderStyle */
	public static class a {
		/** background, knob, knobBefore */
		public Drawable a, c, e;
	}

	private final float min, max, stepSize;
	private final boolean vertical;
	private final a style;
	private float value;

	public k(float min, float max, float stepSize, boolean vertical, a style) {
		this.min = min;
		this.max = max;
		this.stepSize = stepSize;
		this.vertical = vertical;
		this.style = style;
		value = min;
		a(new com.badlogic.gdx.f.a.g() {
			@Override
			public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
				if (pointer == 0 && button != 0) return false;
				calculatePositionAndValue(x, y);
				return true;
			}

			@Override
			public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer) {
				calculatePositionAndValue(x, y);
			}
		});
		c(H(), I());
	}

	private void calculatePositionAndValue(float x, float y) {
		float length = vertical ? l() : k();
		float position = vertical ? y : x;
		// The fraction is the position over the whole length; libGDX's Slider first takes off the
		// knob size and the background padding.
		i(length <= 0 ? min : min + (max - min) * Math.max(0, Math.min(1, position / length)));
	}

	/** setValue, rounded to the step and kept within min and max */
	public void i(float value) {
		if (stepSize > 0) value = Math.round((value - min) / stepSize) * stepSize + min;
		value = Math.max(min, Math.min(max, value));
		float oldValue = this.value;
		if (value == oldValue) return;
		this.value = value;
		if (fire(new com.badlogic.gdx.f.a.b.d.a())) this.value = oldValue;
	}

	/** getValue */
	public float y() {
		return value;
	}

	/** getStyle */
	public a D() {
		return style;
	}

	@Override
	public float H() {
		// Cross size is the knob's alone; libGDX's Slider takes the larger of the knob and the
		// background.
		if (vertical) return style != null && style.c != null ? style.c.e() : 0;
		return 140;
	}

	@Override
	public float I() {
		if (!vertical) return style != null && style.c != null ? style.c.f() : 0;
		return 140;
	}

	@Override
	public void a(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
		validate();
		if (style == null) return;
		// The knobBefore drawable is never drawn here, unlike in libGDX.
		if (style.a != null) style.a.a(batch, i(), j(), k(), l());
		if (style.c != null) {
			float position = (value - min) / (max - min == 0 ? 1 : max - min);
			float knobX = vertical ? i() : i() + position * (k() - style.c.e());
			float knobY = vertical ? j() + position * (l() - style.c.f()) : j();
			style.c.a(batch, knobX, knobY, style.c.e(), style.c.f());
		}
	}
}
