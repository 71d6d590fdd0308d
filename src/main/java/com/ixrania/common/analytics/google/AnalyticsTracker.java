package com.ixrania.common.analytics.google;

import android.content.Context;

import com.ixrania.common.tracking.Tracker;
import com.google.analytics.tracking.android.ad;
import com.google.analytics.tracking.android.j;
import com.google.analytics.tracking.android.k;
import com.google.analytics.tracking.android.n;
import com.google.analytics.tracking.android.r;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Google Analytics integration for sending external tracking information.
 */
public class AnalyticsTracker implements Tracker, j {

	private r analytics;
	private ad defaultTracker;

	/**
	 * Creates a new {@link AnalyticsTracker} for the given context, which will initialize google analytics.
	 * @param context the context to register for exception handling.
	 */
	public AnalyticsTracker(Context context, boolean isDev, String name) {
		analytics = r.a(context);
		analytics.a(isDev);
		analytics.b(isDev);
		defaultTracker = analytics.a(name);
	    // The current default handler is read before it is replaced below, so it is handed over
	    // rather than lost.
	    k handler = new k(defaultTracker, n.a(), Thread.getDefaultUncaughtExceptionHandler(), context);
	    handler.a(this);
	    Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	@Override
	public void trackScreen(String name) {
		defaultTracker.a(name);
	}

    @Override
    public void trackAction(String category, String action) {
        defaultTracker.a("Action", category, action, null);
    }

	@Override
	public void reportError(Throwable exception) {
		// The thread name is not used when the report is built, so null is fine here.
		String report = a(null, exception);
		defaultTracker.a(report, false);
	}

	/**
	 * Describes an exception by its stack trace.
	 */
	@Override
	public String a(String threadName, Throwable exception) {
		StringWriter writer = new StringWriter();
		exception.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
	

}
