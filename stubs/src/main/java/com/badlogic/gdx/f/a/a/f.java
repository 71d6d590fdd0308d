// Stand-in for libGDX (not the real library): shrunk Label; the real-named Label holds its members.
package com.badlogic.gdx.f.a.a;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class f extends Label {
	/** LabelStyle */
	public static class a extends Label.LabelStyle {
		public a(com.badlogic.gdx.graphics.g2d.b font, Color fontColor) {
			super(font, fontColor);
		}
	}

	public f(CharSequence text, j skin, String styleName) {
		super(text, skin.a(styleName, a.class));
	}

	public f(CharSequence text, j skin) {
		super(text, skin.a(a.class));
	}

	public f(CharSequence text, Label.LabelStyle style) {
		super(text, style);
	}
}
