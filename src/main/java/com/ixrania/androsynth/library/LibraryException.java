/*
 * Checked exception raised when a library path, collection or URI cannot be resolved.
 */
package com.ixrania.androsynth.library;

public class LibraryException extends Exception {

	public LibraryException(String message, Throwable cause) {
		super(message, cause);
	}

	public LibraryException(String detailMessage) {
		super(detailMessage);
	}
}
