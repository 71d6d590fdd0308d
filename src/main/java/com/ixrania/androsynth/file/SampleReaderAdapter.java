package com.ixrania.androsynth.file;

import com.ixrania.common.math.SampleSource;

/** Wraps a {@link SegmentReader} as a looping {@link SampleSource}.
 * <p>
 * When the wrapped reader hits its end (returns -1), it is rewound to its start,
 * {@link #onEndOfSource()} is called and 0 is returned instead of -1.</p>
 */
public abstract class SampleReaderAdapter implements SampleSource {
    private SegmentReader source;

    /**
     * The source must not be null; every method delegates to it.
     */
    public SampleReaderAdapter(SegmentReader source) {
        this.source = source;
    }

    @Override
    public int getSampleRate() {
        return source.getSampleRate();
    }

    @Override
    public int getChannels() {
        return source.getChannels();
    }

    /** Reads samples from the datasource with looping (infinite read) */
    @Override
    public int read(double[] samples, int offset, int max) {
        // Never returns -1. On the call that hits the end, the source is rewound, onEndOfSource
        // sees it at its start, and 0 is returned so the caller reads again.
        int read = source.read(samples, offset, max);
        if (read == -1) {
            source.seekToStart();
            onEndOfSource();
            read = 0;
        }
        return read;
    }

    /** Called when the source reaches its end, after it has been rewound to its start */
    protected abstract void onEndOfSource();
}
