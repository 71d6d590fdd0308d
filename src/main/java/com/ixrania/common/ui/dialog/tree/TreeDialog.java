/*
 * Modal picker that wraps a TreeView without delete controls and reports the outcome to a
 * TreeListener. Confirming succeeds only while a row is highlighted, and passes that node to
 * onSelect. Cancelling always calls onCancel and returns true.
 */
package com.ixrania.common.ui.dialog.tree;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.ixrania.common.text.TextKey;
import com.ixrania.common.ui.BaseScreen;
import com.ixrania.common.ui.dialog.ValueCallback;
import com.ixrania.common.ui.dialog2.BaseDialog;

public class TreeDialog extends BaseDialog {
	
	private TreeView treeView;
	private TreeListener listener;

    public TreeDialog(BaseScreen screen, TreeAdapter adapter, boolean editable, TreeListener listener, TextKey titleKey, Object... params) {
        this(screen, screen.getSkin().get(TreeStyle.class), adapter, editable, listener, titleKey, params);
    }

	public TreeDialog(BaseScreen screen, TreeStyle style, TreeAdapter adapter, boolean editable, TreeListener listener, TextKey titleKey, Object... params) {
        super(screen, style.dialogStyle, true, false, true, titleKey, params);
		this.listener = listener;
        // No selection listener is passed and allowDelete is false, so an editable dialog gets
        // only the path toolbar and back button.
        treeView = new TreeView(screen, style, adapter, null, editable, false);
        treeView.setDeleteListener(ValueCallback.NOOP);
		buildLayout(treeView);
        resize(900, 750f);
		setTouchable(Touchable.enabled);
	}

	@Override
    protected boolean canConfirm() {
        // This is the highlighted row, not the folder being shown. Refresh clears it, so after
        // navigating the user must click a row again.
        Object selected = treeView.getSelected();
        if (selected != null) {
            listener.onSelect(selected);
            return true;
        }
		return false;
	}

    @Override
    public boolean canCancel() {
        listener.onCancel();
        return true;
    }

    public void refresh() {
		treeView.refresh();
	}
}
