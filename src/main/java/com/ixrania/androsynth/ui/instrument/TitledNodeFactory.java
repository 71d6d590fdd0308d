/*
 * Sends each node to createTitledNode and then adds the element's output pin and calls Y before
 * returning the widget.
 */
package com.ixrania.androsynth.ui.instrument;

import com.badlogic.gdx.f.a.a.j;
import com.ixrania.androsynth.element.SignalNode;
import com.ixrania.androsynth.d.a.Graph;
import com.ixrania.androsynth.d.a.Node;
import com.ixrania.androsynth.ui.graph.editor.NodeBuilder;
import com.ixrania.androsynth.ui.graph.editor.NodeWidget;

public class TitledNodeFactory extends NodeBuilder {

    @Override
    public NodeWidget create(final Graph model, final Node node, final j skin) {
        // The cast assumes every node routed here is a SignalNode.
        return createNode(model, (SignalNode) node, skin);
    }

    @Override
    public NodeWidget createNode(final Graph model, final SignalNode node, final j skin) {
        final NodeWidget widget = createTitledNode(model, node, skin);
        // The output pin is added after createTitledNode returns, so subclasses such as
        // KeyboardNodeFactory only build the body.
        widget.addOutputPin(node.getOutput());
        widget.Y();
        return widget;
    }
}
