// Stand-in for the Google Analytics SDK (not the real library): shrunk ExceptionReporter. Reports an uncaught
// exception as a fatal exception hit, then hands it to the previous handler.
package com.google.analytics.tracking.android;

import android.content.Context;

public class k implements Thread.UncaughtExceptionHandler {
	private final ad tracker;
	private final Thread.UncaughtExceptionHandler originalHandler;
	private j exceptionParser;

	public k(ad tracker, n serviceManager, Thread.UncaughtExceptionHandler originalHandler, Context context) {
		this.tracker = tracker;
		this.originalHandler = originalHandler;
	}

	/** setExceptionParser */
	public void a(j exceptionParser) {
		this.exceptionParser = exceptionParser;
	}

	public void uncaughtException(Thread thread, Throwable throwable) {
		String description = exceptionParser != null ? exceptionParser.a(thread != null ? thread.getName() : null, throwable)
				: throwable.toString();
		tracker.a(description, true);
		if (originalHandler != null) originalHandler.uncaughtException(thread, throwable);
	}
}
