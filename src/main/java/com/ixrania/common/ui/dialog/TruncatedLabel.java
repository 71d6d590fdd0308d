/*
 * Label that shows a fixed prefix followed by text, shortening the text with "..." at its start or
 * end when the measured width exceeds k(). setTextParts measures the full string into textLayout
 * and then truncates, and w() truncates again against the current k(). H() reports the measured
 * width capped at maxWidth.
 */
package com.ixrania.common.ui.dialog;

import com.badlogic.gdx.graphics.g2d.b;
import com.badlogic.gdx.utils.ai;

public class TruncatedLabel extends LocalizedLabel {
    private String text;
    private String prefix;
    private b.d textLayout = new b.d();
    private boolean truncateEnd;
    private float maxWidth;

    public TruncatedLabel(CharSequence text, com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle style) {
        super(" ", style);
        setTextParts("", text.toString());
    }

    public TruncatedLabel(CharSequence text, com.badlogic.gdx.f.a.a.j skin, String styleName) {
        super(" ", skin, styleName);
        setTextParts("", text.toString());
    }

    public void setTruncateEnd(boolean truncateEnd) {
        this.truncateEnd = truncateEnd;
    }

    public void setTextParts(String prefix, String text) {
        this.prefix = prefix;
        this.text = text;
        x().a.a(prefix + text, textLayout);
        e_();
        updateText();
    }

    @Override
    public float H() {
        // The null check covers calls made from the superclass constructor, which runs before the
        // field initializers set textLayout.
        return textLayout == null ? 0 : (textLayout.a > maxWidth ? maxWidth : textLayout.a);
    }

    @Override
    public void a(CharSequence newText) {
        setTextParts("", newText.toString());
    }


    // Shortens the text at its start or end with an ellipsis until it fits the current width.
    private void updateText() {
        float availableWidth = k();

        String truncatedText = text;
        // The loop remeasures into this separate object rather than into textLayout.
        b.d measured = new b.d(textLayout);
        if (measured.a > availableWidth) {
            // Removes one character per pass; for example, "abcdef" shortened at the end gives
            // "abcde...", then "abcd...", until it fits. The prefix is never shortened, and one
            // character always remains.
            while (measured.a > availableWidth && truncatedText.length() > 1) {
                if (truncateEnd) {
                    truncatedText = truncatedText.substring(0, truncatedText.length() - 1);
                    x().a.a(prefix + truncatedText + "...", measured);
                } else {
                    truncatedText = truncatedText.substring(1);
                    x().a.a(prefix +"..." + truncatedText, measured);
                }
            }
            truncatedText = truncateEnd ? prefix + truncatedText + "..." : prefix +"..." + truncatedText;
        } else {
            truncatedText = prefix + truncatedText;
        }
        // Writes into y() directly instead of calling a(CharSequence), because the override of a
        // would reset text to the shortened string.
        ai textBuilder = y();
        textBuilder.a(0);
        textBuilder.b(truncatedText);
    }

    @Override
    public void w() {
        updateText();
        super.w();
    }


}
