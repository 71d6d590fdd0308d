package com.ixrania.common.math;

/**
 * Playback control: reset, pause, stop and flush, plus the format check and source selection.
 */
public interface AudioController {
    boolean isFormatSupported(int sampleRate, int channels);
    boolean hasSource();
    void setPaused(boolean paused);
    boolean isPlaying();

    void stop();
    void flush();
    void stopAndWait();
    void reset() throws AudioException;
    void setSource(SampleSource source) throws AudioException;

    boolean isPaused();
}
