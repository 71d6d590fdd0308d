/*
 * Callback taking one object; NOOP ignores it, and SaveDialog uses it for tree deletes.
 */
package com.ixrania.common.ui.dialog;

public interface ValueCallback {
    void accept(Object o);

    ValueCallback NOOP = new ValueCallback() {
        @Override
        public void accept(Object o) {
        }
    };
}
