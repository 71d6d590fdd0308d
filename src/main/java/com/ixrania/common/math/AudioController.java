package com.ixrania.common.math;

/**
 * Playback control: start, pause, stop and reset, plus freeze, looping and source selection.
 */
public interface AudioController {
    boolean isRangeValid(int offset, int count);
    boolean isFrozen();
    void setFrozen(boolean freezeState);
    boolean isPlaying();

    void stop();
    void pause();
    void start();
    void reset() throws AudioException;
    void setSource(SampleSource source) throws AudioException;

    boolean isLooping();
}
