/*
 * Pairs a message key with format arguments, kept as passed without copying; toString translates
 * them through LocalizedStrings on every call.
 */
package com.ixrania.androsynth.persistence;

import com.ixrania.androsynth.messages.Keys;
import com.ixrania.common.text.LocalizedStrings;

public class KeyedMessage {
    private Keys key;
    private Object[] args;

    public KeyedMessage(Keys key, Object... args) {
        this.key = key;
        this.args = args;
    }

    public Keys getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }

    @Override
    public String toString() {
        return LocalizedStrings.translate(key, args);
    }
}
