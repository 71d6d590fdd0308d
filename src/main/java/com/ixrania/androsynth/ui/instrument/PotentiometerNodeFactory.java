/*
 * Builds the knob node used for an element with a single parameter. createNode binds a Knob to the
 * element's first parameter and adds only the element's output pin, so this node has no input pin.
 * computeWidth is also used by AttenuatorFactory to size its knob from the node's frame.
 */
package com.ixrania.androsynth.ui.instrument;

import com.badlogic.gdx.f.a.a.j;
import com.ixrania.androsynth.element.Parameter;
import com.ixrania.androsynth.element.SignalNode;
import com.ixrania.androsynth.d.a.Graph;
import com.ixrania.androsynth.d.a.Node;
import com.ixrania.androsynth.ui.graph.editor.NodeFactory;
import com.ixrania.androsynth.ui.graph.editor.NodeWidget;

public class PotentiometerNodeFactory implements NodeFactory {

    @Override
    public NodeWidget create(final Graph model, final Node node, final j skin) {
        return createNode(model, (SignalNode) node, skin);
    }

    public NodeWidget createNode(final Graph model, final SignalNode element, final j skin) {
        // Only parameter 0 gets a control. An element without parameters throws from get(0).
        final Parameter parameter = (Parameter) element.getParameters().get(0);
        final PotentiometerNode potentiometerNode = new PotentiometerNode(parameter, skin);
        potentiometerNode.addOutputPin(element.getOutput());
        potentiometerNode.Y();
        return potentiometerNode;
    }

    // Knob size that fits a 100 px node once its frame insets are removed
    static float computeWidth(final NodeWidget node) {
        // For example, if getFrame().c() and d() return 6 and 6, the knob is 100 - 12 - 4 = 84 px
        // square.
        return 100 - (node.getFrame().c() + node.getFrame().d()) - 4;
    }

    static class PotentiometerNode extends NodeWidget {
        private Knob knob;

        public PotentiometerNode(final Parameter parameter, final j skin) {
            super("potar", skin);
            knob = new Knob(parameter, skin);
            // Called after super(...), so this node's frame is already available to computeWidth.
            final float size = computeWidth(this);
            knob.c(size, size);
            setContents(knob);
        }

        @Override
        public void setHighlighted(final boolean highlighted) {
            // Uses the same two constants as AttenuatorNode, so both knob styles highlight alike.
            knob.a(highlighted ? com.badlogic.gdx.graphics.b.e : com.badlogic.gdx.graphics.b.b);
        }
    }
}
