// Stand-in for libGDX (not the real library): shrunk ScrollPane; only its style is used.
package com.badlogic.gdx.f.a.a;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class i {
	/** ScrollPaneStyle */
	public static class a {
		/** vScroll, vScrollKnob */
		public Drawable e, f;
	}
}
