package com.ixrania.common.ui.dialog.tree;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.util.List;

/**
 * A tree adapter that will be responsible for dealing with the actual nodes in the structure, providing
 * convenience methods abstracting the underlying implementation (file system, database, etc...).
 */

public interface TreeAdapter {

    com.badlogic.gdx.f.a.b.h createNode(com.badlogic.gdx.f.a.a.j skin, Object node);

    String getDetail(Object node);

    void createFolder(Object node, String name);

    Object getRoot();

    String getLabel(Object node);

    String getPath(Object node);

    boolean isWritable(Object node);

    boolean isDeletable(Object node);

    void remove(Object node);

    /**
     * Iterated directly on every refresh and name check, so it must not return null.
     */
    List getChildren(Object node);

    /**
     * Decides whether a click opens the node or highlights it.
     */
    boolean hasChildren(Object node);

}
