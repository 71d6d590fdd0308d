/*
 * Popup panel of items laid out in a set number of columns, with an arrow image pointing back at
 * the actor that opened it. positionPopup places it beside that actor in stage coordinates, keeps
 * it 20 units inside the stage's top and bottom, and moves the arrow so it still points at the
 * anchor. Releasing a touch over it closes it through the screen. The hit override claims every
 * point no child takes, including points outside its bounds.
 */
package com.ixrania.common.ui.menu;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.ixrania.common.ui.BaseScreen;
import com.ixrania.common.ui.dialog.ClickCallback;
import com.ixrania.common.ui.dialog.DialogBase;
import com.ixrania.common.ui.dialog.ScaledContentDialog;
import com.ixrania.common.util.Units;

public class SubMenu extends Table {

    private Image arrow;
    private Skin skin;
    private int itemCount;
    private int columns = 1;
    private float itemWidth;
    private float itemHeight;
    private MenuStyle menuStyle;

    public SubMenu(final BaseScreen screen, float itemWidth, float itemHeight, Skin skin, MenuStyle menuStyle) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.skin = skin;
        this.menuStyle = menuStyle;
        setName("subMenu");
        setBackground(menuStyle.background);

        arrow = new Image(menuStyle.arrowDrawable);
        // The arrow is added as a plain child, not a cell, so the table layout ignores it and
        // positionPopup places it by hand.
        addActor(arrow);

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                screen.closeDialog(SubMenu.this);
            }
        });
    }

    /**
     * Affects only items added afterwards. The value must be positive, because addCell takes
     * itemCount modulo columns.
     */
    public SubMenu setColumns(int columns) {
        this.columns = columns;
        return this;
    }

    public SubMenu addItem(String text, String styleName, ClickCallback callback) {
        DialogBase item = new ScaledContentDialog(text, (com.badlogic.gdx.f.a.a.j) skin, styleName);
        item.onClick(callback);
        addCell(item);
        return this;
    }

    public SubMenu addWidget(Actor actor) {
        addCell(actor);
        return this;
    }

    private void addCell(Actor actor) {
        if (itemCount % columns == 0) {
            row();
        }
        add(actor).size(itemWidth, itemHeight).pad(5f);
        itemCount++;
    }

    public void showRightOf(Actor actor) {
        positionPopup(actor, false);
    }

    public void showLeftOf(Actor actor) {
        positionPopup(actor, true);
    }

    private void positionPopup(Actor actor, boolean toLeft) {
        // With toLeft set, the anchor is the actor's left-edge midpoint and the popup goes to its
        // left. Otherwise the anchor is the right-edge midpoint and the popup goes to its right,
        // past the arrow width.
        Vector2 position = actor.localToStageCoordinates(new Vector2(toLeft ? 0 : actor.getWidth(), actor.getHeight()/2));
        float newX = position.x + (toLeft ? -getPrefWidth() - arrow.getWidth() : arrow.getWidth());
        float newY = position.y - getPrefHeight()/2;
        float move = 0;
        // Example: stage height 720, preferred height 200 and anchor y 680 give newY 580. Since
        // 780 exceeds 700, move is 80 and the popup sits at y 500.
        if (newY + getPrefHeight() > actor.getStage().getHeight() - 20f) {
            move = newY + getPrefHeight() - actor.getStage().getHeight() + 20f;
        }
        // keep the sub-menu above the bottom edge of the stage
        if (newY < 20f) {
            move = newY - 20f;
        }
        setBounds(newX, newY-move, getPrefWidth(), getPrefHeight());
        if (!toLeft) {
            arrow.setScaleX(-1);
        }

        int offset = menuStyle.offset;
        // The popup was lowered by move, so the arrow is raised by move to stay at the anchor,
        // clamped to stay inside the background insets. With preferred height 200, arrow height 20
        // and insets of 10, the range is -80 to 80.
        move = Units.clamp(move, -(getPrefHeight()/2 - arrow.getHeight()/2 - getBackground().getBottomHeight()), getPrefHeight()/2 - arrow.getHeight()/2 - getBackground().getTopHeight());
        arrow.setPosition(toLeft ? getPrefWidth() - offset : offset, getPrefHeight()/2 - arrow.getHeight()/2 + move);
    }


    @Override
    public Actor hit(float x, float y, boolean touchable) {
        Actor actor = super.hit(x, y, touchable);
        return actor != null ? actor : this;
    }

}
