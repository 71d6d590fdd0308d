// Stand-in for libGDX (not the real library): shrunk BitmapFont. Draws nothing; its metrics follow its pixel size
// (each character 0.6 x size wide, lines 1.2 x size high).
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;

public class b {
	/** TextBounds */
	public static class d {
		/** width */
		public float a;
		/** height */
		public float b;

		public d() {
		}

		public d(d bounds) {
			a = bounds.a;
			b = bounds.b;
		}
	}

	private final int size;
	private final Color color = new Color(1, 1, 1, 1);

	public b(int size) {
		this.size = size;
	}

	public float getLineHeight() {
		return 1.2f * size;
	}

	/** getBounds */
	public d a(CharSequence text) {
		return a(text, new d());
	}

	/** getBounds into the given bounds */
	public d a(CharSequence text, d bounds) {
		bounds.a = 0.6f * size * text.length();
		bounds.b = size;
		return bounds;
	}

	/** draw; returns the bounds of the text */
	public d a(a batch, CharSequence text, float x, float y) {
		return a(text);
	}

	/** setColor */
	public void a(Color color) {
		this.color.a(color);
	}
}
