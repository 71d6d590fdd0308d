package com.ixrania.common.math;

import static org.junit.Assert.*;

import com.ixrania.common.state.Gain;

import java.util.Arrays;

import org.junit.Test;

/** The mixer stream when its source ends: the player must get frames, not empty reads it would spin on. */
public class AudioStreamTest {

	/** A mono source at 22050 Hz giving one block of the value, then ending (or calling onEnd on the end). */
	private static class Once extends SampleSource.Silence {
		private final double value;
		private boolean done;

		Once(double value) {
			super(1, 22050);
			this.value = value;
		}

		@Override
		public int read(double[] buffer, int offset, int count) {
			if (done) {
				onEnd();
				return -1;
			}
			done = true;
			Arrays.fill(buffer, offset, offset + count, value);
			return count;
		}

		void onEnd() {
		}
	}

	@Test
	public void anEndedSourceGivesWayToSilenceFrames() {
		AudioStream stream = new AudioStream(new Gain(1));
		final int[] heard = new int[1];
		stream.addListener((buffer, offset, count, channels, rate) -> heard[0] += count);
		stream.setSource(new Once(0.5));
		double[] buffer = new double[4];
		assertEquals(4, stream.read(buffer, 0, 4));
		assertEquals(0, stream.read(buffer, 0, 4)); // the read that meets the end
		for (int i = 0; i < 3; i++) {
			Arrays.fill(buffer, 9);
			assertEquals(4, stream.read(buffer, 0, 4));
			assertArrayEquals(new double[4], buffer, 0);
		}
		assertEquals(16, heard[0]);
		assertEquals(1, stream.getChannels());
		assertEquals(22050, stream.getSampleRate());
	}

	@Test
	public void aSourceSetAgainWhileEndingKeepsPlaying() {
		final AudioStream stream = new AudioStream(new Gain(0.5));
		final Once next = new Once(0.8);
		stream.setSource(new Once(0.2) {
			@Override
			void onEnd() {
				stream.setSource(next); // as TrackerScreen.onEnd plays its renderer again
			}
		});
		double[] buffer = new double[4];
		stream.read(buffer, 0, 4);
		assertEquals(0, stream.read(buffer, 0, 4));
		assertEquals(4, stream.read(buffer, 0, 4));
		assertArrayEquals(new double[] { 0.4, 0.4, 0.4, 0.4 }, buffer, 1e-9);
	}

	@Test
	public void aFrozenFrameIsScaledOnceEachReplay() {
		AudioStream stream = new AudioStream(new Gain(0.5));
		stream.setSource(new Once(0.8));
		stream.setFrozen(true);
		double[] buffer = new double[4];
		assertEquals(1, stream.read(buffer, 0, 4));
		assertEquals(0.4, buffer[0], 1e-9);
		assertEquals(4, stream.read(buffer, 0, 4));
		assertArrayEquals(new double[] { 0.4, 0.4, 0.4, 0.4 }, buffer, 1e-9);
	}
}
