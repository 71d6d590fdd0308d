/*
 * Style for MenuGroup and SubMenu; offset is the arrow's horizontal inset from the popup's edge.
 */
package com.ixrania.common.ui.menu;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class MenuStyle {

    public Drawable background;
    public Drawable itemBackground;
    public Label.LabelStyle labelStyle;
    public Drawable separator;

    public Drawable arrowDrawable;
    public int offset;
}
