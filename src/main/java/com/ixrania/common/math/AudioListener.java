package com.ixrania.common.math;

/**
 * Receives each block of samples read through an {@link AudioStream}, e.g. for level meters.
 */
public interface AudioListener {
    /**
     * @param buffer interleaved samples.
     * @param offset the first frame of the block.
     * @param count the number of frames in the block.
     * @param channels the number of channels per frame.
     * @param sampleRate the sample rate in Hz.
     */
    void onSamples(double[] buffer, int offset, int count, int channels, int sampleRate);
}
