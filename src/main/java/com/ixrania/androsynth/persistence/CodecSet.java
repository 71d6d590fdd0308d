/*
 * Holds the codecs for one file-format version: effect chains, tracker, sampler, connection graph
 * and layout. Fields are final and set once, and graph and layout are null when built with the
 * three-argument constructor. The whole set is passed into each codec call, so a codec can reach
 * the others of its version.
 */
package com.ixrania.androsynth.persistence;

import com.ixrania.androsynth.persistence.effect.Codec;

public class CodecSet {
    private final Codec effectCodec;
    private final Codec trackCodec;
    private final Codec samplerCodec;
    private final Codec graphCodec;
    private final Codec layoutCodec;

    /**
     * Leaves the graph and layout codecs null, as in the version 1–3 sets.
     */
    public CodecSet(Codec effectCodec, Codec trackCodec, Codec samplerCodec) {
        this(effectCodec, trackCodec, samplerCodec, null, null);
    }

    public CodecSet(Codec effectCodec, Codec trackCodec, Codec samplerCodec, Codec graphCodec, Codec layoutCodec) {
        this.effectCodec = effectCodec;
        this.trackCodec = trackCodec;
        this.samplerCodec = samplerCodec;
        this.graphCodec = graphCodec;
        this.layoutCodec = layoutCodec;
    }

    public Codec getEffectCodec() {
        return effectCodec;
    }

    public Codec getTrackCodec() {
        return trackCodec;
    }

    public Codec getSamplerCodec() {
        return samplerCodec;
    }

    public Codec getGraphCodec() {
        return graphCodec;
    }

    public Codec getLayoutCodec() {
        return layoutCodec;
    }
}
