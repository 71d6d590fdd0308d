// Stand-in for the Google Analytics SDK (not the real library): shrunk Tracker. Logs each hit with
// android.util.Log instead of sending it; logs nothing when the app opted out.
package com.google.analytics.tracking.android;

import android.util.Log;

public class ad {
	private static final String TAG = "GAV2";
	private final r analytics;
	private final String trackingId;

	ad(r analytics, String trackingId) {
		this.analytics = analytics;
		this.trackingId = trackingId;
	}

	private void send(String hit) {
		if (!analytics.appOptOut) Log.i(TAG, trackingId + " " + hit);
	}

	/** sendView */
	public void a(String screen) {
		send("view: " + screen);
	}

	/** sendEvent */
	public void a(String category, String action, String label, Long value) {
		send("event: " + category + ", " + action + ", " + label + ", " + value);
	}

	/** sendException */
	public void a(String description, boolean fatal) {
		send((fatal ? "fatal exception: " : "exception: ") + description);
	}
}
