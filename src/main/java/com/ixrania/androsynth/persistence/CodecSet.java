package com.ixrania.androsynth.persistence;

import com.ixrania.androsynth.persistence.effect.EffectCodec;

/**
 * One codec per project part for a single file version. Each codec receives the whole set so it
 * can hand nested parts to the others.
 */
public class CodecSet {
    private final EffectCodec effectCodec;
    private final EffectCodec trackCodec;
    private final EffectCodec elementCodec;
    private final EffectCodec patternCodec;
    private final EffectCodec settingsCodec;

    /**
     * Leaves the pattern and settings codecs null, as in the version 1–3 sets.
     */
    public CodecSet(EffectCodec effectCodec, EffectCodec trackCodec, EffectCodec elementCodec) {
        this(effectCodec, trackCodec, elementCodec, null, null);
    }

    public CodecSet(EffectCodec effectCodec, EffectCodec trackCodec, EffectCodec elementCodec, EffectCodec patternCodec, EffectCodec settingsCodec) {
        this.effectCodec = effectCodec;
        this.trackCodec = trackCodec;
        this.elementCodec = elementCodec;
        this.patternCodec = patternCodec;
        this.settingsCodec = settingsCodec;
    }

    public EffectCodec getEffectCodec() {
        return effectCodec;
    }

    public EffectCodec getTrackCodec() {
        return trackCodec;
    }

    public EffectCodec getElementCodec() {
        return elementCodec;
    }

    public EffectCodec getPatternCodec() {
        return patternCodec;
    }

    public EffectCodec getSettingsCodec() {
        return settingsCodec;
    }
}
