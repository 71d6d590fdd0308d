// Stand-in for libGDX (not the real library): shrunk CheckBox, a button showing its checked state.
package com.badlogic.gdx.f.a.a;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class d extends a {
	/** CheckBoxStyle */
	public static class a extends m.a {
		/** checkboxOn, checkboxOff */
		public Drawable k, l;
	}

	public d(String text, j skin) {
		super(skin.a(a.class));
	}

	@Override
	public void a(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
		a style = (a) G();
		Drawable box = C() ? style.k : style.l;
		super.a(batch, parentAlpha);
		if (box != null) box.a(batch, i(), j(), box.e(), box.f());
	}

	@Override
	public float H() {
		a style = (a) G();
		return style != null && style.l != null ? Math.max(super.H(), style.l.e()) : super.H();
	}

	@Override
	public float I() {
		a style = (a) G();
		return style != null && style.l != null ? Math.max(super.I(), style.l.f()) : super.I();
	}
}
