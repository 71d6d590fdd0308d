package com.ixrania.common.ui.dialog.tree;

import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.f.a.a.i;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.ixrania.common.ui.dialog2.DialogStyle;
import com.ixrania.common.ui.dialog2.MessageDialogStyle;
import com.ixrania.common.ui.drawable.BaseStateDrawable;

/**
 * icon is drawn behind the highlighted row. Rows use labelStyleSelected and buttonStyleSelected
 * normally, and buttonStyleNormal and buttonStyleHover while highlighted.
 */
public class TreeStyle {

	public DialogStyle font;
    public MessageDialogStyle background;
	public Drawable icon;
    public i.a selectedCheck;
    public com.ixrania.common.ui.dialog.DialogStyle folderIcon;
    public Drawable fileIcon;
    public BaseStateDrawable deleteIcon;
    public BaseStateDrawable newFolderIcon;
    public BaseStateDrawable deleteFolderIcon;
    public BaseStateDrawable backIcon;
    public LabelStyle labelStyleNormal;
    public LabelStyle labelStyleSelected;
    public LabelStyle buttonStyleNormal;
    public LabelStyle buttonStyleSelected;
    public LabelStyle buttonStyleHover;
    public TextFieldStyle textFieldStyle;
}
