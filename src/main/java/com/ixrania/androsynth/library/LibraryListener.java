/*
 * Callbacks for a long library task: start, progress, failure, finish, and a cancellation check.
 */
package com.ixrania.androsynth.library;

import com.ixrania.androsynth.messages.Keys;

public interface LibraryListener {
	public void start();
	public void reportProgress(double abs);
	public void fail(Keys message, Exception ex);
	public void finish();
	public boolean isCancelled();
}
