/*
 * Tracks a peak level and a clip flag for each channel of interleaved audio blocks. onSamples
 * raises each channel's peak to its largest absolute sample, pinning it at 1.0 and latching the
 * clip flag on any sample above 1. decay takes the elapsed time, lowers peaks linearly and clears
 * clip flags after a hold time.
 */
package com.ixrania.androsynth.envelope;

import com.ixrania.common.math.AudioListener;
import com.ixrania.common.util.Units;

/**
 * Analyzer which follows peak level of audio signal.
 */
public class EnvelopeFollower implements AudioListener {

    private EnvelopeState state;

    private static final double PEAK_DECAY_SECONDS = 1.0;
    private static final double CLIP_HOLD_SECONDS = 0.4;

    public EnvelopeFollower() {
        state = new EnvelopeState(0);
    }

    public void decay(float elapsedSeconds) {
        //decay states and clipping
        for (int i = 0; i < state.decays.length; i++) {
            // A clip resets this timer to 1.0, so four calls of 0.11 s bring it to -0.1 and clear
            // the flag.
            state.decays[i] -= elapsedSeconds / CLIP_HOLD_SECONDS;
            if (state.decays[i] < 0) {
                //only display clipping for a certain time
                state.clipped[i] = false;
            }
        }

        //apply decay to peak
        for (int i = 0; i < state.peaks.length; i++) {
            // A peak of 0.8 reaches 0 after 0.8 s of elapsed time.
            state.peaks[i] -= elapsedSeconds / PEAK_DECAY_SECONDS;
            if (state.peaks[i] < 0) {
                state.peaks[i] = 0;
            }
        }
    }

    @Override
    public void onSamples(double[] data, int offset, int length, int channels, int rate) {
        // Resizing comes before the empty check, so even a zero-length block with a new channel
        // count discards all peaks and flags.
        if (channels != state.size) {
            state = new EnvelopeState(channels);
        }
        if (length == 0) {
            return;
        }
        for (int f = 0; f < length; f++) {
            for (int ch = 0; ch < channels; ch++) {

                // offset counts frames, not samples: frame f of channel ch sits at (offset + f) *
                // channels + ch.
                double value = data[(offset + f) * channels + ch];

                if (value < 0) {
                    value = -value;
                }
                if (value > 1) {
                    state.clipped[ch] = true;
                    state.decays[ch] = 1.0;
                    state.peaks[ch] = 1.0;
                } else if (value > state.peaks[ch]) {
                    state.peaks[ch] = value;
                }
            }
        }
    }

    public double getLevel(int channel) {
        // Out-of-range channels clamp to the nearest one; before any samples arrive there are no
        // channels and the level is 0.
        return state.peaks.length == 0 ? 0 : state.peaks[Units.clamp(channel, 0, state.peaks.length - 1)];
    }

    public boolean isClipped(int channel) {
        return state.clipped.length == 0 ? false : state.clipped[Units.clamp(channel, 0, state.clipped.length - 1)];
    }

    private static class EnvelopeState {
        public EnvelopeState(int channels) {
            peaks = new double[channels];
            decays = new double[channels];
            clipped = new boolean[channels];
            size = channels;
        }

        double[] peaks;

        double[] decays;

        boolean[] clipped;

        int size;
    }
}
