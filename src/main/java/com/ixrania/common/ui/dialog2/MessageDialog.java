/*
 * A dialog with only an OK button. It shows a message coloured by its Level next to the matching
 * icon, with a table beside the icon for extra lines added by setMessage. The Level selects the
 * icon in buildIconRow and the label colour in the constructor, both from MessageDialogStyle.
 */
package com.ixrania.common.ui.dialog2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.ixrania.common.text.TextKey;
import com.ixrania.common.ui.BaseScreen;
import com.ixrania.common.ui.dialog.LocalizedLabel;

public class MessageDialog extends BaseDialog {
	public enum Level {
		INFO, WARNING, ERROR
	}

	private MessageDialogStyle style;
	private Table messageTable;

	public MessageDialog(BaseScreen context, Level level, TextKey message) {
		this(context, context.getSkin().a(
				MessageDialogStyle.class), level, message);
	}

	public MessageDialog(BaseScreen context, MessageDialogStyle style,
			Level level, TextKey message) {
		super(context, style.base, true, false, false, message);
		// style must be set before buildIconRow, which reads the icons from it and also creates
		// messageTable, which setMessage needs later.
		this.style = style;
		resize(700, 450);
		buildLayout(buildIconRow(level));
		Color color;
		switch (level) {
		case INFO:
			color = style.infoColor;
			break;
		case WARNING:
			color = style.warningColor;
			break;
		case ERROR:
			color = style.errorColor;
			break;
		default:
			color = style.infoColor;
		}
		label.a(color);
	}

	public MessageDialog(BaseScreen context, Level level, TextKey message,
			TextKey format, Object... formatArgs) {
		this(context, level, message);
		// setMessage can run only after the delegated constructor has built messageTable, which is
		// why it follows the this(...) call.
		setMessage(format, formatArgs);
	}

	public MessageDialog setMessage(TextKey message, Object... args) {
		// Uses the base style's labelStyle, not messageStyle, for these extra lines, and returns
		// this so calls can be chained.
		Label label = new LocalizedLabel(style.base.labelStyle, message, args);
		label.c(true);
		messageTable.a_();
		messageTable.e(label).l().c();
		return this;
	}

	private Actor buildIconRow(Level level) {
		messageTable = new Table();
		Table table = new Table();
		Drawable icon = null;
		switch (level) {
		case INFO:
			icon = style.infoIcon;
			break;
		case WARNING:
			icon = style.warningIcon;
			break;
		case ERROR:
			icon = style.errorIcon;
			break;
		default:
			icon = style.infoIcon;
		}
		table.e(new Image(icon)).j(20).a(108f);
		table.e(messageTable).k().c();
		return table;
	}

}
