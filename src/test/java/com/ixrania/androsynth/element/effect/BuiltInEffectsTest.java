/*
 * Checks each built-in effect by running a test tone through a chain holding only that effect and
 * measuring what comes out. tone builds an interleaved stereo buffer, run feeds it through the
 * chain, and peak, swing, wobble and pitch measure the left channel, most of them over the second
 * second, after the effect has settled. expect records every value out of its range instead of
 * failing at once, and the one assertion at the end reports them all. The AppDriver is created
 * before any effect is made.
 */
package com.ixrania.androsynth.element.effect;

import static com.ixrania.androsynth.element.effect.EffectDefinition.*;
import static org.junit.Assert.assertEquals;

import com.ixrania.androsynth.AppDriver;
import com.ixrania.androsynth.d.a.Node;
import com.ixrania.androsynth.element.Parameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each built-in effect, loaded as the app loads it into an effect chain, on a test tone at 44100 Hz. */
@RunWith(RobolectricTestRunner.class)
public class BuiltInEffectsTest {
	private static final int RATE = 44100;

	/** Two seconds of stereo sine, sounding for the first burst seconds. */
	private static double[] tone(double hz, double amplitude, double burst) {
		// 4 * RATE doubles hold two seconds of left/right pairs; samples after the burst stay 0,
		// so the silence after a short burst shows what the effect adds on its own.
		double[] samples = new double[4 * RATE];
		for (int i = 0; i < burst * RATE; i++)
			samples[2 * i] = samples[2 * i + 1] = amplitude * Math.sin(2 * Math.PI * hz * i / RATE);
		return samples;
	}

	/**
	 * A control of 0 leaves the graph's parameters as loaded, so no control can be set to exactly
	 * 0 through this method.
	 */
	private static double[] run(EffectDefinition definition, double[] samples, double control) throws Exception {
		EffectChain chain = new EffectChain();
		Effect effect = definition.createEffect();
		if (control != 0) // sets every control of the graph (the equalizer's bands)
			for (Node node : (Iterable<Node>) effect.getChain().getNodes())
				if (node.getParameters().size() == 1 && ((Parameter) node.getParameters().get(0)).getName().equals("value"))
					((Parameter) node.getParameters().get(0)).setValue(control);
		chain.addEffect(effect);
		chain.configure(2, RATE);
		// The 88200 frames go in blocks of 512; the last block is the 136 frames left after 172
		// full blocks.
		for (int frame = 0; frame < samples.length / 2; frame += 512)
			chain.process(samples, frame, Math.min(512, samples.length / 2 - frame));
		// Returns the array it was given, so callers measure whatever process left in it.
		return samples;
	}

	/** The peak of the left channel between the two times (s). */
	private static double peak(double[] samples, double from, double to) {
		double peak = 0;
		// i counts frames, so 2 * i is the left sample; the length check stops a window that runs
		// past the buffer's end.
		for (int i = (int) (from * RATE); i < to * RATE && 2 * i < samples.length; i++)
			peak = Math.max(peak, Math.abs(samples[2 * i]));
		return peak;
	}

	/** How much the level of the second second swings: the ratio of the loudest to the softest 20 ms. */
	private static double swing(double[] samples) {
		double max = 0, min = Double.MAX_VALUE;
		for (double t = 1; t < 2; t += 0.02) {
			max = Math.max(max, peak(samples, t, t + 0.02));
			min = Math.min(min, peak(samples, t, t + 0.02));
		}
		// Example: windows peaking at 0.5 and 0.25 give 2. A window with no sound makes min 0 and
		// the ratio infinite, which fails every range checked here.
		return max / min;
	}

	/** The ratio of the longest to the shortest period of the second second (rising zero crossings). */
	private static double wobble(double[] samples) {
		double longest = 0, shortest = Double.MAX_VALUE;
		// A rising crossing is where the previous left sample is negative and this one is not;
		// last starts at -1, so the first crossing only marks a start.
		for (int i = RATE + 1, last = -1; i < 2 * RATE; i++)
			if (samples[2 * i - 2] < 0 && samples[2 * i] >= 0) {
				if (last >= 0) {
					longest = Math.max(longest, i - last);
					shortest = Math.min(shortest, i - last);
				}
				last = i;
			}
		// An unchanged 1000 Hz tone has periods of 44 and 45 samples (44.1 on average), a ratio
		// near 1.023, well below the 1.08 that vibrato must reach.
		return longest / shortest;
	}

	/** The pitch of the second second (Hz), from its rising zero crossings. */
	private static int pitch(double[] samples) {
		int crossings = 0;
		for (int i = RATE + 1; i < 2 * RATE; i++)
			if (samples[2 * i - 2] < 0 && samples[2 * i] >= 0) crossings++;
		// Over one second the count of rising crossings is the frequency: 440 Hz raised by half
		// gives about 660.
		return crossings;
	}

	private static double gain(EffectDefinition definition, double hz, double control) throws Exception {
		// Example: a peak of 2 from the 0.5 tone gives a gain of 4, about +12 dB.
		return peak(run(definition, tone(hz, 0.5, 2), control), 1, 2) / 0.5;
	}

	private final StringBuilder failures = new StringBuilder();

	private void expect(String what, double value, double min, double max) {
		// The negated test also records NaN, which fails both comparisons.
		if (!(value >= min && value <= max)) failures.append(what).append(": ").append(value).append('\n');
	}

	@Test
	public void eachBuiltInEffectChangesATestToneAsItsNameSays() throws Exception {
		new AppDriver(); // the built-in effects are read through the app's library
		expect("LOW_PASS passes 500 Hz", gain(LOW_PASS, 500, 0), 0.95, 1);
		expect("LOW_PASS cuts 4 kHz", gain(LOW_PASS, 4000, 0), 0, 0.1);
		expect("HIGH_PASS passes 4 kHz", gain(HIGH_PASS, 4000, 0), 0.95, 1.01);
		expect("HIGH_PASS cuts 250 Hz", gain(HIGH_PASS, 250, 0), 0, 0.1);
		expect("RESONATOR lifts 1 kHz by 12 dB", gain(RESONATOR, 1000, 0), 3.8, 4.2);
		expect("RESONATOR leaves 100 Hz", gain(RESONATOR, 100, 0), 0.95, 1.05);
		expect("EQUALIZER is flat as shipped", gain(EQUALIZER, 1000, 0), 0.99, 1.01);
		expect("EQUALIZER lifts with its bands at +12 dB", gain(EQUALIZER, 1000, 12), 4, 16);
		expect("WAH_WAH sweeps the level", swing(run(WAH_WAH, tone(1000, 0.5, 2), 0)), 3, 1e9);
		double[] chorus = run(CHORUS, tone(1000, 1, 0.01), 0);
		// The 10 ms burst has ended before 0.015 s, so this window holds only the delayed copy.
		expect("CHORUS adds a half copy 17-23 ms later", peak(chorus, 0.015, 0.04), 0.45, 0.55);
		expect("CHORUS adds nothing else", peak(chorus, 0.04, 2), 0, 0.001);
		// Inputs of 1 and 0.05 are 26 dB apart (20 log10 20); an output ratio of 2 to 10 means the
		// effect narrows them to between 6 and 20 dB.
		expect("COMPRESSOR narrows 26 dB", peak(run(COMPRESSOR, tone(1000, 1, 2), 0), 1, 2)
				/ peak(run(COMPRESSOR, tone(1000, 0.05, 2), 0), 1, 2), 2, 10);
		expect("FLANGE sweeps a comb", swing(run(FLANGE, tone(1000, 0.5, 2), 0)), 3, 1e9);
		expect("PITCH raises 440 Hz by half", pitch(run(PITCH, tone(440, 0.5, 2), 0)) / 440.0, 1.45, 1.55);
		double[] echo = run(ECHO, tone(1000, 1, 0.01), 0);
		expect("ECHO is silent after the tone", peak(echo, 0.01, 0.29), 0, 0.001);
		expect("ECHO repeats at 0.3 s at half", peak(echo, 0.29, 0.32), 0.45, 0.55);
		expect("ECHO repeats again at a quarter", peak(echo, 0.59, 0.62), 0.2, 0.3);
		double[] reverb = run(REVERB, tone(1000, 1, 0.01), 0);
		expect("REVERB leaves a tail", peak(reverb, 0.05, 0.15), 0.05, 0.5);
		expect("REVERB's tail fades", peak(reverb, 1, 2), 0, 0.001);
		expect("PHASING sweeps notches", swing(run(PHASING, tone(1000, 0.5, 2), 0)), 3, 1e9);
		double[] vibrato = run(VIBRATO, tone(1000, 0.5, 2), 0);
		expect("VIBRATO wavers the pitch", wobble(vibrato), 1.08, 1.3);
		expect("VIBRATO keeps the level", swing(vibrato), 1, 1.05);
		expect("TREMOLO wavers the level by half", swing(run(TREMOLO, tone(1000, 0.5, 2), 0)), 1.8, 2.2);
		// Comparing with "" makes a failure show every failed check, one per line.
		assertEquals("", failures.toString());
	}
}
