/*
 * Supplies the log tag and builds the game for this activity: it switches on the static SynthGame
 * flag, which SampleMigration also reads, then wraps an analytics tracker in a DefaultSynthContext
 * and passes that context to a new SynthGame.
 */
package com.ixrania.androsynth.demo;

import android.app.Activity;

import com.ixrania.androsynth.DefaultSynthContext;
import com.ixrania.androsynth.SynthGame;
import com.ixrania.common.IxraniaActivity;
import com.ixrania.common.ScreenGame;
import com.ixrania.common.analytics.google.AnalyticsTracker;

public class AndrosynthDemoActivity extends IxraniaActivity {

	@Override
	protected String getLogTag() {
		return "ANDROSYNTH";
	}

	@Override
	protected ScreenGame createGame(Activity activity) {
		SynthGame.enabled = true;
		AnalyticsTracker tracker = new AnalyticsTracker(this,false, "UA-00000000-0");
		DefaultSynthContext context = new DefaultSynthContext(tracker);
		return new SynthGame(context);
	}

}
