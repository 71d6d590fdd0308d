/*
 * Audio error whose message comes from a TextKey and arguments, with an optional cause, both
 * handled by LocalizedException.
 */
package com.ixrania.common.math;

import com.ixrania.common.text.LocalizedException;
import com.ixrania.common.text.TextKey;

public class AudioException extends LocalizedException {
    public AudioException(TextKey format, Object... args) {
        super(format, args);
    }

    public AudioException(Throwable cause, TextKey format, Object... args) {
        super(cause, format, args);
    }
}
