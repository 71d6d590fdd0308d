/*
 * Receives the outcome of a TreeDialog: the chosen node, or a cancellation.
 */
package com.ixrania.common.ui.dialog.tree;

public interface TreeListener {

    void onSelect(Object selected);

    void onCancel();
}
