package com.ixrania.androsynth.ui.graph.model;

import com.badlogic.gdx.math.Vector2;
import com.ixrania.androsynth.d.a.Link;

import java.util.HashSet;
import java.util.Set;

/**
 * Remember some local state for a node in a graph.
 * Mostly reflects relationships with neighbors such as dependent links
 */
public class NodeState {

    /**
     * Positioning depends on source link.
     * A node stores no more than 1 incoming link
     */
    Link input;

    /**
     * Current position in canvas
     */
    Vector2 position = new Vector2();

    /**
     * Flag to mark changed position
     */
    boolean dirty = true;

    /**
     * Storage for list of dependent links.
     *
     * A dependent link belongs to a node whose position depends on this node.
     */
    Set<Link> dependents = new HashSet<Link>();

}
