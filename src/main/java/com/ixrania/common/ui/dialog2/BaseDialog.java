/*
 * Base scene2d Table for dialogs. The constructor stores the screen, the style and which of the
 * OK, Close and Cancel buttons to show, then creates the message label. A subclass then calls
 * buildLayout with its own content and usually resize. Each button's callback asks an overridable
 * can* hook and, when it returns true, calls h_(), which hands the dialog to context.closeDialog.
 * b_ breaks an over-wide label onto two lines, and hit stops hit tests from falling through the
 * dialog.
 */
package com.ixrania.common.ui.dialog2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.ixrania.common.text.TextKey;
import com.ixrania.common.ui.BaseScreen;
import com.ixrania.common.ui.MessageKey;
import com.ixrania.common.ui.dialog.ClickCallback;
import com.ixrania.common.ui.dialog.DialogBase;
import com.ixrania.common.ui.dialog.LocalizedLabel;
import com.ixrania.common.ui.dialog.OffsetDialog;
import com.ixrania.common.util.Strings;

public abstract class BaseDialog extends Table {
	protected BaseScreen context;
	private DialogStyle style;
	private boolean showOk, showClose, showCancel;
	protected Label label;

	/**
	 * Subclasses may replace these keys, but only before buildLayout, which reads them when it
	 * creates the buttons.
	 */
	protected TextKey okText = MessageKey.BUTTON_OK;
	protected TextKey cancelText = MessageKey.BUTTON_CANCEL;
	protected TextKey closeText = MessageKey.BUTTON_CLOSE;

	public BaseDialog(BaseScreen context, DialogStyle style, boolean showOk,
			boolean showClose, boolean showCancel, TextKey message,
			Object... args) {
		// The argument is the runtime class's simple name with its first letter lowercased, so a
		// MessageDialog passes "messageDialog".
		a(Strings.decapitalize(getClass().getSimpleName()));
		this.context = context;
		this.style = style;
		this.showOk = showOk;
		this.showClose = showClose;
		this.showCancel = showCancel;
		a(style.background);
		// createLabel reads style.messageStyle, so style must be assigned first. The label is
		// created before any subclass constructor code runs.
		label = createLabel(message, args);
	}

	public BaseDialog(BaseScreen context, boolean showOk, boolean showClose,
			boolean showCancel, TextKey message, Object... args) {
		this(context, context.getSkin().a(DialogStyle.class),
				showOk, showClose, showCancel, message, args);
	}

	protected void buildLayout(Actor content) {
		a_();
		e(content).f(20).k().c().h().g();
		Table buttonTable = new Table();
		a_();
		e(buttonTable).l().d().i();

		if (showOk) {
			DialogBase ok = new OffsetDialog("ok", okText, style.buttonUp,
					style.titleStyle);
			ok.onClick(new ClickCallback() {

				@Override
				public void invoke() {
					// canConfirm, canClose and canCancel return true here; a subclass overrides
					// them to keep the dialog open after a click.
					if (canConfirm()) {
						h_();
					}
				}
			});
			buttonTable.e(ok).l().b(200, 96).h().h(20);
		}

		if (showClose) {
			DialogBase close = new OffsetDialog("close", closeText, style.buttonUp,
					style.titleStyle);
			close.onClick(new ClickCallback() {
				@Override
				public void invoke() {
					if (canClose()) {
						h_();
					}
				}
			});
			buttonTable.e(close).l().b(200, 96).j(20);
		}

		if (showCancel) {
			DialogBase cancel = new OffsetDialog("cancel", cancelText, style.buttonUp,
					style.titleStyle);
			cancel.onClick(new ClickCallback() {
				@Override
				public void invoke() {
					if (canCancel()) {
						h_();
					}
				}
			});
			buttonTable.e(cancel).l().b(200, 96).j()
					.j(20);
		}
	}

	/**
	 * Both values are capped at 10 below the context size: the first against getWidth(), the
	 * second against getHeight(). The first is also raised to at least label.A().a + 10. With a
	 * 1280 by 720 context, resize(700, 450) keeps 700 as the first value and 450 as the second.
	 */
	public void resize(float alertWidth, float alertHeight) {
		float screenHeight = context.getHeight();
		float screenWidth = context.getWidth();
		float width = Math.max(alertWidth, label.A().a + 10);
		float height = Math.min(alertHeight, screenHeight - 10);
		// This cap is applied after the label minimum, so it wins when the two conflict and the
		// dialog never exceeds the screen width less 10.
		width = Math.min(width, screenWidth - 10);

		// The dialog is centred: with a 1280 by 720 context, resize(700, 450) places it at (290,
		// 135).
		a((screenWidth - width) / 2, (screenHeight - height) / 2, width,
				height);
	}

	public void resizeToPreferred() {
		resize(H(), I());
	}

	@Override
	public void b_() {
		super.b_();
		// A label wider than the dialog is broken in two at the space nearest its middle
		if (label.k() > k()) {
			String text = label.y().toString();
			int middle = text.length() / 2;
			int spaceAfter = text.indexOf(' ', middle);
			int spaceBefore = text.lastIndexOf(' ', middle);
			int splitPoint;
			// Picks the space nearer the middle and prefers the earlier one on a tie. For
			// "Connection lost to server" (middle 12), the spaces at 10 and 15 give a split at 10:
			// "Connection" over "lost to server". With no space at all, the text is cut at the
			// middle.
			if (spaceAfter == -1 && spaceBefore != -1) {
				splitPoint = spaceBefore;
			} else if (spaceAfter != -1 && spaceBefore == -1) {
				splitPoint = spaceAfter;
			} else if (spaceAfter != -1 && spaceBefore != -1) {
				if (spaceAfter - middle < middle - spaceBefore) {
					splitPoint = spaceAfter;
				} else {
					splitPoint = spaceBefore;
				}
			} else {
				splitPoint = middle;
			}

			// A space at splitPoint is dropped and replaced by the newline; any other character is
			// kept after it.
			label.a((CharSequence) (text.substring(0, splitPoint) + '\n'
					+ text.substring(text.charAt(splitPoint) == ' ' ? splitPoint + 1 : splitPoint)));
		}
	}

	protected Label createLabel(TextKey message,
			Object... args) {
		Label label = new LocalizedLabel(style.messageStyle, message, args);
		a_();
		e(label);
		return label;

	}

	protected boolean canConfirm() {
		return true;
	}

	protected boolean canClose() {
		return true;
	}

	public boolean canCancel() {
		return true;
	}

	@Override
	public boolean h_() {
		// All three button callbacks end here, so overriding h_ changes what every button does
		// once its can* check passes.
		context.closeDialog(this);
		return true;
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// Never returns null: a hit test that reaches the dialog but misses its children still
		// lands on the dialog, so it does not fall through to actors behind it.
		Actor hit = super.hit(x, y, touchable);
		return (hit != null) ? hit : this;
	}
}
