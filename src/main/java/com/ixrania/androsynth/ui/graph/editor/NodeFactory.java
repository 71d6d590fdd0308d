/*
 * Builds the NodeWidget for one graph node, given its graph and skin.
 */
package com.ixrania.androsynth.ui.graph.editor;

import com.ixrania.androsynth.d.a.Graph;
import com.ixrania.androsynth.d.a.Node;

public interface NodeFactory {

	NodeWidget create(Graph graph, Node node, com.badlogic.gdx.f.a.a.j skin);
}
