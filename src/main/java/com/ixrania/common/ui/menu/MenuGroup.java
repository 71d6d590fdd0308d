/*
 * Lays out menu items in a grid of perRow columns, split into sections by full-width labelled
 * separators, and stretches each item row so the rows share the group's height equally. Adding
 * items and separators builds up the row count, separator count and padding that layout later
 * subtracts from the height. Layout caches the resulting row height until g_ clears layoutValid.
 * Sub-menu items open a SubMenu popup beside the item, on the side chosen by rightAligned.
 */
package com.ixrania.common.ui.menu;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.ixrania.common.text.TextKey;
import com.ixrania.common.ui.BaseScreen;
import com.ixrania.common.ui.dialog.ClickCallback;
import com.ixrania.common.ui.dialog.DialogBase;
import com.ixrania.common.ui.dialog.LocalizedLabel;
import com.ixrania.common.ui.dialog.ScaledContentDialog;
import com.ixrania.common.ui.dialog.ToggleListener;
import com.ixrania.common.ui.drawable.BaseStateDrawable;

import java.util.ArrayList;
import java.util.List;

public class MenuGroup extends Table {

    /**
     * children holds every item added, and layout resizes those cells. rowItems holds only the
     * items since the last separator, which decide column position and row breaks.
     */
    private List<Actor> children = new ArrayList<Actor>();
    private List<Actor> rowItems = new ArrayList<Actor>();
    private List<Actor> separators = new ArrayList<Actor>();
    /**
     * Must be positive, because addItemCell takes the item count modulo perRow.
     */
    private int perRow;
    private float rowPadding = 0f;
    private float totalSpacing = 0f;
    private float itemWidth;
    private float rowHeight;
    private boolean doLayout = true;
    private boolean layoutValid;
    private BaseScreen screen;
    private boolean rightAligned;
    private MenuStyle menuStyle;
    /**
     * Counts item rows across all sections; separators are counted separately.
     */
    private int rowCount;

    public MenuGroup(BaseScreen screen, MenuStyle menuStyle, int perRow, float itemWidth) {
        this.screen = screen;
        this.menuStyle = menuStyle;
        this.perRow = perRow;
        this.itemWidth = itemWidth;
    }

    public MenuGroup(BaseScreen screen, int perRow) {
        this(screen, perRow, 100);
    }

    public MenuGroup(BaseScreen screen, int perRow, float itemWidth) {
        this(screen, screen.getSkin().get(MenuStyle.class), perRow, itemWidth);
    }

    public void setRightAligned(boolean rightAligned) {
        this.rightAligned = rightAligned;
    }

    public Cell addTextItem(String text, String styleName, ClickCallback callback) {
        DialogBase item = new ScaledContentDialog(text, screen.getSkin(), styleName);
        item.onClick(callback);
        return addItemCell(item);
    }

    public Cell addCheckItem(String text, BaseStateDrawable drawable, ToggleListener listener) {
        // Uses the skin's checkable button style and reports toggles to the listener instead of a
        // click callback.
        DialogBase item = new ScaledContentDialog(text, screen.getSkin(), "default-checkable", drawable);
        item.setStateListener(listener);
        return addItemCell(item);
    }

    public Cell addWidget(Actor widget) {
        return addItemCell(widget);
    }

    /**
     * The separator spans all columns on a new row. Clearing rowItems makes the next item open a
     * new row as a first row, with no top padding. The first separator gets no top spacing and
     * each later one gets 1, plus 1 below each, all summed in totalSpacing, so two separators add
     * 0+1+1+1 = 3.
     */
    public void addSeparator(TextKey text) {
        Table table = new Table();
        table.setBackground(menuStyle.separator);
        LocalizedLabel label = new LocalizedLabel(menuStyle.labelStyle, text);
        label.setFontScale(0.9f);
        table.add(label).fillX().center();
        row();
        float spacing = separators.size() == 0 ? 0 : 1f;
        // The height 28 must match the per-separator height that layout subtracts.
        add(table).height(28f).colspan(perRow).padTop(spacing).padBottom(1f).fillX().center();
        totalSpacing += spacing + 1f;
        separators.add(table);
        rowItems.clear();
    }

    public SubMenu addSubMenu(String text, String style, float itemWidth, float itemHeight) {
        return addSubMenu(text, screen.getSkin().getDrawable(style), itemWidth, itemHeight);
    }

    /**
     * Returns the sub-menu so the caller can fill it; the item only opens it.
     */
    public SubMenu addSubMenu(String text, Drawable icon, float itemWidth, float itemHeight) {
        SubMenu subMenu = new SubMenu(screen, itemWidth, itemHeight, screen.getSkin(), menuStyle);
        addItemCell(new SubMenuItem(text, icon, subMenu));
        return subMenu;
    }

    @Override
    public void layout() {
        if (doLayout) {
            if (!layoutValid) {
                Drawable background = getBackground();
                // rowHeight is computed on the first layout after an invalidation (a new size or
                // new items) and reused until the next one. Example:
                // height 600, background insets 10+10, rowPadding 10, two separators (56),
                // totalSpacing 3 and rowCount 4 give 511/4 = 127.75.
                float availableHeight = getHeight();
                if (background != null) {
                    float padTop = background.getTopHeight();
                    float padBottom = background.getBottomHeight();
                    availableHeight -= padTop + padBottom;
                }
                availableHeight -= rowPadding;
                availableHeight -= separators.size() * 28;  // height of the separators
                availableHeight -= totalSpacing;
                // With no items, rowCount is 0 and the float division yields infinity or NaN
                // without throwing, but the loop below then has no cells to set.
                rowHeight = (availableHeight)/rowCount;
                layoutValid = true;
            }
            // Every item cell gets the row height on each pass, using the cached value when
            // nothing has cleared layoutValid.
            for (Actor actor : children) {
                getCell(actor).height(rowHeight);
            }
        }
        super.layout();
    }

    /**
     * Clearing layoutValid makes the next layout recompute rowHeight; then the superclass runs.
     */
    @Override
    public void g_() {
        layoutValid = false;
        super.g_();
    }

    /**
     * Items start 70 high until layout replaces their height with rowHeight; their width stays
     * itemWidth.
     */
    private Cell addItemCell(Actor actor) {
        boolean newRow = rowItems.size() % perRow == 0;
        // With perRow 3, items 0, 3 and 6 start rows and items 2, 5 and 8 are last columns. With
        // perRow 1, every item is both.
        boolean lastColumn = rowItems.size() % perRow == perRow - 1;
        boolean firstRow = rowItems.size() < perRow;

        if (newRow) {
            row();
            rowCount++;
        }
        // Rows after the first since the last separator get 5 of top padding, and rowPadding sums it.
        // For example, perRow 2 and five items start rows at 0, 2 and 4, giving rowPadding 10. The
        // last column gets no right padding.
        float spacingTop = firstRow ? 0f : 5f;
        float spacingRight = lastColumn ? 0f : 5f;
        rowPadding += newRow ? spacingTop : 0f;
        children.add(actor);
        rowItems.add(actor);
        return add(actor).size(itemWidth, 70f).pad(spacingTop, 0, 0, spacingRight);
    }

    /**
     * A button that opens its SubMenu when clicked, registering itself as its own click callback.
     */
    private class SubMenuItem extends ScaledContentDialog implements ClickCallback {
        private SubMenu subMenu;

        public SubMenuItem(String text, Drawable icon, SubMenu subMenu) {
            super(text, MenuGroup.this.screen.getSkin(), icon);
            this.subMenu = subMenu;
            onClick(this);
        }

        @Override
        protected void drawContent(Batch batch, float parentAlpha, float x, float y) {
            super.drawContent(batch, parentAlpha, x, y);
            // itemBackground is drawn after the content, so it lies on top, at its minimum size.
            // It is inset by the button background's bottom inset and its left or right inset, and
            // moved by the style's press offset so it follows the content.
            Drawable background = menuStyle.itemBackground;
            // draw item background
            if (background != null) {
                if (isPressed()) {
                    x += style.offsetX;
                    y += style.offsetY;
                }
                // In the right-aligned case, the negative width makes the drawable extend leftward
                // from the right inner edge.
                if (rightAligned) {
                    // the positioning is complicated here because we want to draw the background on the other side of the button
                    background.draw(batch, x + (getWidth() - getBackground().getRightWidth()), y + getBackground().getBottomHeight(), -background.getMinWidth(), background.getMinHeight());
                } else {
                    background.draw(batch, x + getBackground().getLeftWidth(), y + getBackground().getBottomHeight(), background.getMinWidth(), background.getMinHeight());
                }
            }
        }

        @Override
        public void invoke() {
            // Right-aligned menus open the sub-menu to the right of the item and others to the
            // left; either way it is then shown as a dialog.
            if (rightAligned) {
                subMenu.showRightOf(this);
            } else {
                subMenu.showLeftOf(this);
            }
            screen.showDialog(subMenu);
        }
    }
}
