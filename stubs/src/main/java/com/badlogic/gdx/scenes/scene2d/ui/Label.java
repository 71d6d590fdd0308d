// Stand-in for libGDX (not the real library): Label, a widget keeping a text and measuring it with its style's
// font. The shrunk Label com.badlogic.gdx.f.a.a.f extends it; its LabelStyle f.a extends LabelStyle.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.b;
import com.badlogic.gdx.utils.ai;

public class Label extends com.badlogic.gdx.f.a.a.p {
	public static class LabelStyle {
		/** font */
		public b a;
		/** fontColor */
		public Color b;

		public LabelStyle() {
		}

		public LabelStyle(b font, Color fontColor) {
			a = font;
			b = fontColor;
		}
	}

	private LabelStyle style;
	private final ai text = new ai();
	private boolean wrap;
	private int labelAlign = 8, lineAlign = 8;
	private float fontScale = 1;

	public Label(CharSequence text, LabelStyle style) {
		this.style = style;
		this.text.b(text == null ? "" : text.toString());
		c(H(), I());
	}

	/** setText */
	public void a(CharSequence newText) {
		text.a(0);
		text.b(newText == null ? "" : newText.toString());
		e_();
	}

	/** getText */
	public ai y() {
		return text;
	}

	/** getStyle */
	public LabelStyle x() {
		return style;
	}

	public void setStyle(LabelStyle style) {
		this.style = style;
		e_();
	}

	/** getTextBounds */
	public b.d A() {
		b.d bounds = style.a.a(text);
		bounds.a *= fontScale;
		bounds.b *= fontScale;
		return bounds;
	}

	/** setWrap */
	public void c(boolean wrap) {
		this.wrap = wrap;
		e_();
	}

	/** setAlignment */
	public void a(int labelAlign, int lineAlign) {
		this.labelAlign = labelAlign;
		this.lineAlign = lineAlign;
	}

	public void setFontScale(float fontScale) {
		this.fontScale = fontScale;
		e_();
	}

	@Override
	public float H() {
		return wrap || style == null || style.a == null ? 0 : A().a;
	}

	@Override
	public float I() {
		return style == null || style.a == null ? 0 : A().b;
	}

	@Override
	public void a(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
		validate();
		if (style == null || style.a == null) return;
		if (style.b != null) style.a.a(style.b);
		style.a.a(batch, text, i(), j() + l());
	}
}
