package com.ixrania.androsynth.ui.instrument;

import com.badlogic.gdx.f.a.a.j;
import com.badlogic.gdx.f.a.b_2;
import com.ixrania.androsynth.d.a.Pin;
import com.ixrania.androsynth.ui.controls.Oscilloscope;
import com.ixrania.androsynth.ui.controls.ValueLabel;
import com.ixrania.androsynth.ui.graph.editor.InputMapping;
import com.ixrania.androsynth.ui.graph.editor.NodeBuilder;
import com.ixrania.androsynth.ui.graph.editor.NodeWidget;

/**
 * VCO node: the waveform pin is shown as the wave the VCO plays, drawn by an oscilloscope that
 * follows the waveform and duty cycle inputs.
 */
public class VcoNodeFactory extends NodeBuilder {

    private Oscilloscope oscilloscope;

    @Override
    protected b_2 createPinWidget(final NodeWidget node, final Pin p, final j skin) {
        if ("dutycycle".equals(p.getName())) {
            // Pins come in definition order, so the duty cycle row of a node is built just before
            // its waveform row, which shows this oscilloscope.
            final Oscilloscope scope = new Oscilloscope();
            oscilloscope = scope;
            return new ValueLabel(skin, "smallLabel", InputMapping.IDENTITY) {
                @Override
                public void onValue(final double value) {
                    super.onValue(value);
                    scope.setGain(value);
                }
            };
        } else if ("waveform".equals(p.getName())) {
            return oscilloscope;
        }
        return super.createPinWidget(node, p, skin);
    }
}
