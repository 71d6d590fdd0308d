// Stand-in for libGDX (not the real library): TextField under its real name; the shrunk TextField holds its
// members.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class TextField extends com.badlogic.gdx.f.a.a.n {
	public static class TextFieldStyle {
		/** font */
		public com.badlogic.gdx.graphics.g2d.b a;
		/** fontColor */
		public Color b;
		/** background, cursor, selection */
		public Drawable e, h, i;
	}

	public interface TextFieldFilter {
		boolean acceptChar(TextField textField, char c);
	}

	public TextField(String text, TextFieldStyle style) {
		super(text, style);
	}

	public TextField(String text, com.badlogic.gdx.f.a.a.j skin) {
		super(text, skin);
	}

	public void setTextFieldFilter(final TextFieldFilter filter) {
		a(filter == null ? null : new e() {
			@Override
			public boolean a(com.badlogic.gdx.f.a.a.n textField, char c) {
				return filter.acceptChar(TextField.this, c);
			}
		});
	}
}
