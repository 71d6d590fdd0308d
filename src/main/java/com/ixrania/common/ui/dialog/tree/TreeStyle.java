/*
 * Style bundle for TreeView and its dialogs, which TreeDialog's shorter constructor looks up in
 * the screen's skin by class.
 */
package com.ixrania.common.ui.dialog.tree;

import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.f.a.a.i;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.ixrania.common.ui.dialog2.DialogStyle;
import com.ixrania.common.ui.dialog2.MessageDialogStyle;
import com.ixrania.common.ui.drawable.BaseStateDrawable;

/**
 * highlight is drawn behind the highlighted row. Rows use nameStyle and detailStyle
 * normally, and nameStyleHighlighted and detailStyleHighlighted while highlighted.
 */
public class TreeStyle {

	/**
	 * Frames TreeDialog and the new-folder name dialog. The toolbar buttons use buttonStyle
	 * instead, which is a different DialogStyle type.
	 */
	public DialogStyle dialogStyle;
    /**
     * Styles both delete confirmation dialogs.
     */
    public MessageDialogStyle messageStyle;
	public Drawable highlight;
    public i.a scrollPaneStyle;
    public com.ixrania.common.ui.dialog.DialogStyle buttonStyle;
    public Drawable folderIcon;
    public BaseStateDrawable backIcon;
    public BaseStateDrawable newFolderIcon;
    public BaseStateDrawable deleteFolderIcon;
    public BaseStateDrawable deleteIcon;
    /**
     * Used for the toolbar path label.
     */
    public LabelStyle labelStyleNormal;
    public LabelStyle nameStyle;
    public LabelStyle nameStyleHighlighted;
    public LabelStyle detailStyle;
    /**
     * Used for the name field in the new-folder dialog.
     */
    public LabelStyle detailStyleHighlighted;
    public TextFieldStyle textFieldStyle;
}
