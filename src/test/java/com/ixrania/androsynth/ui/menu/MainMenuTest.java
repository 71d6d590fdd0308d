/*
 * Tests the main menu through the app driver. They cover the first start with its buy dialog and
 * logged events, the buttons that open screens, mail and the website, the order in which back
 * closes a dialog, then a screen, then the activity, and a restart restoring the last screen and
 * its state. They also cover dialogs that refuse cancel and the fallback to the menu on bad saved
 * preferences. Helpers collect label texts and log lines, wait for background loads, and read the
 * tracker's private state by reflection.
 */
package com.ixrania.androsynth.ui.menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.f.a.e;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.ixrania.androsynth.AppDriver;
import com.ixrania.androsynth.SynthGame;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.androsynth.ui.effect.EffectEditorScreen;
import com.ixrania.androsynth.ui.effect.EffectEditorScreenTest;
import com.ixrania.androsynth.ui.sampler.SamplerScreen;
import com.ixrania.androsynth.ui.tracker.TrackerScreen;
import com.ixrania.androsynth.ui.tracker.TrackerState;
import com.ixrania.common.ui.dialog2.BaseDialog;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	static String texts(Actor actor) {
		// Each Label adds its `y()` value followed by "|", and containers of type e recurse, so a
		// container holding labels A and B gives "A|B|"; any other actor adds nothing.
		if (actor instanceof Label) return ((Label) actor).y() + "|";
		String all = "";
		if (actor instanceof e) for (Actor child : ((e) actor).getChildren()) all += texts(child);
		return all;
	}

	static String log(String tag) {
		String all = "";
		// Joins every Robolectric log message for the tag, one per line.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) all += item.msg + "\n";
		return all;
	}

	/** Lets a screen's background load (its loading dialog) end, up to 5 s. */
	static void settle(AppDriver app) {
		// At most 50 rounds of 100 frames; if loading is still going on at the end it returns
		// without failing.
		for (int i = 0; i < 50 && app.find("loadingDialog") != null; i++) app.frames(100);
	}

	static TrackerState song(AppDriver app) throws ReflectiveOperationException {
		// Reads TrackerScreen's private "state" field, so the current screen must be a
		// TrackerScreen or `get` throws.
		Field field = TrackerScreen.class.getDeclaredField("state");
		field.setAccessible(true);
		return (TrackerState) field.get(app.screen());
	}

	@Test
	public void startShowsMenuAndDemoBuyDialog() {
		AppDriver app = new AppDriver();
		assertTrue(app.screen() instanceof MainMenuScreen);
		assertTrue(log("ANDROSYNTH").contains("Skin loaded"));
		String text = texts(app.find("buyDialog"));
		// The buy dialog's joined label text must contain the demo title and both limits it
		// states.
		assertTrue(text, text.contains("Androsynth demo|") && text.contains(" 30 seconds") && text.contains(" 7 elements"));

		app.click("ok");
		// Clicking ok must log a Buy click event under "GAV2" and an unpaid purchase, close the
		// dialog and leave SynthGame enabled.
		assertTrue(log("GAV2").contains("event: Action, Click, Buy"));
		assertTrue(log("ANDROSYNTH").contains("Purchase unpaid"));
		assertNull(app.find("buyDialog"));
		assertTrue(SynthGame.enabled);
	}

	@Test
	public void menuOpensScreensMailAndWebsite() {
		AppDriver app = new AppDriver();
		app.back();
		Class[] screens = { SamplerScreen.class, TrackerScreen.class, EffectEditorScreen.class };
		String[] buttons = { "sampler", "tracker", "effect" };
		// Each button must open its matching screen class, and back returns to the menu before the
		// next one.
		for (int i = 0; i < screens.length; i++) {
			app.click(buttons[i]);
			settle(app);
			assertSame(screens[i], app.screen().getClass());
			app.back();
		}

		app.click("contactUs");
		// Robolectric records the intents the activity started, and the mail intent is read back
		// from there.
		Intent mail = shadowOf(app.controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "support@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		app.click(EffectEditorScreenTest.find(app.screen().getStage().getRoot(), MainMenuScreen.WebsiteButton.class, null));
		Intent site = shadowOf(app.controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("https://www.example.com/androsynth", site.getDataString());
	}

	@Test
	public void backClosesDialogThenScreenThenActivity() {
		AppDriver app = new AppDriver();
		app.back();
		assertNull(app.find("buyDialog"));
		assertTrue(app.screen() instanceof MainMenuScreen);
		app.click("tracker");
		settle(app);
		app.back();
		assertTrue(app.screen() instanceof MainMenuScreen);
		// From the menu, the first back leaves the activity running and only the second finishes
		// it.
		assertFalse(app.controller.get().isFinishing());
		app.back();
		assertTrue(app.controller.get().isFinishing());
	}

	@Test
	public void pauseSavesLastScreenAndStateForNewStart() throws Exception {
		AppDriver app = new AppDriver();
		app.back();
		app.click("tracker");
		settle(app);
		song(app).song.setName("kept");
		// Pausing and stopping the activity stores the last screen and its state, so a new driver
		// must start on the tracker with the renamed song.
		app.controller.pause().stop();

		AppDriver again = new AppDriver();
		settle(again);
		assertTrue(again.screen() instanceof TrackerScreen);
		assertEquals("kept", song(again).song.getName());
	}

	@Test
	public void backKeepsDialogThatCannotBeCancelled() {
		AppDriver app = new AppDriver();
		app.back();
		// A dialog whose `canCancel()` is false must survive back: `f()` still returns non-null,
		// and neither the screen nor the activity closes.
		BaseDialog dialog = new BaseDialog(app.screen(), false, false, false, Keys.DEMO_TITLE) {
			@Override
			public boolean canCancel() {
				return false;
			}
		};
		app.screen().showDialog(dialog);
		app.frames(100);
		app.back();
		assertNotNull(dialog.f());
		assertTrue(app.screen() instanceof MainMenuScreen);
		assertFalse(app.controller.get().isFinishing());
	}

	@Test
	public void unknownLastScreenOrBadBundleStartsMainMenu() {
		// An unknown screen class name together with unparsable bundle JSON must both fall back to
		// the main menu.
		RuntimeEnvironment.getApplication().getSharedPreferences("state", 0).edit()
				.putString("lastOpenScreenClassName", "com.ixrania.androsynth.ui.Gone").putString("contextBundle", "{").commit();
		AppDriver app = new AppDriver();
		assertTrue(app.screen() instanceof MainMenuScreen);
	}
}
