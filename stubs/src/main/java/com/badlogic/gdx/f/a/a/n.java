// Stand-in for libGDX (not the real library): shrunk TextField. A touch gives it the stage's keyboard focus; the
// characters typed then go into its text, through its filter and up to its maximum length ('\b' deletes).
package com.badlogic.gdx.f.a.a;

import com.badlogic.gdx.f.a.c;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

public class n extends p {
	/** TextFieldFilter */
	public interface e {
		/** acceptChar */
		boolean a(n textField, char c);
	}

	/** TextFieldStyle */
	public static class g extends TextField.TextFieldStyle {
	}

	private TextField.TextFieldStyle style;
	private String text = "";
	private int cursor, maxLength;
	private e filter;

	public n(String text, j skin) {
		this(text, skin.a(g.class));
	}

	public n(String text, TextField.TextFieldStyle style) {
		this.style = style;
		b(text);
		a(new com.badlogic.gdx.f.a.d() {
			@Override
			public boolean a_(c event) {
				if (!(event instanceof com.badlogic.gdx.f.a.f)) return false;
				com.badlogic.gdx.f.a.f inputEvent = (com.badlogic.gdx.f.a.f) event;
				boolean focused = e() != null && e().g() == n.this;
				switch (inputEvent.n()) {
				case touchDown:
					if (e() != null) e().setKeyboardFocus(n.this);
					return true;
				// Key presses are only claimed here. Arrow, home and end keys move no cursor in
				// this stub, whereas the libGDX TextField handles them in keyDown.
				case keyDown:
					return focused;
				case keyTyped:
					if (!focused) return false;
					type(inputEvent.getCharacter());
					return true;
				default:
					return false;
				}
			}
		});
		c(H(), I());
	}

	/**
	 * Typing fires no change event in this stub, whereas the libGDX TextField fires a ChangeEvent
	 * whenever its text changes.
	 */
	private void type(char character) {
		if (character == '\b') {
			if (cursor > 0) {
				text = text.substring(0, cursor - 1) + text.substring(cursor);
				cursor--;
			}
		} else if (character >= ' ' && (maxLength <= 0 || text.length() < maxLength)
				&& (filter == null || filter.a(this, character))) {
			text = text.substring(0, cursor) + character + text.substring(cursor);
			cursor++;
		}
	}

	/** setText */
	public void b(String text) {
		this.text = text == null ? "" : text;
		cursor = this.text.length();
	}

	/** getText */
	public String G() {
		return text;
	}

	/** getCursorPosition */
	public int N() {
		return cursor;
	}

	/** setMaxLength */
	public void c(int maxLength) {
		this.maxLength = maxLength;
	}

	/** setTextFieldFilter */
	public void a(e filter) {
		this.filter = filter;
	}

	@Override
	public float H() {
		return 150;
	}

	@Override
	public float I() {
		return style != null && style.a != null ? style.a.getLineHeight() : 0;
	}

	@Override
	public void a(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
		validate();
		if (style == null) return;
		if (style.e != null) style.e.a(batch, i(), j(), k(), l());
		if (style.a != null) style.a.a(batch, text, i(), j() + l());
	}
}
