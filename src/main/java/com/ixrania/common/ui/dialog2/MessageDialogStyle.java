/*
 * Skin style for MessageDialog: base supplies the shared dialog style, and Level picks among the
 * info, warning and error icons and colours.
 */
package com.ixrania.common.ui.dialog2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class MessageDialogStyle {
	public DialogStyle base;
	public Drawable infoIcon, warningIcon, errorIcon, extraIcon;
	public Color infoColor, warningColor, errorColor;
}
