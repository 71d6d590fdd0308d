package com.ixrania.common.ui.dialog2;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Style shared by the dialog2 dialogs. messageStyle styles the main label, titleStyle the button
 * captions, and labelStyle the extra message lines that MessageDialog adds.
 */
public class DialogStyle {
	public Label.LabelStyle messageStyle;
	public Drawable insideBorder;
	public Label.LabelStyle titleStyle;
	/**
	 * This is the older dialog package's DialogStyle, handed to every OffsetDialog button.
	 */
	public com.ixrania.common.ui.dialog.DialogStyle buttonUp;
	public Drawable background;
	public Label.LabelStyle labelStyle;
}
