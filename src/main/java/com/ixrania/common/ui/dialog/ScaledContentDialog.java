/*
 * DialogBase that, after its own drawing, draws a second state-aware drawable fitted inside its
 * bounds with the content's f()/e() ratio kept. The content is centered, shrunk by N()'s values,
 * shifted by the style offsets while active, and given the same down, checked and disabled states
 * as the dialog.
 */
package com.ixrania.common.ui.dialog;

import com.ixrania.common.ui.drawable.BaseStateDrawable;
import com.ixrania.common.ui.drawable.StateDrawable;

public class ScaledContentDialog extends DialogBase {

    private BaseStateDrawable content;

    public ScaledContentDialog(String name, DialogStyle style, com.badlogic.gdx.f.a.b.h content) {
        super(name, style);
        // Drawables without state support are wrapped in a StateDrawable so that the setDown,
        // setChecked and setDisabled calls in a have a target.
        if (content instanceof BaseStateDrawable) {
            this.content = (BaseStateDrawable) content;
        } else {
            this.content = new StateDrawable((com.badlogic.gdx.scenes.scene2d.utils.Drawable) content);
        }
    }

    public ScaledContentDialog(String name, com.badlogic.gdx.f.a.a.j skin, com.badlogic.gdx.f.a.b.h drawable) {
        this(name, skin.a(DialogStyle.class), drawable);
    }

    public ScaledContentDialog(String name, com.badlogic.gdx.f.a.a.j skin, String drawableName) {
        this(name, skin.a(DialogStyle.class), skin.d(drawableName));
    }

    public ScaledContentDialog(String name, com.badlogic.gdx.f.a.a.j skin, String styleName, com.badlogic.gdx.f.a.b.h drawable) {
        this(name, skin.a(styleName, DialogStyle.class), drawable);
    }

    /**
     * Looks up each named drawable in the skin; a null name leaves that state's drawable null.
     */
    public ScaledContentDialog(String name, com.badlogic.gdx.f.a.a.j skin, String upName, String downName, String checkedName) {
        this(name, skin.a(DialogStyle.class),
                new StateDrawable(
                        upName == null ? null : skin.d(upName),
                        downName == null ? null : skin.d(downName),
                        checkedName == null ? null : skin.d(checkedName),
                        null)
        );
    }

    @Override
    public void a(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
        super.a(batch, parentAlpha);

        float px = i();
        float py = j();
        float pw = k();
        float ph = l();

        float ox = 0;
        float oy = 0;
        if (isActive()) {
            ox = style.offsetX;
            oy = style.offsetY;
        }
        // Fit the content into the bounds while keeping its aspect ratio.
        float scale = content.f() / content.e();
        float cw = pw;
        float ch;

        // Example: for bounds pw 200 and ph 100 with ratio 1, 1 > 0.5, so cw = 100 and ch = 100;
        // with ratio 0.25 the else branch gives ch = 50 and cw = 200.
        if (scale > ph / pw) {
            cw = ph / scale;
            ch = ph;
        } else {
            ch = pw * scale;
            cw = pw;
        }
        cw -= (N().a() + N().b());
        ch -= (N().c() + N().d());

        content.setDown(isActive());
        content.setChecked(C());
        content.setDisabled(F());
        // The leftover space pw - cw and ph - ch is split evenly on both sides to center the
        // content.
        content.a(batch, ox + (px + ((pw - cw) / 2f)), oy + (py + ((ph - ch) / 2f)), cw, ch);
    }
}
