/*
 * Builds the tuner's node for the graph editor: the usual titled node, with a label below it that
 * polls the tuner's output and shows it as a frequency.
 */
package com.ixrania.androsynth.ui.instrument;

import com.badlogic.gdx.f.a.a.j;
import com.ixrania.androsynth.d.a.Graph;
import com.ixrania.androsynth.element.SignalNode;
import com.ixrania.androsynth.ui.controls.ValueLabel;
import com.ixrania.androsynth.ui.graph.editor.InputMapping;
import com.ixrania.androsynth.ui.graph.editor.NodeBuilder;
import com.ixrania.androsynth.ui.graph.editor.TitledNode;

/**
 * Tuner node: besides its input row it shows the pitch the tuner detects, its output, in Hz.
 */
public class TunerNodeFactory extends NodeBuilder {

    @Override
    protected TitledNode createTitledNode(final Graph model, final SignalNode element, final j skin) {
        final TitledNode node = super.createTitledNode(model, element, skin);
        // The label takes the node's content area and keeps a reference to the element, so it
        // reads the live output.
        node.setContents(new PitchLabel(element, skin));
        return node;
    }

    private static class PitchLabel extends ValueLabel {
        private float elapsed;
        /**
         * NaN never equals any value, so the first poll always shows a value.
         */
        private double lastValue = Double.NaN;
        private SignalNode tuner;

        public PitchLabel(final SignalNode tuner, final j skin) {
            super(skin, "mediumLabel", InputMapping.FREQUENCY);
            this.tuner = tuner;
        }

        @Override
        public void a(final float delta) {
            elapsed += delta;
            // Polled every 0.1 s like the pin values, and refreshed only on change.
            if (elapsed > .1f) {
                final double value = tuner.getOutputValue();
                // An unchanged reading skips onValue, so the label text is not rebuilt.
                if (lastValue != value) {
                    onValue(value);
                    lastValue = value;
                }
                // The count restarts at zero and drops any time past 0.1 s, so polls come at least
                // 0.1 s apart.
                elapsed = 0;
            }
            // The base update runs every frame, not only on the frames that poll.
            super.a(delta);
        }
    }
}
