/*
 * Shows a 900 by 600 purchase prompt built from a localized message with parameters, with the
 * buttons relabelled to buy and continue. Confirming records a Click/Buy action, calls purchase on
 * the platform's audio object cast to PlatformHostImpl, and always returns true so the dialog
 * proceeds.
 */
package com.ixrania.androsynth.ui;

import com.badlogic.gdx.f.a.a.f;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.common.log.Logger;
import com.ixrania.common.platform.impl.PlatformHostImpl;
import com.ixrania.common.text.TextKey;
import com.ixrania.common.ui.BaseScreen;
import com.ixrania.common.ui.dialog.LocalizedLabel;
import com.ixrania.common.ui.dialog2.BaseDialog;

public class BuyDialog extends BaseDialog {

	private static final Logger LOG = Logger.forTag(BuyDialog.class.getName());

	public BuyDialog(BaseScreen context, Keys title, Keys message, Object... parameters) {
		super(context, true, false, true, title);
		resize(900, 600);
		okText = Keys.BUTTON_BUY;
		cancelText = Keys.BUTTON_CONTINUE;
		f label = new LocalizedLabel(context.getSkin(), "largeLabel", message, parameters);
		label.c(true);
		buildLayout(label);
		LOG.info("Buy dialog %s", title.getKey());
	}

	@Override
	protected f createLabel(TextKey key, Object... parameters) {
		// After the base label, a_() runs and the skin's dialog_separator is added through e(), so
		// every label made through this hook is followed by that separator.
		f label = (f) super.createLabel(key, parameters);
		a_();
		e(new com.badlogic.gdx.f.a.a.e(context.getSkin().b("dialog_separator"))).l().c().g(10);
		return label;
	}
	
	@Override
	protected boolean canConfirm() {
		context.getPlatform().getState().trackAction("Click", "Buy");
		((PlatformHostImpl) context.getPlatform().getAudio()).purchase();
		return true;
	}
}
