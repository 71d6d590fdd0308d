/*
 * Builds the editor widget for a node with a single parameter. create casts the node and hands it
 * to createNode, which takes the node's first parameter and wraps it in an AttenuatorNode. That
 * widget stacks a Knob bound to the parameter with a ParameterValueLabel that polls the same
 * parameter. Both are sized from PotentiometerNodeFactory.computeWidth. The node's first pin is
 * exposed as a parameter input and its output as an output pin.
 */
package com.ixrania.androsynth.ui.instrument;

import com.badlogic.gdx.f.a.a.j;
import com.badlogic.gdx.f.a.a.q;
import com.ixrania.androsynth.element.Parameter;
import com.ixrania.androsynth.element.SignalNode;
import com.ixrania.androsynth.d.a.Graph;
import com.ixrania.androsynth.d.a.Node;
import com.ixrania.androsynth.d.a.Pin;
import com.ixrania.androsynth.ui.graph.editor.InputMapping;
import com.ixrania.androsynth.ui.graph.editor.NodeFactory;
import com.ixrania.androsynth.ui.graph.editor.NodeWidget;
import com.ixrania.common.text.LocalizedStrings;

public class AttenuatorFactory implements NodeFactory {

    @Override
    public NodeWidget create(final Graph model, final Node node, final j skin) {
        // The cast assumes every node routed to this factory is a SignalNode; any other Node type
        // throws ClassCastException here.
        return createNode(model, (SignalNode) node, skin);
    }

    public NodeWidget createNode(final Graph model, final SignalNode element, final j skin) {
        // Only index 0 is used. An element with no parameters makes get(0) throw, and any further
        // parameters get no control.
        final Parameter parameter = (Parameter) element.getParameters().get(0);
        return new AttenuatorNode(element, parameter, skin);
    }

    private static class AttenuatorNode extends NodeWidget {
        private Knob knob;
        private q body;

        public AttenuatorNode(final SignalNode node, final Parameter parameter, final j skin) {
            super("attenuator", skin);
            // Localized keys win over the plain name whenever the node has any.
            setTitle(node.getKeys() != null ? LocalizedStrings.translate(node.getKeys()) : node.getName());
            knob = new Knob(parameter, skin);
            // Shares its sizing rule with PotentiometerNode, so both knob styles come out the same
            // size for the same frame.
            final float size = PotentiometerNodeFactory.computeWidth(this);
            knob.c(size, size);

            final ParameterValueLabel label = new ParameterValueLabel(node, skin);

            // Knob centered with the value label overlaid on its lower half
            body = new q() {
                @Override
                public float H() {
                    return size;
                }

                @Override
                public void b_() {
                    label.a((size - label.H()) / 2, -size/2);
                    knob.a(0, -size/2 + label.I() / 2);
                }
            };

            body.c(knob);
            body.c(label);

            // Pin 0 is the input that the body sits beside as its parameter widget; the knob and
            // the label both edit or show that same first parameter.
            addParameterWidget((Pin) node.getPins().get(0), body);
            addOutputPin(node.getOutput());
            Y();
        }

        @Override
        public void setHighlighted(final boolean highlighted) {
            knob.a(highlighted ? com.badlogic.gdx.graphics.b.e : com.badlogic.gdx.graphics.b.b);
        }
    }

    public static class ParameterValueLabel extends com.ixrania.androsynth.ui.controls.ValueLabel {
        /**
         * Seconds of frame time since the last poll; it is reset to 0 after each poll.
         */
        private float elapsed;
        /**
         * NaN never equals anything, so the first poll always refreshes. If the parameter itself
         * reports NaN, every poll refreshes.
         */
        private double lastValue = Double.NaN;
        private Parameter parameter;

        public ParameterValueLabel(final SignalNode node, final j skin) {
            super(skin, "smallLabel", InputMapping.IDENTITY);
            // Reads the same index-0 parameter that AttenuatorFactory binds to the knob, so label
            // and knob track one value.
            parameter = (Parameter) node.getParameters().get(0);
        }

        @Override
        public void a(final float delta) {
            elapsed += delta;
            // Poll the parameter at most every 100 ms and only refresh on change
            if (elapsed > .1f) {
                final double value = parameter.getValue();
                if (lastValue != value) {
                    onValue(value);
                    lastValue = value;
                }
                // Reset to zero rather than reduced by 0.1, so time past the threshold is dropped.
                // For example, deltas of 0.06 poll at 0.12, then again 0.12 later.
                elapsed = 0;
            }
            // The superclass step runs on every frame, polled or not.
            super.a(delta);
        }
    }
}
