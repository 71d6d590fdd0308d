/*
 * Dialog style whose constructor stores the theme both in theme and in the inherited a field;
 * OffsetDialog and ScaledContentDialog read its padding and offsets.
 */
package com.ixrania.common.ui.dialog;

import com.badlogic.gdx.f.a.a.a;
import com.ixrania.common.ui.drawable.BaseStateDrawable;

public class DialogStyle extends a.a_2 {

    public BaseStateDrawable theme;
    public float padding;
    public float offsetX;
    public float offsetY;

    public DialogStyle(BaseStateDrawable theme) {
        this.theme = theme;
        this.a = theme;
    }
}
