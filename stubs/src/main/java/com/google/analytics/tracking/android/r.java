// Stand-in for the Google Analytics SDK (not the real library): shrunk GoogleAnalytics. Sends nothing; its
// trackers log each hit.
package com.google.analytics.tracking.android;

import android.content.Context;

public class r {
	private static r instance;
	boolean debug;
	boolean appOptOut;

	/** getInstance */
	public static synchronized r a(Context context) {
		if (instance == null) instance = new r();
		return instance;
	}

	/** setDebug */
	public void a(boolean debug) {
		this.debug = debug;
	}

	/** setAppOptOut */
	public void b(boolean appOptOut) {
		this.appOptOut = appOptOut;
	}

	/** getTracker */
	public ad a(String trackingId) {
		return new ad(this, trackingId);
	}
}
