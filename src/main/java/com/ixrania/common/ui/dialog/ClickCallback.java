/*
 * Callback with no arguments or result; NOOP is a shared instance that does nothing.
 */
package com.ixrania.common.ui.dialog;

public interface ClickCallback {
    void invoke();

    ClickCallback NOOP = new ClickCallback() {
        @Override
        public void invoke() {
        }
    };
}
