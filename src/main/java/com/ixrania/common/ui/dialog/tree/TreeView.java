/*
 * Browses a hierarchy supplied by a TreeAdapter one level at a time: a scrollable list of rows
 * shows the children of the current folder, which is held in selected. Clicking a row that has
 * children pushes the current folder and scroll offset onto two parallel stacks and descends into
 * it; the back button pops both. Clicking a leaf highlights it as currentNode and notifies the
 * listeners. With allowEdit a toolbar shows the path and back button; with allowDelete as well,
 * new-folder, delete-item and delete-folder buttons run confirmation or name dialogs and then
 * rebuild the list.
 */
package com.ixrania.common.ui.dialog.tree;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.ixrania.common.ui.BaseScreen;
import com.ixrania.common.ui.MessageKey;
import com.ixrania.common.ui.dialog.ClickCallback;
import com.ixrania.common.ui.dialog.ConfirmDialog;
import com.ixrania.common.ui.dialog.DialogBase;
import com.ixrania.common.ui.dialog.LocalizedLabel;
import com.ixrania.common.ui.dialog.ScaledContentDialog;
import com.ixrania.common.ui.dialog.TruncatedLabel;
import com.ixrania.common.ui.dialog.ValueCallback;
import com.ixrania.common.ui.dialog2.BaseDialog;

import java.util.List;
import java.util.Stack;

public class TreeView extends Table {

    private SelectionListener callback;
    private BaseScreen screen;
    private TreeAdapter adapter;

    /**
     * This is the folder whose children are listed, the current root. It is separate from
     * currentNode, which is the highlighted row inside it.
     */
    private Object selected;
    private NodeRow currentNode;

    /**
     * backStack holds earlier roots and scrollStack the scroll offset saved with each one. They
     * are pushed and popped together, so their sizes stay equal.
     */
    private Stack backStack = new Stack();
    private Stack scrollStack = new Stack();
    private boolean allowEdit;
    private boolean allowDelete;

    private TreeStyle style;
    private DialogBase backButton;
    private DialogBase newFolderButton;
    private DialogBase deleteButton;
    private DialogBase deleteFolderButton;
    private Table content;
    private TreeScrollPane scrollPane;
    private TruncatedLabel pathLabel;
    private ValueCallback deleteListener;
    private ValueCallback fileListener;
    private Table toolbar;

    public TreeView(BaseScreen screen, TreeStyle style, TreeAdapter adapter, SelectionListener callback, boolean allowEdit, boolean allowDelete) {
        this.screen = screen;
        this.adapter = adapter;
        this.callback = callback;
        this.allowEdit = allowEdit;
        this.allowDelete = allowDelete;
        this.style = style;

        content = new Table();
        scrollPane = new TreeScrollPane(content, style.scrollPaneStyle);
        scrollPane.setName("treeScrollPane");
        scrollPane.setFadeScrollBars(false);
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setOverscroll(false, false);

        // The toolbar exists only with allowEdit, and later uses of pathLabel and backButton are
        // guarded by that flag.
        if (allowEdit) {
            /**
             * build toolbar
             */
            pathLabel = new TruncatedLabel(" ", style.labelStyleNormal);
            backButton = new ScaledContentDialog("back", style.buttonStyle, style.backIcon);
            backButton.onClick(new ClickCallback() {
                @Override
                public void invoke() {
                    popRoot();
                }
            });
            // Starts disabled because the starting root has no history to return to.
            setBackVisible(false);

            toolbar = new Table();
            toolbar.row();
            toolbar.add(new Image(style.folderIcon));
            toolbar.add(pathLabel).left().expandX().fillX();
            toolbar.add(backButton).top().right().size(165.59999f, 92f);
            row();
            add(toolbar).expandX().fillX().padBottom(5f);
        }

        // These buttons are appended to the toolbar row after the back button. The two delete
        // buttons start hidden until a refresh or a selection shows them.
        if (allowEdit && allowDelete) {
            newFolderButton = new ScaledContentDialog("newFolder", style.buttonStyle, style.newFolderIcon);
            newFolderButton.onClick(new ClickCallback() {
                @Override
                public void invoke() {
                    showNewFolderDialog();
                }
            });

            deleteButton = new ScaledContentDialog("delete", style.buttonStyle, style.deleteIcon);
            deleteButton.onClick(new ClickCallback() {
                @Override
                public void invoke() {
                    confirmDelete();
                }
            });
            deleteButton.setVisible(false);

            deleteFolderButton = new ScaledContentDialog("deleteFolder", style.buttonStyle, style.deleteFolderIcon);
            deleteFolderButton.onClick(new ClickCallback() {
                @Override
                public void invoke() {
                    confirmDeleteFolder();
                }
            });
            deleteFolderButton.setVisible(false);

            toolbar.add(deleteFolderButton).top().right().size(92f, 92f).padLeft(5f);
            toolbar.add(deleteButton).top().right().size(92f, 92f).padLeft(5f);
            toolbar.add(newFolderButton).top().right().size(92f, 92f).padLeft(5f);
        }

        row();
        add(scrollPane).expand().fill().left().top();

        // The first listing is deferred: setRoot posts refresh to run on a later frame, after
        // construction has finished.
        setRoot(adapter.getRoot());
    }

    public void setDeleteListener(ValueCallback deleteListener) {
        this.deleteListener = deleteListener;
    }

    /** Told of each node picked (highlighted) in the list. */
    public void setFileListener(ValueCallback fileListener) {
        this.fileListener = fileListener;
    }

    /**
     * Returns the highlighted row's node, or null when no row is highlighted, as after every
     * refresh.
     */
    public Object getSelected() {
        return currentNode != null ? currentNode.getNode() : null;
    }
    
    /**
     * Returns the current root folder, not the highlighted row.
     */
    public Object getSelectedNode() {
    	return selected;
    }

    /**
     * Disables the back button instead of hiding it, so the toolbar layout does not shift.
     */
    private void setBackVisible(boolean visible) {
        if (allowEdit) {
            backButton.setTouchable(visible ? Touchable.enabled : Touchable.disabled);
            backButton.setDisabled(!visible);
        }
    }

    /**
     * Changes the root at once but rebuilds the rows on a later frame through
     * Gdx.app.postRunnable. Code that runs right after this call still sees the old rows and
     * currentNode.
     */
    private void setRoot(Object newNode) {
        selected = newNode;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    /**
     * Rebuilds the rows from adapter.getChildren(selected) and clears the highlight; an empty list
     * leaves the pane empty. Afterwards the delete-item button is collapsed, and the new-folder
     * button is shown only if the folder is writable.
     */
    public void refresh() {
        setPathText(adapter.getPath(selected));
        List list = adapter.getChildren(selected);
        content.d();
        currentNode = null;
        for (Object item : list) {
            content.row();
            content.add(new NodeRow(item)).expandX().fill().left().padRight(scrollPane.R() + 5);
        }
        updateButtons(false);

        if (allowDelete) {
            // hasHistory keeps the starting root from being deleted, because deleting a folder
            // must pop back to its parent.
            deleteFolderButton.setVisible(adapter.isDeletable(selected) && hasHistory());
            newFolderButton.setVisible(adapter.isWritable(selected));
        }
    }

    /**
     * Descends into node. The scroll offset is saved before scrolling to the top, so popRoot can
     * restore it.
     */
    private void pushRoot(Object node) {
        backStack.push(selected);
        setRoot(node);
        setBackVisible(true);
        scrollStack.push(scrollPane.M());
        scrollPane.scrollTo(0);
    }

    /**
     * Returns to the previous root. It is called from the back button, which is enabled only while
     * history exists, and after deleting a folder, which the delete-folder button allows only with
     * history. Stack.pop on an empty stack would throw EmptyStackException.
     */
    private void popRoot() {
        Object node = backStack.pop();
        setRoot(node);
        if (backStack.isEmpty()) {
            setBackVisible(false);
        }
        float scrollPosition = ((Float) scrollStack.pop()).floatValue();
        scrollPane.scrollTo(scrollPosition);
    }

    private boolean hasHistory() {
        return !backStack.isEmpty();
    }

    /**
     * Moves the highlight from the previous row to this one and passes the node to the selection
     * callback and the file listener. The delete button is then shown only if the adapter reports
     * the node as deletable.
     */
    private void selectNode(NodeRow node) {
        if (currentNode != null) {
            currentNode.hideHighlight();
        }

        currentNode = node;
        currentNode.showHighlight();
        if (callback != null) {
            callback.onSelected(currentNode.getNode());
        }
        if (fileListener != null) {
            fileListener.accept(currentNode.getNode());
        }
        updateButtons(adapter.isDeletable(getSelected()));
    }

    /**
     * Hiding the button alone would leave an empty 92-wide slot with 5 of padding. Setting the
     * cell's width and padding to zero collapses it, so the other toolbar buttons close the gap.
     */
    private void updateButtons(boolean deletable) {
        if (allowDelete) {
            this.deleteButton.setVisible(deletable);
            toolbar.getCell(deleteButton).width(deletable ? 92f : 0).padLeft(deletable ? 5f : 0);
            toolbar.g_();
        }
    }

    /**
     * Returns true when the node has no children, so the caller treats it as a leaf and selects
     * it. Otherwise it descends into the node and returns false. A folder that the adapter reports
     * as childless is therefore selected like a file.
     */
    private boolean expandIfFolder(Object node) {
        boolean isFile = true;
        if (adapter.hasChildren(node)) {
            pushRoot(node);
            isFile = false;
        }
        return isFile;
    }

    private void setPathText(String path) {
        if (allowEdit) {
            pathLabel.setTextParts("", path);
        }
    }

    private void showNewFolderDialog() {
        screen.showDialog(new NewFolderDialog());
    }

    /**
     * Both delete actions ask for confirmation first, and only the confirm callback removes
     * anything.
     */
    private void confirmDelete() {
        screen.showDialog(ConfirmDialog.builder(screen, MessageKey.DELETE_ITEM_TITLE)
                .setTitle(MessageKey.DELETE_ITEM_MESSAGE)
                .setOnConfirm(new ClickCallback() {
                    @Override
                    public void invoke() {
                        deleteSelected();
                    }
                })
                .setStyle(style.messageStyle)
                .build());
    }

    private void confirmDeleteFolder() {
        screen.showDialog(ConfirmDialog.builder(screen, MessageKey.DELETE_NODE_TITLE)
                .setTitle(MessageKey.DELETE_NODE_MESSAGE)
                .setOnConfirm(new ClickCallback() {
                    @Override
                    public void invoke() {
                        deleteCurrentFolder();
                    }
                })
                .setStyle(style.messageStyle)
                .build());
    }

    /**
     * Removes the highlighted row's node, tells the delete listener, then rebuilds the list right
     * away, which also clears the highlight.
     */
    private void deleteSelected() {
        Object node = getSelected();
        adapter.remove(node);
        if (deleteListener != null) {
            deleteListener.accept(node);
        }
        refresh();
    }

    /**
     * Removes the folder being shown, then returns to its parent. popRoot resets selected
     * synchronously, so the direct refresh lists the parent immediately.
     */
    private void deleteCurrentFolder() {
        adapter.remove(getSelectedNode());
        popRoot();
        refresh();
    }

    /**
     * Called with the node each time a leaf row is highlighted.
     */
    public interface SelectionListener {

        void onSelected(Object node);
    }

    /**
     * Asks for a name and creates a folder under the current root.
     */
    private class NewFolderDialog extends BaseDialog {

        private TextField nameField;

        public NewFolderDialog() {
            super(TreeView.this.screen, TreeView.this.style.dialogStyle, true, false, true, MessageKey.NEW_FOLDER_NAME);
            nameField = new TextField("", TreeView.this.style.textFieldStyle);
            nameField.a(new FileNameFilter());
            buildLayout(nameField);
            resize(600, 300);
        }

        @Override
        protected boolean canConfirm() {
            String name = nameField.G();
			if (name == null || "".equals(name.trim())) {
                context.showError(MessageKey.DIALOG_NAME_EMPTY, MessageKey.DIALOG_NAME_ENTER);
                return false;
			}
			if (nameExists(name)) {
                context.showError(MessageKey.DIALOG_FILE_EXISTS_TITLE, MessageKey.DIALOG_FILE_EXISTS_REPLACE);
                return false;
			}
			adapter.createFolder(selected, name);
			refresh();
			return true;
		}

		/**
		 * Reads the children from the adapter again instead of from the displayed rows, and
		 * compares labels case-sensitively with equals.
		 */
		private boolean nameExists(String name) {
			for (Object file : adapter.getChildren(selected)) {
				if (adapter.getLabel(file).equals(name)) {
					return true;
				}
				
			}
			return false;
		}
	}

    /**
	 * An ScrollPane subclass that exposes the scroll methods, required so that
	 * after changing the root node the scroll position can be controlled
	 * precisely.
	 */
    private class TreeScrollPane extends ScrollPane {

        TreeScrollPane(Actor content, com.badlogic.gdx.f.a.a.i.a style) {
			super(content, style);
		}

		/**
		 * pushRoot calls this with 0, and popRoot with the saved offset.
		 */
		private void scrollTo(float y) {
			j(y);
			l(y);
		}
	}
	
    /**
     * One clickable row: an adapter-made icon at 75 units, with the name above the detail.
     * Clicking a folder opens it, and clicking a leaf makes it the highlighted row.
     */
    private class NodeRow extends Table {

		private Object node;
        private Label nameLabel;
        private Label detailLabel;

		public NodeRow(Object node) {
			this.node = node;
            Image icon = new Image(adapter.createNode(screen.getSkin(), node));
            String name = adapter.getLabel(node);
            String detail = adapter.getDetail(node);
            Table rightTable = new Table();
            nameLabel = new TruncatedLabel(name, style.nameStyle);
            rightTable.add(nameLabel).expandX().fill().left();
            rightTable.row();
            detailLabel = new LocalizedLabel(detail, style.detailStyle);
            rightTable.add(detailLabel).left();

            add(icon).size(75f).left().padRight(10f);
            add(rightTable).expandX().fill().left();
            addListener(new ClickListener() {
                @Override
				public void clicked(InputEvent event, float x, float y) {
                    if (expandIfFolder(NodeRow.this.node)) {
                        selectNode(NodeRow.this);
                    }
			    }
			});

            setTouchable(Touchable.enabled);
		}

		public Object getNode() {
			return node;
		}

        /**
         * Highlighted rows switch to the highlighted name and detail styles; hideHighlight restores the plain ones.
         */
        public void showHighlight() {
            nameLabel.setStyle(style.nameStyleHighlighted);
            detailLabel.setStyle(style.detailStyleHighlighted);
        }

        public void hideHighlight() {
            nameLabel.setStyle(style.nameStyle);
            detailLabel.setStyle(style.detailStyle);
        }

        @Override
		public void draw(Batch batch, float parentAlpha) {
			if (currentNode == this) {
                style.highlight.draw(batch, getX(), getY(), getWidth(), getHeight());
			}
			super.draw(batch, parentAlpha);
		}
	}
	
}
