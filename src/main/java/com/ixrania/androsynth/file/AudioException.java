/*
 * Exception raised by audio reading, such as AudioReader.open rejecting a format; both
 * constructors pass a TextKey message id upward unchanged.
 */
package com.ixrania.androsynth.file;

import com.ixrania.common.text.LocalizedException;
import com.ixrania.common.text.TextKey;

public class AudioException extends LocalizedException {

	public AudioException(final Throwable cause, final TextKey messageId) {
		super(cause, messageId);
	}

	public AudioException(final TextKey messageId, final Object... args) {
		super(messageId, args);
	}
}
