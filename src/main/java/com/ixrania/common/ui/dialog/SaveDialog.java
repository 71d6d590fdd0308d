/*
 * Save dialog that pairs a TreeView of locations with a filtered file-name field. Builder collects
 * the screen, tree source, title, handlers and extension settings, and build() creates the dialog
 * and wires them in. Selecting a tree node copies its label into the name field through
 * setFileName. Confirming checks the selection and name, applies the extension, and asks the
 * OverwriteChecker before the SaveHandler stores the file. Both handlers must be set before
 * canConfirm or setSuggestedName runs.
 */
package com.ixrania.common.ui.dialog;

import com.badlogic.gdx.f.a.a.n;
import com.ixrania.common.tracking.Named;
import com.ixrania.common.text.TextKey;
import com.ixrania.common.ui.BaseScreen;
import com.ixrania.common.ui.MessageKey;
import com.ixrania.common.ui.dialog.tree.FileNameFilter;
import com.ixrania.common.ui.dialog.tree.TreeAdapter;
import com.ixrania.common.ui.dialog.tree.TreeStyle;
import com.ixrania.common.ui.dialog.tree.TreeView;
import com.ixrania.common.ui.dialog2.BaseDialog;
import com.ixrania.common.util.IoUtils;

public class SaveDialog extends BaseDialog implements Named, TreeView.SelectionListener {

    /**
     * Receives the selected node id and the final name with the extension applied; on the direct
     * path its result becomes canConfirm's result.
     */
    public interface SaveHandler {
        boolean save(Object nodeId, String filename);
    }

    /**
     * Receives the same node id and full name as SaveHandler; uniqueName also calls it repeatedly
     * while picking a free name.
     */
    public interface OverwriteChecker {
        boolean exists(Object nodeId, String filename);
    }

    public static class Builder {
        private BaseScreen parent;
        private TreeAdapter source;
        private TextKey title;
        private Object[] args;
        private SaveHandler saveHandler;
        private OverwriteChecker overwriteChecker;
        private ValueCallback fileListener;
        private String extension = "";
        private boolean extensionOptional;

        public Builder(BaseScreen parent, TextKey title, Object... args) {
            this.parent = parent;
            this.title = title;
            this.args = args;
        }

        public Builder setExtension(String extension, boolean optional) {
            this.extension = extension;
            this.extensionOptional = optional;
            return this;
        }

        public Builder setSource(TreeAdapter source) {
            this.source = source;
            return this;
        }

        public Builder setSaveHandler(SaveHandler saveHandler) {
            this.saveHandler = saveHandler;
            return this;
        }

        public Builder setOverwriteChecker(OverwriteChecker checker) {
            this.overwriteChecker = checker;
            return this;
        }

        public Builder setFileListener(ValueCallback listener) {
            this.fileListener = listener;
            return this;
        }

        /**
         * setFileListener forwards to the TreeView, which already exists because the constructor
         * ran createLayout.
         */
        public SaveDialog build() {
            SaveDialog dialog = new SaveDialog(parent, source, title, args);
            dialog.setSaveHandler(saveHandler);
            dialog.setFileListener(fileListener);
            dialog.setOverwriteChecker(overwriteChecker);
            dialog.setExtension(extension, extensionOptional);
            return dialog;
        }

    }

    private n nameField;

    private SaveHandler saveHandler;
    private OverwriteChecker overwriteChecker;

    private TreeStyle config;
    private TreeView fileChooser;

    private TreeAdapter fileSource;
    private String extension;
    private boolean extensionOptional;

    private SaveDialog(BaseScreen context, TreeAdapter source, TextKey title, Object... args) {
        this(context, context.getSkin().a(TreeStyle.class), source, title, args);
    }

    private SaveDialog(BaseScreen context, TreeStyle config, TreeAdapter source, TextKey title, Object... args) {
        super(context, config.dialogStyle, true, false, true, title, args);

        this.config = config;
        // This must come after config is stored, since createLayout reads config for the field,
        // tree and label styles.
        buildLayout(createLayout(context, source));
        resize(1000f, 800f);
    }

    @Override
    public String getName() {
        return "SaveDialog";
    }

    public void refreshFiles() {
        fileChooser.refresh();
    }

    /**
     * Also sets fileSource, nameField and fileChooser, which setFileName, onSelected and
     * canConfirm rely on. The dialog passes itself to the TreeView as the selection listener, so
     * node selections arrive in onSelected.
     */
    private com.badlogic.gdx.f.a.b_2 createLayout(BaseScreen context, TreeAdapter source) {
        fileSource = source;

        com.badlogic.gdx.f.a.a.l layout = new com.badlogic.gdx.f.a.a.l();
        nameField = new n("", config.textFieldStyle);
        nameField.a("fileName");
        nameField.a(new FileNameFilter());

        layout.a_().i(20f);

        fileChooser = new TreeView(context, config, source, this, true, true);
        // Deletion callbacks from the tree are ignored.
        fileChooser.setDeleteListener(ValueCallback.NOOP);
        layout.e(fileChooser).a(2).k().c();
        layout.a_();
        layout.e(new LocalizedLabel(config.dialogStyle.labelStyle, MessageKey.DIALOG_SAVE_NAME)).h().g().j(10f);
        layout.e(nameField).l().c();

        return layout;
    }

    /**
     * In optional mode the extension is taken off through IoUtils.removeSuffix; otherwise it is
     * added when missing. For example, with ".sav" the name "slot" becomes "slot.sav", and
     * "slot.sav" stays as is.
     */
    public void setFileName(String fileName) {
        if (extensionOptional) {
            fileName = IoUtils.removeSuffix(fileName, extension);
        } else if (!extensionOptional && !fileName.endsWith(extension)) {
            fileName += extension;
        }
        nameField.b(fileName);
    }

    /**
     * Checks names against the currently selected node; uniqueName returns the name with the
     * extension, which setFileName then adjusts.
     */
    public void setSuggestedName(String baseName) {
        Object nodeId = fileChooser.getSelectedNode();
        baseName = uniqueName(nodeId, baseName);
        setFileName(baseName);
    }

    public void setExtension(String extension, boolean optional) {
        this.extension = extension;
        this.extensionOptional = optional;
    }

    public void setSaveHandler(SaveHandler saveHandler) {
        this.saveHandler = saveHandler;
    }

    public void setFileListener(ValueCallback fileListener) {
        this.fileChooser.setFileListener(fileListener);
    }

    public void setOverwriteChecker(OverwriteChecker overwriteChecker) {
        this.overwriteChecker = overwriteChecker;
    }

    @Override
    protected boolean canConfirm() {
        Object selected = fileChooser.getSelectedNode();
        // With nothing selected there is no target location, so confirming is refused without a
        // message.
        if (selected == null) {
            return false;
        }
        String filename = nameField.G();
        if ("".equals(filename)) {
            context.showError(MessageKey.DIALOG_NAME_EMPTY, MessageKey.DIALOG_NAME_ENTER);
            return false;
        }
        // In optional mode the extension is always appended, because setFileName keeps it out of
        // the field. For example, "slot" with ".sav" becomes "slot.sav" in either mode.
        if (extensionOptional || !filename.endsWith(extension)) {
            filename += extension;
        }
        if (overwriteChecker.exists(selected, filename)) {
            // A copy is needed because filename is reassigned above and so cannot be captured by
            // the anonymous class.
            final String finalName = filename;
            context.showDialog(
                    ConfirmDialog.builder(context, MessageKey.DIALOG_FILE_EXISTS_TITLE)
                            .setTitle(MessageKey.DIALOG_FILE_EXISTS_CONFIRM)
                            .setOnConfirm(new ClickCallback() {
                                @Override
                                public void invoke() {
                                    if (saveHandler.save(selected, finalName)) {
                                        h_();
                                    }
                                }
                            })
                            .setStyle(config.messageStyle)
                            .build()
            );
            // Keeps this dialog open. Saving and h_() happen only from the confirm callback, and
            // h_() only when the handler reports success.
            return false;
        }
        // No file exists with this name, so save at once and return the handler's result.
        return saveHandler.save(selected, filename);

    }

    // Appends a two-digit counter until the name is not taken in the given node.
    private String uniqueName(Object nodeId, String baseName) {
        // Example with base "save" and extension ".sav": tries "save00.sav", then "save01.sav",
        // and so on. The counter starts at zero, so even a free base name gets a suffix, and from
        // 100 on the counter has three digits.
        String name;
        int seq = 0;
        do {
            name = baseName + String.format("%02d", seq);
            seq++;
        } while (overwriteChecker.exists(nodeId, name + extension));
        return name + extension;
    }

    @Override
    public void onSelected(Object id) {
        // The TreeView calls this when a node is selected; its label goes through setFileName, so
        // the extension rules apply.
        setFileName(fileSource.getLabel(id));
    }

    /**
     * Returns a new Builder for the given screen, title and args.
     */
    public static Builder create(BaseScreen context, Class base, TextKey title, Object... args) {
        return new Builder(context, title, args);
    }

}
