package com.ixrania.common.math;

import java.util.Arrays;

public interface SampleSource {
    /**
     * Shared stereo silence at 44100 Hz, used as a default source.
     */
    SampleSource SILENCE = new Silence(2, 44100);

    /**
     * Retrieved sample are kept by the caller.
     * SampleSource is responsible to fill buffer with <code>count</code> frames,
     * placing them at the <code>offset</code> frame
     *
     * @param buffer Destination buffer
     * @param offset Offset in frames (as opposed to samples).
     * @param count Number of frames to read.
     * @return The number of frames actually read, -1 if no frames were read (end of stream)
     */
    int read(double[] buffer, int offset, int count);

    int getSampleRate();

    int getChannels();

    /**
     * Returns zeros forever and never returns -1, so it never ends.
     */
    class Silence implements SampleSource {
        private int sampleRate;
        private int channels;

        public Silence(int channels, int sampleRate) {
            this.channels = channels;
            this.sampleRate = sampleRate;
        }

        @Override
        public int read(double[] buffer, int offset, int count) {
            // Buffers are interleaved: with 2 channels, offset 3 and count 4, indices 6 up to 13
            // are zeroed. A buffer that is too short makes Arrays.fill throw.
            Arrays.fill(buffer, offset * channels, (offset + count) * channels, 0);
            return count;
        }

        @Override
        public int getSampleRate() {
            return sampleRate;
        }

        @Override
        public int getChannels() {
            return channels;
        }
    }

}
