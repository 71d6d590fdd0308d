/*
 * Builds an instrument graph in code, runs it through a GraphInstrument at 2 channels and 44.1
 * kHz, and checks the sound it renders. The graph has an unclamped control feeding a sine's
 * frequency, a gate control, an envelope between the sine and the output. With the gate off the
 * output is silent. Once gated, it reaches full scale at the expected pitch with equal channels,
 * and after release it fades.
 */
package com.ixrania.androsynth.instrument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixrania.androsynth.element.ElementDefinition;
import com.ixrania.androsynth.element.ElementGraph;
import com.ixrania.androsynth.element.OutputElement;
import com.ixrania.androsynth.element.Parameter;
import com.ixrania.androsynth.element.block.BaseElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GraphInstrumentTest {

	/**
	 * Largest absolute value from index from to the end of the array; an empty range gives 0,
	 * since p starts at 0.
	 */
	private static double peak(double[] d, int from) {
		double p = 0;
		for (int i = from; i < d.length; i++)
			p = Math.max(p, Math.abs(d[i]));
		return p;
	}

	/** InstrumentScreen's default graph: control → sine → envelope (gate) → output. */
	@Test
	public void defaultGraphIsSilentUntilGatedThenPlaysThePitch() {
		ElementGraph model = new ElementGraph();
		BaseElement control = new BaseElement(ElementDefinition.CONTROL_SINGLE_PARAMETER);
		((Parameter) control.getParameters().get(0)).setClamped(false);
		BaseElement gate = new BaseElement(ElementDefinition.CONTROL_SINGLE_PARAMETER);
		BaseElement gene = new BaseElement(ElementDefinition.GENE_SINUS);
		BaseElement enveloper = new BaseElement(ElementDefinition.FILTER_ENVELOPE);
		OutputElement output = new OutputElement();
		model.setConnectionName((Parameter) control.getParameters().get(0), "frequency");
		model.setConnectionName((Parameter) gate.getParameters().get(0), "gate");
		model.addNode(control);
		model.addNode(gene);
		model.addNode(gate);
		model.addNode(enveloper);
		model.addNode(output);
		model.connectNodes(control, gene, "frequency");
		model.connectNodes(gene, enveloper, "input");
		model.connectNodes(gate, enveloper, "gate");
		model.connectNodes(enveloper, output, "out");

		GraphInstrument instrument = new GraphInstrument(model);
		// Must come before any read: with 2 channels, read(buffer, 0, n) fills 2n interleaved
		// values.
		instrument.getGraph().configure(2, 44100);
		instrument.setFrequency(0.75); // 440 Hz
		instrument.setGate(false);
		double[] off = new double[2 * 4410];
		instrument.read(off, 0, 4410);
		assertEquals(0, peak(off, 0), 0);

		instrument.setGate(true);
		double[] on = new double[2 * 44100];
		instrument.read(on, 0, 44100);
		// The peak is taken from value 2 * 4410 on, so the envelope's attack has the first 0.1 s
		// to rise.
		assertTrue(peak(on, 2 * 4410) > 0.99);
		int crossings = 0;
		// Counts rising zero crossings of the left channel over one second, comparing each frame
		// with the one before; a 440 Hz sine crosses upward about 440 times, hence the tolerance
		// of 1.
		for (int i = 1; i < 44100; i++) {
			assertEquals(on[2 * i], on[2 * i + 1], 0);
			if (on[2 * i - 2] < 0 && on[2 * i] >= 0)
				crossings++;
		}
		assertEquals(440, crossings, 1);

		instrument.setGate(false);
		instrument.read(on, 0, 44100);
		// Only the second half second, from value 2 * 22050, must be below 0.01, so the envelope's
		// release may take up to half a second.
		assertTrue(peak(on, 2 * 22050) < 0.01);
	}
}
