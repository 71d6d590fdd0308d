/*
 * DialogBase holding one localized label padded by style.padding, whose drawing is shifted by the
 * style's offsetX and offsetY while isActive() is true.
 */
package com.ixrania.common.ui.dialog;

import com.ixrania.common.text.TextKey;

public class OffsetDialog extends DialogBase {

    private LocalizedLabel label;
    private final DialogStyle dialogStyle;

    public OffsetDialog(String name, TextKey text, DialogStyle style, com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle labelStyle) {
        super(name, style);
        this.dialogStyle = style;
        label = new LocalizedLabel(labelStyle, text);
        e(label).f(style.padding);
    }

    /**
     * The named style applies to the label only; the dialog itself uses the skin's default
     * DialogStyle.
     */
    public OffsetDialog(String name, TextKey text, com.badlogic.gdx.f.a.a.j skin, String styleName) {
        this(name, text,
                skin.a(DialogStyle.class),
                skin.a(styleName, com.badlogic.gdx.f.a.a.f.a.class));
    }

    @Override
    protected void b(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
        float x = i();
        float y = j();
        if (isActive()) {
            b(x + dialogStyle.offsetX);
            c(y + dialogStyle.offsetY);
        }
        super.b(batch, parentAlpha);
        // Restoring the saved i() and j() values keeps the shift from adding up across draws.
        b(x);
        c(y);
    }
}
