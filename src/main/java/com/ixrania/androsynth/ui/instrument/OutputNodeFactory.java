/*
 * Builds the editor widget for the graph's OutputElement: a node showing a speaker symbol whose
 * only connection is the element's first pin, added as a parameter input.
 */
package com.ixrania.androsynth.ui.instrument;

import com.badlogic.gdx.f.a.a.e;
import com.badlogic.gdx.f.a.a.j;
import com.ixrania.androsynth.element.OutputElement;
import com.ixrania.androsynth.element.SignalNode;
import com.ixrania.androsynth.d.a.Graph;
import com.ixrania.androsynth.d.a.Node;
import com.ixrania.androsynth.d.a.Pin;
import com.ixrania.androsynth.ui.graph.editor.NodeFactory;
import com.ixrania.androsynth.ui.graph.editor.NodeWidget;

public class OutputNodeFactory implements NodeFactory {
    @Override
    public NodeWidget create(final Graph model, final Node node, final j skin) {
        // The cast assumes every node routed here is a SignalNode.
        return createNode(model, (SignalNode) node, skin);
    }

    public NodeWidget createNode(final Graph model, final SignalNode element, final j skin) {
        // A SignalNode that is not an OutputElement throws ClassCastException here.
        final OutputElement output = (OutputElement) element;

        final OutputNode outputNode = new OutputNode(skin);
        // Only pin 0 is exposed. The default graph connects the envelope to this node's "out" pin.
        outputNode.addParameter((Pin) output.getPins().get(0));
        outputNode.Y();
        outputNode.b(1, 1, .5f, 1);
        return outputNode;
    }

    private static class OutputNode extends NodeWidget {
        public OutputNode(final j skin) {
            super("output", skin);
            setContents(new e(skin.a("symbol_speaker")));
        }
    }
}
