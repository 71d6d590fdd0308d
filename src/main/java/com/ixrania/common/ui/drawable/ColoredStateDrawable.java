package com.ixrania.common.ui.drawable;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Tints by state using the same priority as StateDrawable. A null colour skips to the next state's
 * colour.
 */
public class ColoredStateDrawable extends StateDrawable {
	private Color tempColor;
	private Color upColor;
	private Color downColor;
	private Color checkedColor;
	private Color disabledColor;

	public ColoredStateDrawable(Drawable up, Color upColor, Drawable down,
			Color downColor, Drawable checked, Color checkedColor,
			Drawable disabled, Color disabledColor) {
		super(up, down, checked, disabled);
		this.upColor = upColor;
		this.downColor = downColor;
		this.checkedColor = checkedColor;
		this.disabledColor = disabledColor;
		this.tempColor = new Color();
	}

	public ColoredStateDrawable(Drawable drawable, Color upColor,
			Color downColor, Color checkedColor,
			Color disabledColor) {
		// One drawable for every state, so only the colour varies.
		this(drawable, upColor, drawable, downColor, drawable, checkedColor,
				drawable, disabledColor);
	}

	@Override
	public void draw(com.badlogic.gdx.graphics.g2d.a batch, float x, float y, float width,
			float height) {
		// tempColor is kept across calls so draw allocates nothing. It holds the batch value from
		// before the tint, and batch.a(tempColor) passes it back afterwards so the tint does not carry
		// into later draws.
		tempColor.a(batch.d());
		Color col = upColor;
		if (disabledColor != null && isDisabled())
			col = disabledColor;
		else if (checkedColor != null && isChecked())
			col = checkedColor;
		else if (downColor != null && isDown())
			col = downColor;
		batch.a(col);
		super.draw(batch, x, y, width, height);
		batch.a(tempColor);
	}

}
