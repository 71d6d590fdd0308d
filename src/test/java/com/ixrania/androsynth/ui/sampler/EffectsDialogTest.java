/*
 * Captures the bytes that Robolectric's AudioTrack shadow receives and measures their peak to
 * check what the app plays. Tests cover a low pass in the sampler's chain, which changes playback,
 * the saved sample and the state restored after navigation. They also cover a stored low pass and
 * the track volume on a tracker track, written into the song file and heard again after reloading
 * it. Effect files that are not valid JSON or have no input are reported and not added. `start()`
 * must run first in each test, since it registers the listener and creates the driver that
 * `stop()` pauses.
 */
package com.ixrania.androsynth.ui.sampler;

import static org.junit.Assert.*;

import com.badlogic.gdx.f.a.a.n;
import com.badlogic.gdx.f.a.e;
import com.badlogic.gdx.f_2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.ixrania.androsynth.AppDriver;
import com.ixrania.androsynth.file.WavWriter;
import com.ixrania.androsynth.ui.AudioTrackShorts;
import com.ixrania.androsynth.ui.tracker.TrackerScreen;
import com.ixrania.common.ui.dialog.CheckableButton;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

/** The effects dialog of the sampler and of a tracker track, with what plays and what is written. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioTrackShorts.class)
public class EffectsDialogTest {
	/**
	 * Guarded by synchronizing on itself, since the audio callback writes and the test thread
	 * resets and reads it.
	 */
	private final ByteArrayOutputStream played = new ByteArrayOutputStream();
	/** The speaker tracks seen; only the newest is heard, as players of earlier tests may still write. */
	private final Set<Object> tracks = new HashSet<>();
	/**
	 * The track whose bytes go into `played`; every newly seen track takes this place.
	 */
	private Object current;
	private AppDriver app;

	/** Runs frames (posted work first) until the condition holds, for up to about 10 s. */
	private void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 100 rounds of 50 frames plus 50 ms of sleep each; the test fails if the condition never
		// holds.
		for (int i = 0; i < 100; i++) {
			app.frames(50);
			if (condition.getAsBoolean()) return;
			Thread.sleep(50);
		}
		fail();
	}

	/** The actor under the given group (or the stage) whose label shows the text. */
	private static Actor text(Actor in, String text) {
		// Depth-first search for a Label whose `y()` text equals the given string exactly; the
		// first match wins.
		if (in instanceof Label && ((Label) in).y().toString().equals(text)) return in;
		if (in instanceof e) for (Actor child : ((e) in).getChildren()) {
			Actor found = text(child, text);
			if (found != null) return found;
		}
		return null;
	}

	private void clickText(String text) {
		app.click(text(app.screen().getStage().getRoot(), text));
	}

	/** Peak of the 16-bit samples (-1..1) of a stretch of sound the speaker received after now, or of the bytes given. */
	private static double peak(byte[] bytes, int from) {
		// Starts at byte offset `from` and reads little-endian shorts; `remaining() > 1` keeps a
		// trailing odd byte from being read as half a sample.
		ByteBuffer buffer = ByteBuffer.wrap(bytes, from, bytes.length - from).order(ByteOrder.LITTLE_ENDIAN);
		double peak = 0;
		while (buffer.remaining() > 1) peak = Math.max(peak, Math.abs(buffer.getShort() / 32767.0));
		return peak;
	}

	private double playedPeak() throws InterruptedException {
		synchronized (played) { played.reset(); }
		// Clears earlier sound, then waits for 8 × 8192 = 65536 fresh bytes.
		waitFor(() -> { synchronized (played) { return played.size() > 8 * 8192; } });
		// Measures only from byte 32768 on, leaving out the first half of the fresh stretch.
		synchronized (played) { return peak(played.toByteArray(), 4 * 8192); }
	}

	/** A three-second stereo sine of amplitude 0.5 in the external storage. */
	private static File sine(String path, double hz) throws Exception {
		File file = f_2.e.c(path).e();
		WavWriter writer = new WavWriter(file, 44100, 2);
		double[] block = new double[3 * 88200];
		// The block is interleaved stereo: `i / 2` is the frame index, so both channels of a frame
		// share one value; 3 × 88200 values make 132300 frames, which is 3 s at 44.1 kHz.
		for (int i = 0; i < block.length; i++) block[i] = 0.5 * Math.sin(2 * Math.PI * hz * (i / 2) / 44100);
		writer.writeSamples(block, block.length, 2);
		writer.finish();
		return file;
	}

	private void play() {
		// Clicks only when the button isn't down, because a second click would stop playback.
		if (!((CheckableButton) app.find("buttonPlay")).isDown()) app.click("buttonPlay");
	}

	private void start() {
		// Registered before the app starts so that the first player's bytes are caught; a track
		// not seen before becomes current and clears what was gathered.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			synchronized (played) {
				if (tracks.add(track)) {
					current = track;
					played.reset();
				}
				if (track == current) played.write(data, 0, data.length);
			}
		});
		app = new AppDriver();
		app.back();
	}

	@After
	public void stop() {
		// Pauses the activity so that its players stop feeding audio into later tests.
		app.controller.pause();
	}

	@Test
	public void samplerEffectChangesWhatPlaysAndIsSavedAndStaysWithTheState() throws Exception {
		start();
		app.click("sampler");
		File tone = sine("/androsynth/tone.wav", 4000);
		((SamplerScreen) app.screen()).openSoundFile(tone);
		// Playing is allowed only once the sampler title shows the file and loading is done.
		waitFor(() -> text(app.screen().getStage().getRoot(), "Sampler tone.wav") != null && app.find("loadingDialog") == null);
		app.click("buttonPlay");
		assertEquals(0.5, playedPeak(), 0.02);

		// A built-in low pass (about 1 kHz) takes the 4 kHz tone down.
		app.click("effectsMenuButton");
		app.click("addEffect");
		clickText("built-in");
		clickText("Low pass");
		app.click("ok");
		// About 1 kHz of cutoff brings the 4 kHz tone well under the 0.5 it had unfiltered.
		assertTrue(playedPeak() < 0.15);
		// The Frequency slider is the "slider" actor in the same parent as the Frequency label.
		Actor slider = ((e) text(app.find("effectsDialog"), "Frequency").getParent()).findActor("slider");
		// Dragging past the right edge raises the cutoff until the tone passes at full level; the
		// later drag ends past the left edge, and what is heard drops below 0.01.
		app.drag(slider, 1, 5, slider.getWidth() + 50, 5);
		assertEquals(0.5, playedPeak(), 0.05);
		app.drag(slider, slider.getWidth() - 1, 5, -50, 5);
		double low = playedPeak();
		assertTrue(low < 0.01);
		// Switching the effect off gives back the raw 0.5, and switching it on gives back the
		// filtered level.
		app.click("effectEnabled");
		assertEquals(0.5, playedPeak(), 0.02);
		app.click("effectEnabled");
		assertEquals(low, playedPeak(), 0.01);
		app.click("close");

		// The saved sample carries the effect.
		app.click("save");
		app.click("ok");
		File saved = f_2.e.c("/androsynth/samples/tone.spl00.wav").e();
		// The save counts as done only once the file exceeds 100000 bytes and both the save and
		// progress dialogs are gone.
		waitFor(() -> saved.length() > 100000 && app.find("saveDialog") == null && app.find("progressDialog") == null);
		// Skips the 44-byte WAV header plus 4 × 4410 bytes, which is 0.1 s of 16-bit stereo at
		// 44.1 kHz, before taking the peak.
		assertEquals(low, peak(Files.readAllBytes(saved.toPath()), 44 + 4 * 4410), 0.01);

		// Leaving the sampler and coming back restores the chain.
		app.click("buttonNavigation");
		app.click("sampler");
		waitFor(() -> text(app.screen().getStage().getRoot(), "Sampler tone.wav") != null && app.find("loadingDialog") == null);
		app.click("buttonPlay");
		// Coming back to the sampler must bring back the same filtered level.
		assertEquals(low, playedPeak(), 0.01);
		app.click("effectsMenuButton");
		app.click("removeEffect");
		// Removing the effect must bring back the raw level and take its row out of the dialog.
		assertEquals(0.5, playedPeak(), 0.02);
		assertNull(text(app.find("effectsDialog"), "Low pass"));
	}

	@Test
	public void trackEffectAndVolumeChangeWhatPlaysAndStayInTheSongFile() throws Exception {
		start();
		// The song refers to this file as "sample:sdcard:tone.wav", and the stored effect is
		// copied from a test resource into the effects folder.
		sine("/androsynth/samples/tone.wav", 4000);
		File stored = f_2.e.c("/androsynth/effects/lowpass.json").e();
		stored.getParentFile().mkdirs();
		Files.copy(getClass().getResourceAsStream("/effects/LowPassEffect.json"), stored.toPath());
		app.click("tracker");
		waitFor(() -> app.find("loadingDialog") == null);
		((TrackerScreen) app.screen()).loadSong(new ByteArrayInputStream(SONG.getBytes()));
		waitFor(() -> app.find("quickbarButton") != null && app.find("loadingDialog") == null);
		app.click("buttonPlay");
		assertEquals(0.5, playedPeak(), 0.02);

		// A stored low pass on the track, switched off and on, and the track volume at -40 dB.
		app.click("trackMenu");
		app.click("trackEffects");
		app.click("addEffect");
		clickText("sdcard");
		clickText("lowpass");
		app.click("ok");
		assertNotNull(text(app.find("effectsDialog"), "lowpass.json"));
		double filtered = playedPeak();
		assertTrue(filtered < 0.15);
		// With the filter off, the Gain slider dragged past its left edge gives 0.5 × 0.01 =
		// 0.005, that is -40 dB, since 20·log10(0.01) = -40.
		app.click("effectEnabled");
		assertEquals(0.5, playedPeak(), 0.02);
		Actor volume = ((e) text(app.find("effectsDialog"), "Gain").getParent()).findActor("slider");
		app.drag(volume, volume.getWidth() - 1, 5, -50, 5);
		assertEquals(0.005, playedPeak(), 0.001);
		app.click("effectEnabled");
		double both = playedPeak();
		// Filter and gain together must fall below a fiftieth of the filtered level alone.
		assertTrue(both < filtered / 50);
		app.click("close");

		// The song file keeps both, and the song read back from it plays the same.
		app.click("menu");
		app.click("save");
		((n) app.find("fileName")).b("chain");
		app.click("ok");
		File song = f_2.e.c("/androsynth/songs/chain.as").e();
		waitFor(() -> song.exists() && app.find("saveDialog") == null);
		JSONObject track = new JSONObject(new String(Files.readAllBytes(song.toPath()))).getJSONObject("song").getJSONArray("tracks").getJSONObject(0);
		// The song file stores the track volume as the linear 0.01 and the effect by its storage
		// uri.
		assertEquals(0.01, track.getDouble("volume"), 1e-9);
		assertEquals("effect:sdcard:lowpass.json", track.getJSONArray("effects").getJSONObject(0).getString("uri"));
		((TrackerScreen) app.screen()).loadSong(new ByteArrayInputStream(SONG.getBytes()));
		waitFor(() -> app.find("loadingDialog") == null);
		app.click("menu");
		app.click("load");
		clickText("chain");
		app.click("ok");
		waitFor(() -> app.find("loadingDialog") == null);
		// The button may already be down after loading, so `play()` clicks only if it is not.
		play();
		// The reloaded song must match the earlier combined level within 0.0005.
		assertEquals(both, playedPeak(), 0.0005);
	}

	@Test
	public void storedFilesThatAreNoEffectAreReportedAndNotAdded() throws Exception {
		start();
		File effects = f_2.e.c("/androsynth/effects").e();
		effects.mkdirs();
		// "broken.json" is not valid JSON.
		Files.write(new File(effects, "broken.json").toPath(), "{".getBytes());
		// "noinput.json" parses but holds only an output node and no links.
		Files.write(new File(effects, "noinput.json").toPath(), "{\"version\":\"4\",\"nodes\":[{\"id\":1,\"description\":{\"type\":\"OUTPUT_ELEMENT\"}}],\"links\":[],\"exportedParams\":[]}".getBytes());
		app.click("sampler");
		app.click("effectsMenuButton");
		for (String name : new String[] { "broken", "noinput" }) {
			app.click("addEffect");
			clickText("sdcard");
			clickText(name);
			app.click("ok");
			// Each bad file shows the load error, and back must close it before the next try.
			assertNotNull(text(app.screen().getStage().getRoot(), "The effect could not be loaded."));
			app.back();
			assertNull(text(app.screen().getStage().getRoot(), "The effect could not be loaded."));
		}
		// No effectEnabled toggle exists, which shows that neither file was added to the chain.
		assertNull(app.find("effectEnabled"));
	}

	/**
	 * One track at volume 1 with no effects; it sets tempo 120, selects the tone sample, turns a
	 * note on at beat 0 and off at beat 200.
	 */
	private static final String SONG = "{\"version\": \"4\", \"song\": {\"name\": \"\", \"tempo\": 120, \"tracks\": ["
			+ "{\"muted\": false, \"volume\": 1, \"effects\": [], \"messages\": ["
			+ "{\"beat\": 0, \"type\": \"SET_TEMPO\", \"params\": [120]},"
			+ "{\"beat\": 0, \"type\": \"SET_REPEAT_MODE\", \"params\": [false, 1]},"
			+ "{\"beat\": 0, \"type\": \"SET_SOUND\", \"params\": [\"sample:sdcard:tone.wav\"]},"
			+ "{\"beat\": 0, \"type\": \"NOTE_ON\", \"params\": [1]},"
			+ "{\"beat\": 200, \"type\": \"NOTE_OFF\", \"params\": []}]}]},"
			+ "\"quickBarSamples\": [\"sample:sdcard:tone.wav\"], \"samplecolors\": [{\"uri\": \"sample:sdcard:tone.wav\", \"tint\": 0}], \"cursor\": 0, \"marker\": 0, \"interval\": {\"start\": 0, \"end\": 16}}";
}
