/*
 * Label whose text can come from a TextKey: the key-based constructors pass
 * LocalizedStrings.translate(key, args) to the matching plain-text constructor, and
 * setFormattedText translates again and hands the result to a. The text is translated only at
 * those calls.
 */
package com.ixrania.common.ui.dialog;

import com.ixrania.common.text.LocalizedStrings;
import com.ixrania.common.text.TextKey;

public class LocalizedLabel extends com.badlogic.gdx.f.a.a.f {

    public LocalizedLabel(CharSequence text, com.badlogic.gdx.f.a.a.j skin, String styleName) {
        super(text, skin, styleName);
    }

    public LocalizedLabel(CharSequence text, com.badlogic.gdx.f.a.a.j skin) {
        super(text, skin);
    }

    public LocalizedLabel(CharSequence text, com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle style) {
        super(text, style);
    }

    public LocalizedLabel(com.badlogic.gdx.f.a.a.j skin, String styleName, TextKey key, Object... args) {
        this(LocalizedStrings.translate(key, args), skin, styleName);
    }

    public LocalizedLabel(com.badlogic.gdx.f.a.a.j skin, TextKey key, Object... args) {
        this(LocalizedStrings.translate(key, args), skin);
    }

    public LocalizedLabel(com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle style, TextKey key, Object... args) {
        this(LocalizedStrings.translate(key, args), style);
    }

    public void setFormattedText(TextKey key, Object... args) {
        // The cast picks the CharSequence overload of a, which TruncatedLabel overrides, so on a
        // TruncatedLabel the text goes through setTextParts.
        a((CharSequence) LocalizedStrings.translate(key, args));
    }

    @Override
    public String toString() {
        // Appends the y() contents in quotes to the inherited description.
        return super.toString() + " '" + y() + "'";
    }
}
