// Stand-in for libGDX (not the real library): Application.
package com.badlogic.gdx;

public interface Application {
	void setLogLevel(int logLevel);

	/** Runs the runnable on the render thread before the next frame. */
	void postRunnable(Runnable runnable);

	/** Same as postRunnable. */
	void a(Runnable runnable);

	/** Exits the application. */
	void e();

	Preferences getPreferences(String name);
}
