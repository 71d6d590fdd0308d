/*
 * Chooses the button widget for a control node by finding which named graph parameter is connected
 * to it. A name of "frequency" yields a button that uses the piano image in both states. Any other
 * name, or no name, yields a gate button whose image changes on highlight.
 */
package com.ixrania.androsynth.ui.instrument;

import com.badlogic.gdx.f.a.a.e;
import com.badlogic.gdx.f.a.a.j;
import com.badlogic.gdx.f.a.b.o;
import com.ixrania.androsynth.element.ElementGraph;
import com.ixrania.androsynth.element.Parameter;
import com.ixrania.androsynth.element.SignalNode;
import com.ixrania.androsynth.d.a.Graph;
import com.ixrania.androsynth.ui.graph.editor.NodeBuilder;
import com.ixrania.androsynth.ui.graph.editor.TitledNode;

import java.util.List;

public class KeyboardNodeFactory extends NodeBuilder {

    @Override
    protected TitledNode createTitledNode(final Graph model, final SignalNode element, final j skin) {
        String name = null;
        final ElementGraph graph = (ElementGraph) model;
        // Look up the connection name bound to this node
        for (final Parameter parameter : (List<Parameter>) graph.getParameters()) {
            // Every parameter is scanned and the last match wins. If two parameters are bound to
            // the same node, the later one in getParameters order supplies the name.
            name = element == graph.getConnectedNode(parameter) ? parameter.getName() : name;
        }
        if (name == null) {
            // Unbound nodes are labelled "param." and therefore become gate buttons.
            name = "param.";
        }
        return "frequency".equals(name)
                ? new ButtonNode("note", name, "button_piano", "button_piano", skin)
                : new ButtonNode("gate", name, "button_gate_off", "button_gate_on", skin);
    }

    private class ButtonNode extends TitledNode {
        private e image;
        /**
         * Both regions are built once in the constructor, so setHighlighted only swaps the
         * drawable and loads nothing.
         */
        private o normalImage;
        private o highlightedImage;

        public ButtonNode(final String type, final String name, final String normalImageName, final String highlightedImageName, final j skin) {
            super(type, name, skin);
            normalImage = new o(skin.a(normalImageName));
            highlightedImage = new o(skin.a(highlightedImageName));
            image = new e(normalImage);
            setContents(image);
        }

        @Override
        public void setHighlighted(final boolean highlighted) {
            image.a(highlighted ? highlightedImage : normalImage);
        }
    }
}
