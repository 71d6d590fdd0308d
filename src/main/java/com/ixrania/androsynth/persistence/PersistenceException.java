/*
 * Raised when project data cannot be loaded or saved, optionally wrapping the JSON or I/O cause.
 */
package com.ixrania.androsynth.persistence;

import com.ixrania.androsynth.SynthException;

public class PersistenceException extends SynthException {

    public PersistenceException(String detailMessage) {
        super(detailMessage);
    }

    public PersistenceException(String detailMessage, Throwable exception) {
        super(detailMessage, exception);
    }
}
