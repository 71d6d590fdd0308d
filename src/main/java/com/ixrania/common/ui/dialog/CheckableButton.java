/*
 * Abstract button that draws one of two drawables from its style: style.d while the subclass's
 * isDown() is true, and style.a otherwise. The chosen drawable is stretched to k() by l() at the
 * given position. onClick wraps a ClickCallback in a listener whose b method invokes it.
 */
package com.ixrania.common.ui.dialog;

public abstract class CheckableButton extends com.badlogic.gdx.f.a.a.l {

    private com.badlogic.gdx.f.a.a.a.a_2 style;

    public CheckableButton(String text, com.badlogic.gdx.f.a.a.a.a_2 style) {
        a(text);
        this.style = style;
        a(com.badlogic.gdx.f.a.i.enabled);
    }

    @Override
    protected void a(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha, float x, float y) {
        com.badlogic.gdx.f.a.b.h drawable = isDown() ? style.d : style.a;
        drawable.a(batch, x, y, k(), l());
    }

    public void onClick(final ClickCallback callback) {
        a(new com.badlogic.gdx.f.a.b.e() {
            @Override
            public void b(com.badlogic.gdx.f.a.f event, float x, float y) {
                callback.invoke();
            }
        });
    }

    public abstract boolean isDown();
}
