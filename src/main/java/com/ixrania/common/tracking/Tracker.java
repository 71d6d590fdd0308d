package com.ixrania.common.tracking;

/**
 * Receives screen, action and error events. Where they are sent is up to the implementation.
 */
public interface Tracker {

	/**
	 * Sends an event to the backend, which may be for example a web analytics service, such as Google Analytics.
	 * @param screenName the name of this screen.
	 */
	public void trackScreen(String screenName);

	/**
	 * Tracks an action.
	 * @param category the action category (e.g. screen name).
	 * @param action the action to track (e.g. menu opened, item clicked).
	 */
	public void trackAction(String category, String action);
	
	/**
	 * Reports a throwable to the backend.
	 * @param exception the throwable to report.
	 */
	public void reportError(Throwable exception);

	
}
