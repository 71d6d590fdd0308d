package com.ixrania.common.ui.dialog.tree;

import com.badlogic.gdx.f.a.a.n;

/**
 * A text field filter that lets through only characters allowed in file and folder names: no
 * control characters, no path separators and none of * ? " < > | :
 */
public class FileNameFilter implements n.e {

    @Override
    public boolean a(n textField, char c) {
        return c >= ' ' && "/\\:*?\"<>|".indexOf(c) == -1;
    }
}
