/*
 * Button-like widget whose style carries a BaseStateDrawable theme; before each draw it copies
 * isActive(), C() and F() into that theme. onClick and setStateListener add listeners that forward
 * each b call either to a ClickCallback or, as the value of C(), to a ToggleListener. Both return
 * this so calls can be chained.
 */
package com.ixrania.common.ui.dialog;

public class DialogBase extends com.badlogic.gdx.f.a.a.a {

    protected DialogStyle style;

    public DialogBase(String name, DialogStyle style) {
        super(style);
        this.style = style;
        a(name);
    }

    /**
     * Uses the skin's default DialogStyle; the next constructor looks one up by styleName instead.
     */
    public DialogBase(String name, com.badlogic.gdx.f.a.a.j skin) {
        this(name, skin.a(DialogStyle.class));
    }

    public DialogBase(String name, com.badlogic.gdx.f.a.a.j skin, String styleName) {
        this(name, skin.a(styleName, DialogStyle.class));
    }

    public DialogBase onClick(final ClickCallback callback) {
        a(new com.badlogic.gdx.f.a.b.e() {
            @Override
            public void b(com.badlogic.gdx.f.a.f event, float x, float y) {
                callback.invoke();
            }
        });
        return this;
    }

    public DialogBase setStateListener(final ToggleListener listener) {
        a(new com.badlogic.gdx.f.a.b.e() {
            @Override
            public void b(com.badlogic.gdx.f.a.f event, float x, float y) {
                listener.setChecked(DialogBase.this.C());
            }
        });
        return this;

    }

    // With a checked drawable the checked state counts as active, otherwise the pressed state does.
    public boolean isActive() {
        com.badlogic.gdx.f.a.a.a.a_2 buttonStyle = G();
        return buttonStyle.d != null && C() || buttonStyle.d == null && D();
    }

    @Override
    public void a(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
        // The states are set before super.a so the theme holds the current states during that
        // call.
        style.theme.setDown(isActive());
        style.theme.setChecked(C());
        style.theme.setDisabled(F());
        super.a(batch, parentAlpha);
    }

}
