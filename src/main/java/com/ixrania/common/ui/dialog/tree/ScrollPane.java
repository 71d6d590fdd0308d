package com.ixrania.common.ui.dialog.tree;

import com.badlogic.gdx.f.a.a.i;
import com.badlogic.gdx.f.a.a.q;
import com.badlogic.gdx.f.a.b.j;
import com.badlogic.gdx.f.a.f;
import com.badlogic.gdx.f.a.g;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.ixrania.common.util.Units;

/**
 * Shows one content actor at the pane's width and at least its preferred height, scrolled
 * vertically by dragging. Scroll amounts count down from the top: 0 shows the top of the content.
 * The style's e and f are the scroll bar and its knob, drawn at the right edge.
 */
public class ScrollPane extends q {

    private Actor content;
    private i.a style;
    private boolean fadeScrollBars = true;
    private boolean scrollingDisabledY;
    private boolean overscrollY = true;
    private boolean dragging;
    private float amountY;
    private float visualAmountY;

    public ScrollPane(Actor content, i.a style) {
        this.content = content;
        this.style = style;
        addActor(content);
        a(new g() {
            private float lastY;

            @Override
            public boolean a(f event, float x, float y, int pointer, int button) {
                if (pointer != 0 || scrollingDisabledY) {
                    return false;
                }
                lastY = y;
                dragging = false;
                return true;
            }

            @Override
            public void a(f event, float x, float y, int pointer) {
                if (pointer != 0) {
                    return;
                }
                // A move of more than 10 units starts the drag and takes the touch from the
                // content, so the row under the finger is not clicked on release.
                if (!dragging && Math.abs(y - lastY) > 10) {
                    dragging = true;
                    getStage().a(this, ScrollPane.this);
                }
                if (dragging) {
                    // Moving the finger up moves the content up, showing more of its bottom.
                    float amount = amountY + y - lastY;
                    lastY = y;
                    amountY = overscrollY ? amount : Units.clamp(amount, 0, getMaxY());
                    l(amountY);
                }
            }

            @Override
            public void b(f event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    // An overscroll springs back into range on release.
                    dragging = false;
                    j(amountY);
                    l(amountY);
                }
            }
        });
    }

    public void setFadeScrollBars(boolean fadeScrollBars) {
        this.fadeScrollBars = fadeScrollBars;
    }

    /**
     * The pane scrolls only vertically, so only y counts.
     */
    public void setScrollingDisabled(boolean x, boolean y) {
        scrollingDisabledY = y;
    }

    /**
     * The pane scrolls only vertically, so only y counts.
     */
    public void setOverscroll(boolean x, boolean y) {
        overscrollY = y;
    }

    /**
     * @return the width of the scroll bar, the wider of bar and knob.
     */
    public float R() {
        return Math.max(style.e != null ? style.e.getMinWidth() : 0, style.f != null ? style.f.getMinWidth() : 0);
    }

    /**
     * @return the scroll amount.
     */
    public float M() {
        return amountY;
    }

    /**
     * Sets the scroll amount, kept between 0 and the content height beyond the pane's height.
     */
    public void j(float y) {
        amountY = Units.clamp(y, 0, getMaxY());
    }

    /**
     * Moves the content to show the given scroll amount. While dragging past the ends it is not
     * clamped.
     */
    public void l(float y) {
        visualAmountY = dragging ? y : Units.clamp(y, 0, getMaxY());
        g_();
    }

    private float getMaxY() {
        return Math.max(0, content.getHeight() - l());
    }

    @Override
    public void layout() {
        float contentHeight = content instanceof j ? Math.max(((j) content).I(), l()) : content.getHeight();
        content.setBounds(0, l() - contentHeight + visualAmountY, k(), contentHeight);
    }

    @Override
    public void a(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
        validate();
        batch.e();
        if (c(i(), j(), k(), l())) {
            super.a(batch, parentAlpha);
            u();
        }
        // The knob's length is the shown part of the content and its place the scroll amount.
        if (style.f != null && (!fadeScrollBars || dragging) && getMaxY() > 0) {
            float barWidth = R();
            if (style.e != null) {
                style.e.draw(batch, i() + k() - barWidth, j(), barWidth, l());
            }
            float knobHeight = Math.max(style.f.getMinHeight(), l() * l() / content.getHeight());
            float knobY = j() + (l() - knobHeight) * (1 - visualAmountY / getMaxY());
            style.f.draw(batch, i() + k() - barWidth, knobY, barWidth, knobHeight);
        }
    }

    @Override
    public com.badlogic.gdx.f.a.b_2 a(float x, float y, boolean touchable) {
        // Content scrolled out of the pane cannot be hit.
        if (x < 0 || x > k() || y < 0 || y > l()) {
            return null;
        }
        return super.a(x, y, touchable);
    }
}
