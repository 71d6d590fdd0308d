/*
 * Receives a checked flag; DialogBase.setStateListener sends its C() value on each b call.
 */
package com.ixrania.common.ui.dialog;

public interface ToggleListener {
    void setChecked(boolean value);
}
