/*
 * A dialog with no buttons that shows the LOADING message above a spinner image. draw advances the
 * image's rotation on every call, so the spinner turns without any action or timer.
 */
package com.ixrania.common.ui.dialog2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.ixrania.common.ui.BaseScreen;
import com.ixrania.common.ui.MessageKey;

public class LoadingDialog extends BaseDialog {
	public static class Params {
		public DialogStyle style;
		public Drawable spinnerDrawable;
	}

	private float rotation;
	private Image spinnerImage;
	private Params params;

	public LoadingDialog(BaseScreen context) {
		this(context, context.getSkin().a(Params.class));
	}

	public LoadingDialog(BaseScreen context, Params params) {
		super(context, params.style, false, false, false, MessageKey.LOADING);
		// params must be set before buildContent, which reads spinnerDrawable; the super
		// constructor has already created the label that resize measures.
		this.params = params;
		buildLayout(buildContent());
		resize(400, 200);
	}

	private Actor buildContent() {
		Table table = new Table();
		spinnerImage = new Image(params.spinnerDrawable);
		spinnerImage.d(50, 50);
		table.a_();
		table.e(spinnerImage).a(100f);
		return table;
	}

	@Override
	public void draw(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
		rotation -= 270 * Gdx.b.c();
		spinnerImage.h(rotation);
		super.draw(batch, parentAlpha);
	}
}
