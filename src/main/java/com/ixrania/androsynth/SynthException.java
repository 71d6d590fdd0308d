package com.ixrania.androsynth;

/**
 * Base of the app's checked errors; the cause is kept when there is one.
 */
public class SynthException extends Exception {

    public SynthException(String detailMessage) {
        super(detailMessage);
    }

    public SynthException(String detailMessage, Throwable exception) {
        super(detailMessage, exception);
    }
}
