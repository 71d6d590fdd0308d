package com.ixrania.androsynth.persistence;

import com.ixrania.androsynth.persistence.effect.EffectCodec;

/**
 * One codec per project part for a single file version. Each codec receives the whole set so it
 * can hand nested parts to the others.
 */
public class CodecSet {
    private final EffectCodec effectCodec;
    private final EffectCodec trackCodec;
    private final EffectCodec samplerCodec;
    private final EffectCodec graphCodec;
    private final EffectCodec layoutCodec;

    /**
     * Leaves the graph and layout codecs null, as in the version 1–3 sets.
     */
    public CodecSet(EffectCodec effectCodec, EffectCodec trackCodec, EffectCodec samplerCodec) {
        this(effectCodec, trackCodec, samplerCodec, null, null);
    }

    public CodecSet(EffectCodec effectCodec, EffectCodec trackCodec, EffectCodec samplerCodec, EffectCodec graphCodec, EffectCodec layoutCodec) {
        this.effectCodec = effectCodec;
        this.trackCodec = trackCodec;
        this.samplerCodec = samplerCodec;
        this.graphCodec = graphCodec;
        this.layoutCodec = layoutCodec;
    }

    public EffectCodec getEffectCodec() {
        return effectCodec;
    }

    public EffectCodec getTrackCodec() {
        return trackCodec;
    }

    public EffectCodec getSamplerCodec() {
        return samplerCodec;
    }

    public EffectCodec getGraphCodec() {
        return graphCodec;
    }

    public EffectCodec getLayoutCodec() {
        return layoutCodec;
    }
}
