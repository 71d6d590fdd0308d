/*
 * Wraps a SampleSource so each read passes through an EffectChain in place, while reporting the
 * source's own channel count and rate.
 */
package com.ixrania.androsynth.stream;

import com.ixrania.androsynth.element.effect.EffectChain;
import com.ixrania.common.math.SampleSource;

/**
 * Processes audio from a source through an effect
 */
public class EffectStream implements SampleSource {

    private SampleSource source;

    private EffectChain effect;

    public EffectStream(SampleSource source, EffectChain effect) {
        this.source = source;
        this.effect = effect;
    }

    public EffectChain getEffect() {
        return effect;
    }

    /**
     * A new chain is configured for the source's format before it is swapped in; null turns
     * processing off.
     */
    public void setEffect(EffectChain effect) {
        if (effect != null) {
            effect.configure(getChannels(), getSampleRate());
        }
        this.effect = effect;
    }

    @Override
    public int getSampleRate() {
        return source.getSampleRate();
    }

    @Override
    public int getChannels() {
        return source.getChannels();
    }

    @Override
    public int read(double[] buffer, int offset, int length) {
        int read = source.read(buffer, offset, length);
        // -1 marks the end of the source, so nothing is processed then; otherwise only the samples
        // just read are processed.
        if (read != -1 && effect != null) {
            effect.process(buffer, offset, read);
        }
        return read;
    }
}
