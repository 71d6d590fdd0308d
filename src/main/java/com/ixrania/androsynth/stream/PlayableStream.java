package com.ixrania.androsynth.stream;

import com.ixrania.common.math.AudioException;
import com.ixrania.common.math.SampleSource;

/**
 * Sample source which needs to be opened and closed
 */
public interface PlayableStream extends SampleSource {

    /**
     * Prepares the stream for reading. Pair it with close.
     */
    public void open() throws AudioException;

    public void close();

}
