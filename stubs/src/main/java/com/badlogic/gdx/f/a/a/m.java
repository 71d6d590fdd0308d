// Stand-in for libGDX (not the real library): shrunk TextButton; only its style is used.
package com.badlogic.gdx.f.a.a;

import com.badlogic.gdx.graphics.Color;

public class m {
	/** TextButtonStyle */
	public static class a extends com.badlogic.gdx.f.a.a.a.a_2 {
		/** font */
		public com.badlogic.gdx.graphics.g2d.b p;
		/** fontColor */
		public Color q;
	}
}
