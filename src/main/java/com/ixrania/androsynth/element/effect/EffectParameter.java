/*
 * Enumerates effect parameter kinds, each with a lookup name, a display name key, a unit, a
 * logarithmic flag and a decibel flag. The static getParameterMapping scans the constants in
 * declaration order and returns the first one whose name matches, or null.
 */
package com.ixrania.androsynth.element.effect;

import com.ixrania.androsynth.messages.Keys;
import com.ixrania.androsynth.messages.Unit;

/**
 * List of all supported effect parameters. These parameters are named by their usage, not their
 * implementation.
 */
public enum EffectParameter {

    FREQUENCY("frequency", Keys.PARAMETER_FREQUENCY, Unit.HZ, true, false),
    QUALITY("quality", Keys.PARAMETER_QUALITY, Unit.NONE, false, false),
    STRENGTH("strength", Keys.PARAMETER_STRENGTH, Unit.NONE, false, false),
    FREQUENCY_RATIO("ratio", Keys.PARAMETER_FREQUENCY_RATIO, Unit.PERCENT, true, false),
    /**
     * RATIO shares its name "ratio" with FREQUENCY_RATIO, so the static lookup of "ratio" always
     * returns FREQUENCY_RATIO; RATIO is found only through EffectDefinition.getParameterMapping on
     * PITCH.
     */
    RATIO("ratio", Keys.PARAMETER_FREQUENCY_RATIO, Unit.PERCENT, false, false),
    SPEED("speed", Keys.PARAMETER_SPEED, Unit.HZ, true, false),
    DEPTH("depth", Keys.PARAMETER_DEPTH, Unit.NONE, false, false),
    DELAY("delay", Keys.PARAMETER_DELAY, Unit.S, false, false),
    GAIN("gain", Keys.PARAMETER_GAIN, Unit.NONE, false, false),
    /**
     * GAINDB is the only constant with isDB set, and it shares its name key with GAIN.
     */
    GAINDB("gaindb", Keys.PARAMETER_GAIN, Unit.DB, false, true);

    private String name;
    private Keys nameKey;
    private Unit unit;
    private boolean isLog;
    private boolean isDB;

    EffectParameter(String name, Keys nameKey, Unit unit, boolean isLog, boolean isDB) {
        this.name = name;
        this.nameKey = nameKey;
        this.unit = unit;
        this.isLog = isLog;
        this.isDB = isDB;
    }

    public String getName() {
        return name;
    }

    public Unit getUnit() {
        return unit;
    }

    public Keys getNameKey() {
        return nameKey;
    }

    public boolean isLog() {
        return isLog;
    }

    public boolean isDB() {
        return isDB;
    }

    public static EffectParameter getParameterMapping(String name) {
        for (EffectParameter parameter : values()) {
            if (parameter.name.equals(name))
                return parameter;
        }
        return null;
    }
}
