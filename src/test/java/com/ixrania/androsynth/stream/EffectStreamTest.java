/*
 * Puts a synthetic stereo sine through an EffectStream whose chain holds the built-in low-pass
 * graph loaded from resources, then measures the output peak over the second half second. A 500 Hz
 * tone must come through near full scale, while a 4000 Hz tone must drop to about 0.06.
 */
package com.ixrania.androsynth.stream;

import static org.junit.Assert.assertEquals;

import com.ixrania.androsynth.element.ElementGraph;
import com.ixrania.androsynth.element.effect.Effect;
import com.ixrania.androsynth.element.effect.EffectChain;
import com.ixrania.androsynth.persistence.ProjectStorage;
import com.ixrania.common.math.SampleSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectStreamTest {

	/** Peak of the second half second of a stereo sine of the given frequency after the built-in low-pass (1000 Hz). */
	private static double lowPassPeak(final double hz) throws Exception {
		ElementGraph graph = (ElementGraph) ProjectStorage.loadGraphFromStream(
				EffectStreamTest.class.getResourceAsStream("/effects/LowPassEffect.json")).getResult();
		EffectChain chain = new EffectChain();
		chain.addEffect(new Effect(graph, null));
		EffectStream stream = new EffectStream(new SampleSource() {
			// Counts frames across calls, so the sine keeps its phase from one 512-frame read to
			// the next.
			int frame;

			public int read(double[] buffer, int offset, int count) {
				for (int i = offset; i < offset + count; i++, frame++)
					buffer[2 * i] = buffer[2 * i + 1] = Math.sin(2 * Math.PI * hz * frame / 44100);
				return count;
			}

			public int getSampleRate() {
				return 44100;
			}

			public int getChannels() {
				return 2;
			}
		}, null);
		stream.setEffect(chain);
		double[] block = new double[1024];
		double peak = 0;
		// Reads 87 blocks of 512 frames; only blocks whose start is past 22050 count, the first
		// being at 22528, so the filter has settled before the peak is taken.
		for (int n = 0; n < 44100; n += 512) {
			stream.read(block, 0, 512);
			for (int i = 0; n > 22050 && i < block.length; i++)
				peak = Math.max(peak, Math.abs(block[i]));
		}
		return peak;
	}

	@Test
	public void lowPassEffectPassesLowToneAndAttenuatesHighTone() throws Exception {
		assertEquals(0.97, lowPassPeak(500), 0.02);
		assertEquals(0.062, lowPassPeak(4000), 0.01);
	}
}
