package com.ixrania.androsynth.element;

import static com.ixrania.androsynth.element.ElementDefinition.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixrania.androsynth.element.block.BaseElement;
import com.ixrania.androsynth.util.Pitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of the native elements, each rendered through an ElementGraph, mono at 44100 Hz. */
@RunWith(RobolectricTestRunner.class)
public class ElementRulesTest {

	private static final int RATE = 44100, N = 22050;

	/**
	 * Renders def with its pins fed by (name, value) pairs: a Double is a constant, an Integer a
	 * sine of that many Hz.
	 */
	private static double[] render(ElementDefinition def, int frames, Object... pins) {
		ElementGraph graph = new ElementGraph();
		BaseElement element = new BaseElement(def);
		graph.addNode(element);
		for (int i = 0; i < pins.length; i += 2) {
			boolean tone = pins[i + 1] instanceof Integer;
			BaseElement value = new BaseElement(CONTROL_SINGLE_PARAMETER), source = value;
			Parameter p = (Parameter) value.getParameters().get(0);
			p.setClamped(false);
			p.setValue(tone ? Pitch.toOctave((Integer) pins[i + 1]) : (Double) pins[i + 1]);
			graph.addNode(value);
			if (tone) {
				graph.addNode(source = new BaseElement(GENE_SINUS));
				graph.connectNodes(value, source, "frequency");
			}
			graph.connectNodes(source, element, (String) pins[i]);
		}
		OutputElement output = new OutputElement();
		graph.addNode(output);
		graph.connectNodes(element, output, "out");
		graph.configure(1, RATE);
		double[] d = new double[frames];
		graph.read(d, 0, frames);
		return d;
	}

	/** Peak of the second half, after the filters settle. */
	private static double peak(double[] d) {
		double p = 0;
		for (int i = d.length / 2; i < d.length; i++)
			p = Math.max(p, Math.abs(d[i]));
		return p;
	}

	/** A graph made with a name, as effects name theirs, plays silence until it has an output link. */
	@Test
	public void aNamedGraphWithoutOutputLinkPlaysSilence() {
		ElementGraph graph = new ElementGraph("named");
		graph.configure(1, RATE);
		double[] d = { 1 };
		graph.read(d, 0, 1);
		assertEquals(0, d[0], 0);
	}

	@Test
	public void generatorsGiveTheirShapeAtTheirFrequency() {
		double period7 = Pitch.toOctave(RATE / 7.0);
		for (ElementDefinition def : new ElementDefinition[] { GENE_SINUS, GENE_COSINUS, GENE_TRIANGLE, GENE_SAWTOOTH, GENE_SQUARE }) {
			double[] d = render(def, 21, "frequency", period7);
			for (int k = 1; k < 21; k++) {
				double p = (k % 7) / 7.0, s = Math.sin(2 * Math.PI * p);
				double expected = def == GENE_SINUS ? s : def == GENE_COSINUS ? Math.cos(2 * Math.PI * p)
						: def == GENE_TRIANGLE ? Math.asin(s) * 2 / Math.PI : def == GENE_SAWTOOTH ? 2 * (p - Math.rint(p)) : Math.signum(s);
				if (k % 7 != 0)
					assertEquals(def + " sample " + k, expected, d[k], 1e-9);
			}
		}
		// VCO: waveform 1 selects the square, whose duty cycle is the share of the period spent high.
		int high = 0;
		for (double v : render(GENE_VCO, 4410, "frequency", Pitch.toOctave(441), "dutycycle", 0.25, "waveform", 1.0))
			high += v > 0 ? 1 : 0;
		assertEquals(1102, high, 20);
		assertEquals(1, GraphNative.getInstance().getVCOvalue(2, 0.2, 0.25), 0);
		assertEquals(-1, GraphNative.getInstance().getVCOvalue(2, 0.3, 0.25), 0);
	}

	@Test
	public void filtersPassAndStopTheirBands() {
		double at1k = Pitch.toOctave(1000);
		assertEquals(1, peak(render(FILTER_HIGHPASS, N, "input", 4000, "frequency", at1k)), 0.01);
		assertEquals(0.062, peak(render(FILTER_HIGHPASS, N, "input", 250, "frequency", at1k)), 0.01);
		assertEquals(1, peak(render(FILTER_BANDPASS, N, "input", 1000, "frequency", at1k)), 0.01);
		assertTrue(peak(render(FILTER_BANDPASS, N, "input", 50, "frequency", at1k)) < 0.1);
		assertTrue(peak(render(FILTER_NOTCH, N, "input", 1000, "frequency", at1k)) < 0.01);
		assertTrue(peak(render(FILTER_NOTCH, N, "input", 4000, "frequency", at1k)) > 0.9);
		// The resonator's quality and the equalizer's bands are gains in dB.
		assertEquals(3.98, peak(render(FILTER_RESONATOR, N, "input", 1000, "quality", 12.0, "frequency", at1k)), 0.02);
		assertEquals(2, peak(render(FILTER_EQUALIZER, N, "input", 1000, "band4", 6.0)), 0.02);
	}

	@Test
	public void operatorsTakeTheirPinsInOrder() {
		double[] direct = render(SPECIAL_INPUT, N, "input", 1000);
		double[] delayed = render(OPERATOR_DELAY, N, "input", 1000, "delay", 0.01);
		double[] sub = render(OPERATOR_SUB, N, "input", 1000, "operand", 0.25);
		double[] on = render(OPERATOR_SWITCH, N, "input+", 1000, "switch", 1.0);
		double[] off = render(OPERATOR_SWITCH, N, "input+", 1000, "switch", 0.0);
		for (int k = 0; k < N; k++) {
			assertEquals(k < 441 ? 0 : direct[k - 441], delayed[k], 1e-9);
			assertEquals(direct[k] - 0.25, sub[k], 1e-9);
			assertEquals(direct[k], on[k], 0);
			assertEquals(0, off[k], 0);
		}
		// The tuner gives the pitch of its input in octaves (440 Hz is 0.75).
		double[] tuned = render(EFFECT_TUNER, 8192, "input", 440);
		assertEquals(0.75, tuned[8191], 0.01);
	}
}
