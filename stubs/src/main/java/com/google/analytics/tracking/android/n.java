// Stand-in for the Google Analytics SDK (not the real library): shrunk GAServiceManager; there is nothing to
// dispatch.
package com.google.analytics.tracking.android;

public class n {
	private static final n instance = new n();

	/** getInstance */
	public static n a() {
		return instance;
	}
}
