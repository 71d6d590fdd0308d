package com.ixrania.common.math;

import com.ixrania.common.state.Volume;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AudioStream implements SampleSource {
    private boolean muted;
    private boolean freezeRequested;
    private boolean frozen;
    /**
     * Exactly one frame, length equal to the channel count at capture time.
     */
    private double[] frozenFrame;

    private SampleSource source = SampleSource.SILENCE;
    private boolean sourceSet;

    private List listeners = new ArrayList();
    private Volume volume;

    public AudioStream(Volume volume) {
        this.volume = volume;
    }

    /**
     * If <code>frozen</code> is true and stream is NOT yet frozen,
     *      the next frame received is kept and repeated until the stream is unfrozen
     * Otherwise, if stream is ALREADY frozen, it is unfrozen
     */
    public void setFrozen(boolean frozen) {
        // A true request only marks the freeze; the frame is captured during the next read. A
        // false request, or any call while already frozen, unfreezes.
        if (frozen && !this.frozen) {
            this.freezeRequested = true;
        } else {
            this.freezeRequested = false;
            if (this.frozen) {
                this.frozen = false;
            }
        }
    }

    public boolean isFrozen() {
        return frozen;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public synchronized void setSource(SampleSource source) {
        // Clearing both freeze flags keeps a frame captured with the old channel count from being
        // replayed for the new source.
        this.source = source;
        sourceSet = true;
        frozen = false;
        freezeRequested = false;
    }

    public Volume getVolume() {
        return volume;
    }

    public synchronized void addListener(AudioListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(AudioListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getSampleRate() {
        return source.getSampleRate();
    }

    @Override
    public int getChannels() {
        return source.getChannels();
    }

    /**
     * @see SampleSource#read(double[], int, int)
     * @return the number of frames actually read, or 0 if the source has ended
     */
    @Override
    public synchronized int read(double[] buffer, int offset, int count) {
        SampleSource currentSource = source;
        int channels = currentSource.getChannels();
        int sampleRate = currentSource.getSampleRate();

        if (freezeRequested) {
            count = 1; // Retrieve only 1 frame, then freeze
        }

        if (!frozen) { // Audio not frozen, stream all frames
            // A source returning -1 becomes count 0, so listeners and the caller see zero frames.
            sourceSet = false;
            count = currentSource.read(buffer, offset, count);
            // An ended source gives way to silence, unless it was set again while reading.
            if (count == -1) {
                if (!sourceSet) source = new SampleSource.Silence(channels, sampleRate);
                count = 0;
            }
        } else { // Audio frozen, restore single frame
            for (int frame = 0; frame < count; frame++) {
                System.arraycopy(frozenFrame, 0, buffer, (offset + frame) * channels, channels);
            }
        }

        // The frame is copied before the mute and volume steps, which then act on each replay.
        // With count 0 the request stays pending for the next read.
        if (freezeRequested && count >= 1) {
            frozenFrame = new double[channels];
            System.arraycopy(buffer, (offset + count - 1) * channels, frozenFrame, 0, channels);
            frozen = true;
            freezeRequested = false;
        }

        if (muted) { // Mute retrieved data
            Arrays.fill(buffer,
                    offset * channels,
                    (offset + count) * channels,
                    0);
        }

        // Listeners run while the lock is held, so add and remove cannot change the list during
        // the loop; they also see the data before volume scaling.
        for (int i = 0; i < listeners.size(); i++) {
            ((AudioListener) listeners.get(i)).onSamples(buffer, offset, count, channels, sampleRate);
        }

        // Muting skips the volume step, since the data has just been zeroed.
        if (!muted) {
            double volume = this.volume.getValue();
            for (int i = (offset * channels); i < ((offset + count) * channels); i++) {
                buffer[i] *= volume;
            }
        }

        return count;
    }
}
