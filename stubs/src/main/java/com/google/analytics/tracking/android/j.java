// Stand-in for the Google Analytics SDK (not the real library): shrunk ExceptionParser.
package com.google.analytics.tracking.android;

public interface j {
	/** getDescription */
	String a(String threadName, Throwable t);
}
