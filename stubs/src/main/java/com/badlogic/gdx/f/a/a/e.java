// Stand-in for libGDX (not the real library): shrunk Image, a widget drawing one drawable over its bounds.
package com.badlogic.gdx.f.a.a;

import com.badlogic.gdx.f.a.b.h;
import com.badlogic.gdx.utils.ab;

public class e extends p {
	private h drawable;

	public e(com.badlogic.gdx.graphics.g2d.n region) {
		this(new com.badlogic.gdx.f.a.b.o(region));
	}

	public e(com.badlogic.gdx.graphics.g2d.d patch) {
		this(new com.badlogic.gdx.f.a.b.k(patch));
	}

	public e(h drawable) {
		this(drawable, ab.stretch, 1);
	}

	/**
	 * Scaling and align are ignored; libGDX's Image uses them to fit and place the drawable.
	 */
	public e(h drawable, ab scaling, int align) {
		this.drawable = drawable;
		c(H(), I());
	}

	/** setDrawable */
	public void a(h drawable) {
		if (this.drawable == drawable) return;
		this.drawable = drawable;
		e_();
	}

	@Override
	public float H() {
		return drawable != null ? drawable.e() : 0;
	}

	@Override
	public float I() {
		return drawable != null ? drawable.f() : 0;
	}

	@Override
	public void a(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
		validate();
		if (drawable != null) drawable.a(batch, i(), j(), k() * getScaleX(), l());
	}
}
