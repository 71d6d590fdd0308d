/*
 * Opens the instrument editor through an AppDriver and checks what reaches the AudioTrack. A
 * Robolectric audio data listener counts the bytes written and keeps the left and right peaks of
 * the 16-bit little-endian samples. The tests toggle play with the editor's gate held, scale
 * playback with the volume popup, read the level meters while the mixer plays a fixed source, and
 * read the header. The listener runs on the player's thread, so its fields are read and reset only
 * through synchronized helpers. await runs app frames until a condition holds, and after each test
 * the engine is stopped and the listener removed.
 */
package com.ixrania.androsynth.ui;

import static org.junit.Assert.*;

import android.media.AudioTrack;

import com.badlogic.gdx.f.a.e;
import com.badlogic.gdx.graphics.g2d.a;
import com.badlogic.gdx.graphics.g2d.n;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.ixrania.androsynth.AppDriver;
import com.ixrania.androsynth.SynthContext;
import com.ixrania.common.math.AudioController;
import com.ixrania.common.math.SampleSource;
import com.ixrania.common.ui.dialog.CheckableButton;
import com.ixrania.common.ui.dialog.ScaledContentDialog;
import com.ixrania.common.ui.dialog.TruncatedLabel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

/** The header of a NavigationScreen (the instrument editor, whose gate sounds its sine) and what reaches the AudioTrack. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioTrackShorts.class)
public class NavigationScreenTest {
	private AppDriver app;
	/**
	 * Written by the listener on the player's thread and read by the test outside any lock, hence
	 * volatile.
	 */
	private volatile AudioTrack track;
	private long bytes;
	private double[] peaks = new double[2];

	private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (written, data, format) -> {
		// In a lambda, this is the test instance, so this is the same lock that peak, bytes and
		// clear take.
		synchronized (this) {
			track = written;
			bytes += data.length;
			// Each byte pair is one little-endian 16-bit sample, and sample i / 2 alternates left
			// and right, so i / 2 % 2 picks the channel; bytes 0xff, 0x7f give 32767, a peak of
			// 1.0.
			for (int i = 0; i + 1 < data.length; i += 2)
				peaks[i / 2 % 2] = Math.max(peaks[i / 2 % 2], Math.abs((short) ((data[i] & 0xff) | (data[i + 1] << 8)) / 32767.0));
		}
	};

	@Before
	public void open() {
		ShadowAudioTrack.addAudioDataListener(listener);
		app = new AppDriver();
		app.back();
		app.click("instrument");
	}

	@After
	public void stopEngine() {
		engine().stopAndWait(); // stops the player's thread and waits for it
		// The listener is registered on ShadowAudioTrack as a whole, so it is removed here or it
		// would keep counting in later tests.
		ShadowAudioTrack.removeAudioDataListener(listener);
	}

	@Test
	public void playTogglePlaysTheMixerAndPauses() {
		CheckableButton play = app.find("buttonPlay");
		app.touch(gateButton(), true);
		assertFalse(play.isDown());
		app.click(play);
		await(() -> peak() > 0.5);
		assertTrue(play.isDown());
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
		app.click(play);
		assertFalse(play.isDown());
		// The 100 ms let writes already under way land before the counters are cleared; then
		// nothing at all may be written for 300 ms while paused.
		sleep(100);
		clear();
		sleep(300);
		assertEquals(0, bytes());
		assertEquals(AudioTrack.PLAYSTATE_PAUSED, track.getPlayState());
		app.click(play);
		await(() -> peak() > 0.5);
	}

	@Test
	public void volumePopupScalesWhatIsPlayedAndTheVolumeIsKept() {
		app.touch(gateButton(), true);
		app.click("buttonPlay");
		await(() -> peak() > 0.5);
		double full = peak();
		app.click("buttonVolume");
		Actor slider = app.find("slider");
		// The drag ends below the slider, which leaves the global volume at 0.01, as asserted
		// further on, so the peak should be a hundredth of full.
		app.drag(slider, slider.getWidth() / 2, slider.getHeight() / 2, slider.getWidth() / 2, -50);
		sleep(100);
		clear();
		// After clearing, the test waits for over 100000 bytes, about 25000 stereo frames of 4
		// bytes, so the peak covers only sound played at the new volume.
		await(() -> bytes() > 100000);
		assertEquals(full / 100, peak(), full / 300);
		app.click("buttonNavigation"); // a touch outside the popup closes it
		assertNull(app.find("slider"));
		app.click("buttonNavigation");
		assertEquals(0.01, app.game().getState().getDouble("globalVolume"), 1e-6);
		app.click("tracker");
		assertEquals(0.01, ((NavigationScreen) app.screen()).getMixer().getVolume().getValue(), 1e-6);
	}

	@Test
	public void levelMetersFollowLeftAndRightAndShowClipping() {
		NavigationScreen screen = (NavigationScreen) app.screen();
		// Each frame is left 0.5 and right -1.5; a magnitude above 1 is expected to show as a full
		// bar with its clip LED on.
		screen.getMixer().setSource(new SampleSource.Silence(2, 44100) {
			@Override
			public int read(double[] buffer, int offset, int count) {
				// offset and count are in frames, so the value indices run from offset * 2 to
				// (offset + count) * 2.
				for (int i = offset * 2; i < (offset + count) * 2; i += 2) {
					buffer[i] = 0.5;
					buffer[i + 1] = -1.5;
				}
				return count;
			}
		});
		app.click("buttonPlay");
		await(() -> bytes() > 0);
		sleep(100);
		Meter meter = new Meter(screen);
		assertEquals(0.5, meter.levels.get(0), 0.02);
		assertEquals(1.0, meter.levels.get(1), 0.02);
		assertFalse(meter.clipped.get(0));
		assertTrue(meter.clipped.get(1));
		app.click("buttonPlay");
		// Once playback stops, the right bar must fall to 0, and its clip LED goes off with it.
		await(() -> new Meter(screen).levels.get(1) == 0);
		assertFalse(new Meter(screen).clipped.get(1));
	}

	@Test
	public void headerShowsTheScreenTextsAndGoesBackToTheMenu() {
		List<String> lines = new ArrayList<String>();
		// Walks the header, the parent of the navigation button, and collects the text of each
		// TruncatedLabel in tree order.
		for (Actor actor : all(app.find("buttonNavigation").getParent(), new ArrayList<Actor>()))
			if (actor instanceof TruncatedLabel) lines.add(((TruncatedLabel) actor).y().toString());
		assertEquals(List.of("Instrument editor", ""), lines);
		app.click("buttonNavigation");
		assertEquals("MainMenu", app.screen().getName());
	}

	/** What the level meter draws: each bar's length as a share of its meter, and each clip LED. */
	private class Meter extends a {
		final List<Float> levels = new ArrayList<Float>();
		final List<Boolean> clipped = new ArrayList<Boolean>();
		private final n on, off;

		/**
		 * Looks up the lit and unlit LED regions in the skin, then calls a(this, 1) on each actor
		 * whose class is named LevelMeter; what this object then receives is recorded by the two
		 * overrides below.
		 */
		Meter(NavigationScreen screen) {
			on = screen.getSkin().a("led_red_on");
			off = screen.getSkin().a("led_red_off");
			for (Actor actor : all(app.find("buttonNavigation").getParent(), new ArrayList<Actor>()))
				if (actor.getClass().getSimpleName().equals("LevelMeter")) ((e) actor).a(this, 1);
		}

		@Override
		public void a(n region, float x, float y, float width, float height) {
			// Only LED regions of positive size count, one entry per meter, true when the lit
			// region was given.
			if ((region == on || region == off) && width > 0 && height > 0) clipped.add(region == on);
		}

		private int layer;
		private float length;

		@Override
		public void a(n region, float x, float y, float originX, float originY, float width, float height, float scaleX,
				float scaleY, float rotation) {
			// These calls come in threes per bar: the first gives the meter's full height, the
			// second the bar's, stored as a share, and the third is skipped; a full height of 200
			// and a bar of 100 record 0.5.
			if (layer == 0) length = height;
			if (layer == 1) levels.add(height / length);
			layer = (layer + 1) % 3;
		}
	}

	private AudioController engine() {
		return ((SynthContext) app.screen().getPlatform()).getEngine();
	}

	private synchronized double peak() {
		// The smaller of the two channel peaks, so a condition on it holds only once both channels
		// carry sound.
		return Math.min(peaks[0], peaks[1]);
	}

	private synchronized long bytes() {
		return bytes;
	}

	private synchronized void clear() {
		bytes = 0;
		peaks = new double[2];
	}

	/** Runs frames until the condition holds, for at most 5 s. */
	private void await(BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); ) {
			if (System.currentTimeMillis() > end) fail("timed out");
			app.frames(20);
			sleep(20);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The editor menu's gate button (the graph's gate node has the same name). */
	private Actor gateButton() {
		// Searches the whole stage, and only a ScaledContentDialog named "gate" is taken, so the
		// graph node of the same name is not matched.
		for (Actor actor : all(app.screen().getStage().getRoot(), new ArrayList<Actor>()))
			if ("gate".equals(actor.getName()) && actor instanceof ScaledContentDialog) return actor;
		throw new AssertionError("no gate button");
	}

	private static List<Actor> all(Actor actor, List<Actor> found) {
		found.add(actor);
		// Depth-first with the parent before its children; only actors that are an e are descended
		// into.
		if (actor instanceof e) for (Actor child : ((e) actor).getChildren()) all(child, found);
		return found;
	}
}
