/*
 * Lists the built-in effects, each with a display name key, a resource path, an icon name and the
 * EffectParameter values it exposes. getURI builds a built-in effect LibraryUri from the
 * constant's name, and createEffect loads it through Effect.load rather than through the stored
 * path. The static finders scan values in declaration order and return null when nothing matches.
 */
package com.ixrania.androsynth.element.effect;

import com.ixrania.androsynth.persistence.PersistenceException;
import com.ixrania.androsynth.library.LibraryException;
import com.ixrania.androsynth.library.LibraryUri;
import com.ixrania.androsynth.messages.Keys;

import java.io.FileNotFoundException;

/**
 * Enumeration of all built-in effects.
 */
public enum EffectDefinition {

    LOW_PASS(Keys.EFFECT_LOW_PASS, "/effects/LowPassEffect.json", "effect_lowpass",
            EffectParameter.FREQUENCY, EffectParameter.QUALITY),
    HIGH_PASS(Keys.EFFECT_HIGH_PASS, "/effects/HighPassEffect.json", "effect_highpass",
            EffectParameter.FREQUENCY, EffectParameter.QUALITY),
    RESONATOR(Keys.EFFECT_RESONATOR, "/effects/ResonatorEffect.json", "effect_resonator",
            EffectParameter.FREQUENCY, EffectParameter.GAINDB),
    /**
     * EQUALIZER declares no parameters, so getParameterMapping returns null for any name.
     */
    EQUALIZER(Keys.EFFECT_EQUALIZER, "/effects/EqualizerEffect.json", "effect_equalizer"),
    WAH_WAH(Keys.EFFECT_WAH_WAH, "/effects/WahWahEffect.json", "effect_wahwah",
            EffectParameter.FREQUENCY, EffectParameter.QUALITY,
            EffectParameter.SPEED),
    /**
     * FREQUENCY_RATIO is named "ratio" like RATIO; each definition lists at most one of them, so
     * per-definition lookup of "ratio" is unambiguous.
     */
    CHORUS(Keys.EFFECT_CHORUS, "/effects/ChorusEffect.json", "effect_chorus",
            EffectParameter.FREQUENCY_RATIO, EffectParameter.GAIN),
    COMPRESSOR(Keys.EFFECT_COMPRESSOR, "/effects/CompressorEffect.json", "effect_compressor",
            EffectParameter.GAIN, EffectParameter.STRENGTH),
    FLANGE(Keys.EFFECT_FLANGE, "/effects/FlangeEffect.json", "effect_flange",
            EffectParameter.SPEED, EffectParameter.GAIN, EffectParameter.DELAY),
    PITCH(Keys.EFFECT_PITCH, "/effects/PitchEffect.json", "effect_pitch",
            EffectParameter.RATIO),
    ECHO(Keys.EFFECT_ECHO, "/effects/EchoEffect.json", "effect_echo",
            EffectParameter.GAIN, EffectParameter.DELAY),
    REVERB(Keys.EFFECT_REVERB, "/effects/ReverbEffect.json", "effect_reverb",
            EffectParameter.GAIN, EffectParameter.DELAY),
    PHASING(Keys.EFFECT_PHASING, "/effects/PhasingEffect.json", "effect_phasing",
            EffectParameter.FREQUENCY, EffectParameter.SPEED),
    VIBRATO(Keys.EFFECT_VIBRATO, "/effects/VibratoEffect.json", "effect_vibrato",
            EffectParameter.SPEED, EffectParameter.DEPTH),
    TREMOLO(Keys.EFFECT_TREMOLO, "/effects/TremoloEffect.json", "effect_tremolo",
            EffectParameter.SPEED, EffectParameter.DEPTH);

    private Keys nameKey;
    private String path;
    private String icon;
    private EffectParameter[] parameters;

    EffectDefinition(Keys nameKey, String path, String icon, EffectParameter... parameters) {
        // Store data
        this.nameKey = nameKey;
        this.path = path;
        this.icon = icon;
        this.parameters = parameters;
    }

    public Keys getNameKey() {
        return nameKey;
    }

    public String getPath() {
        return path;
    }

    public String getIcon() {
        return icon;
    }

    public LibraryUri getURI() {
        // The URI is built from name(), not from path, so renaming a constant changes the URI that
        // createEffect loads.
        return new LibraryUri("effect", "built-in", name());
    }

    /**
     * Matches on the parameter's string name, such as "frequency", not on the constant name.
     */
    public EffectParameter getParameterMapping(String name) {
        for (EffectParameter parameter : parameters) {
            if (parameter.getName().equals(name))
                return parameter;
        }
        return null;
    }

    /**
     * Matches name() exactly and with case, for example "LOW_PASS".
     */
    public static EffectDefinition findByName(String name) {
        for (EffectDefinition ed : values()) {
            if (ed.name().equals(name))
                return ed;
        }
        return null;
    }

    /**
     * A null key matches nothing and yields null.
     */
    public static EffectDefinition findByKey(Keys key) {
        for (EffectDefinition ed : values()) {
            if (ed.nameKey.equals(key))
                return ed;
        }
        return null;
    }

    public static EffectDefinition findByPath(String path) {
        for (EffectDefinition ed : values()) {
            if (ed.path.equals(path))
                return ed;
        }
        return null;
    }

    public Effect createEffect()
            throws PersistenceException, LibraryException, FileNotFoundException {
        // Every call loads and returns a new Effect.
        return Effect.load(getURI());
    }
}
