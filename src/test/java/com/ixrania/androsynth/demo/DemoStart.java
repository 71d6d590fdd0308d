package com.ixrania.androsynth.demo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): Robolectric hosts the demo activity, lets its frames run for some
 * seconds and prints the app's log. Not part of the test run (see pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {

	@Test
	public void start() {
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(AndrosynthDemoActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.getLong("seconds", 5)));
	}
}
