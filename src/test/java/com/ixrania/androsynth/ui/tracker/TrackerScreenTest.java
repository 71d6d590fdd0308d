package com.ixrania.androsynth.ui.tracker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;

import com.badlogic.gdx.f.a.a.n;
import com.badlogic.gdx.f.a.e;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.ixrania.androsynth.AppDriver;
import com.ixrania.androsynth.SynthGame;
import com.ixrania.androsynth.element.effect.EffectChain;
import com.ixrania.androsynth.element.effect.EffectDefinition;
import com.ixrania.androsynth.file.WavWriter;
import com.ixrania.androsynth.library.LibraryUri;
import com.ixrania.androsynth.sample.SampleCache;
import com.ixrania.androsynth.sample.SampleManager;
import com.ixrania.androsynth.song.Song;
import com.ixrania.androsynth.song.Track;
import com.ixrania.androsynth.ui.BuyDialog;
import com.ixrania.androsynth.ui.sampler.ProgressDialog;
import com.ixrania.androsynth.ui.tracker.playback.NoteOffEvent;
import com.ixrania.androsynth.ui.tracker.playback.NoteOnEvent;
import com.ixrania.androsynth.ui.tracker.playback.SoundEvent;
import com.ixrania.androsynth.ui.tracker.playback.TempoEvent;
import com.ixrania.androsynth.ui.tracker.playback.TrackPlaybackSource;
import com.ixrania.common.math.AudioListener;
import com.ixrania.common.ui.ScaledImage;
import com.ixrania.common.ui.dialog.CheckableButton;
import com.ixrania.common.ui.dialog.SaveDialog;
import com.ixrania.common.util.DoubleStreams;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackerScreenTest {
	private AppDriver app;

	/** An instrument: a sine at the "frequency" parameter, times the "gate" parameter. */
	private static final String TONE = "{\"version\":\"4\",\"nodes\":["
			+ "{\"id\":1,\"description\":{\"type\":\"ELEMENT\",\"definition\":\"CONTROL_SINGLE_PARAMETER\"}},"
			+ "{\"id\":2,\"description\":{\"type\":\"ELEMENT\",\"definition\":\"CONTROL_SINGLE_PARAMETER\"}},"
			+ "{\"id\":3,\"description\":{\"type\":\"ELEMENT\",\"definition\":\"GENE_SINUS\"}},"
			+ "{\"id\":4,\"description\":{\"type\":\"ELEMENT\",\"definition\":\"OPERATOR_MULTIPLIER\"}},"
			+ "{\"id\":5,\"description\":{\"type\":\"OUTPUT_ELEMENT\"}}],\"links\":["
			+ "{\"id\":1,\"from\":1,\"to\":3,\"toPinName\":\"frequency\"},{\"id\":2,\"from\":3,\"to\":4,\"toPinName\":\"input\"},"
			+ "{\"id\":3,\"from\":2,\"to\":4,\"toPinName\":\"operand\"},{\"id\":4,\"from\":4,\"to\":5,\"toPinName\":\"out\"}],"
			+ "\"exportedParams\":[{\"nodeId\":1,\"name\":\"value\",\"exportedName\":\"frequency\"},"
			+ "{\"nodeId\":2,\"name\":\"value\",\"exportedName\":\"gate\"}],\"name\":\"Tone\"}";

	static File external(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** A stereo 44.1 kHz sample of constant level in the library's sample folder. */
	static void sample(String name, double seconds, double level) throws IOException {
		sample(name, seconds, level, 0);
	}

	/** A stereo 44.1 kHz sample starting at a level and rising by so much per second. */
	static void sample(String name, double seconds, double level, double rise) throws IOException {
		File file = external("androsynth/samples/" + name);
		file.getParentFile().mkdirs();
		WavWriter writer = new WavWriter(file, 44100, 2);
		double[] block = new double[(int) (seconds * 44100) * 2];
		for (int i = 0; i < block.length; i++) block[i] = level + rise * (i / 2) / 44100;
		writer.writeSamples(block, block.length, 2);
		writer.finish();
	}

	static void instrument(String name) throws IOException {
		File file = external("androsynth/instruments/" + name);
		file.getParentFile().mkdirs();
		try (FileWriter writer = new FileWriter(file)) {
			writer.write(TONE);
		}
	}

	private TrackerScreen open() {
		app = new AppDriver();
		app.back();
		app.click("tracker");
		settle();
		return (TrackerScreen) app.screen();
	}

	/** Runs frames while real time passes, until background work (the loading dialog) is over. */
	private void settle() {
		for (int i = 0; i < 250; i++) {
			app.frames(20);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			if (i > 5 && app.find("loadingDialog") == null) return;
		}
	}

	private Actor root() {
		return app.screen().getStage().getRoot();
	}

	/** The first label on the stage (or under the given actor) showing this text. */
	static Label label(Actor actor, String text) {
		if (actor instanceof Label && ((Label) actor).y().toString().equals(text)) return (Label) actor;
		if (actor instanceof e) for (Actor child : ((e) actor).getChildren()) {
			Label found = label(child, text);
			if (found != null) return found;
		}
		return null;
	}

	private void tap(String text) {
		Label found = label(root(), text);
		assertNotNull("no label " + text, found);
		app.click(found);
		settle();
	}

	/** Opens the library, walks down the labels given and confirms the last one. */
	private void pick(String... labels) {
		app.click("library");
		settle();
		for (String text : labels) tap(text);
		app.click("ok");
		settle();
	}

	private List<TrackerWidget> rows() {
		List<TrackerWidget> rows = new ArrayList<>();
		for (Actor actor : ((e) app.find("voiceTable")).getChildren())
			if (actor instanceof TrackerWidget) rows.add((TrackerWidget) actor);
		return rows;
	}

	/** A touch without movement at a point of the actor. */
	private void tapAt(Actor actor, float x, float y) {
		app.drag(actor, x, y, x, y);
	}

	private JSONObject state(TrackerScreen screen) throws JSONException {
		return new JSONObject(screen.getTitle());
	}

	/** A finger held over the actor for some frames, as the repeat buttons need. */
	private void press(Actor actor) {
		float[] at = app.toScreen(actor, actor.getWidth() / 2, actor.getHeight() / 2);
		app.touch(MotionEvent.ACTION_DOWN, 0, at[0], at[1]);
		app.frames(100);
		app.touch(MotionEvent.ACTION_UP, 0, at[0], at[1]);
		app.frames(100);
	}

	/** The left channel of what went through the mixer, until it holds that many seconds. */
	private double[] record(TrackerScreen screen, double seconds) throws InterruptedException {
		final double[] left = new double[(int) (seconds * 44100)];
		final int[] filled = { 0 };
		AudioListener listener = new AudioListener() {
			@Override
			public void onSamples(double[] buffer, int offset, int count, int channels, int sampleRate) {
				synchronized (filled) {
					for (int i = 0; i < count && filled[0] < left.length; i++) left[filled[0]++] = buffer[(offset + i) * channels];
				}
			}
		};
		screen.getMixer().addListener(listener);
		app.click("buttonPlay");
		for (int i = 0; i < 500 && filled[0] < left.length; i++) {
			app.frames(20);
			Thread.sleep(20);
		}
		app.click("buttonPlay");
		screen.getMixer().removeListener(listener);
		assertEquals(left.length, filled[0]);
		return left;
	}

	static double peak(double[] data, double from, double to) {
		double peak = 0;
		for (int i = (int) (from * 44100); i < (int) (to * 44100); i++) peak = Math.max(peak, Math.abs(data[i]));
		return peak;
	}

	private void menu(String item) {
		app.click("menu");
		app.click(item);
		settle();
	}

	private String regions(TrackerWidget row) {
		return row.getRegions().toString();
	}

	private <T> T find(Actor actor, Class<T> type) {
		if (type.isInstance(actor)) return type.cast(actor);
		if (actor instanceof e) for (Actor child : ((e) actor).getChildren()) {
			T found = find(child, type);
			if (found != null) return found;
		}
		return null;
	}

	/** Exports the song in a mode of the export dialog, waits for the file and reads its left channel back. */
	private double[] export(String mode, String name, String peek) throws Exception {
		menu("export");
		app.click(mode);
		app.click("ok");
		if (peek != null) {
			// A file picked in the export's list opens in the device's viewer.
			tap(peek);
			Intent intent = shadowOf(app.controller.get()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(external(peek).getCanonicalFile(), new File(intent.getData().getPath()).getCanonicalFile());
		}
		((n) app.find("fileName")).b(name);
		Actor dialog = find(root(), SaveDialog.class);
		app.click(((e) dialog).findActor("ok"));
		File file = external(name + ".wav");
		ByteBuffer wav = null;
		// The file is complete once its header tells the length of its data.
		for (int i = 0; i < 250 && (wav == null || wav.getInt(40) == 0); i++) {
			app.frames(20);
			Thread.sleep(20);
			if (file.length() > 44) wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		}
		settle();
		assertNull(find(root(), ProgressDialog.class));
		assertEquals(2, wav.getShort(22));
		assertEquals(44100, wav.getInt(24));
		assertEquals(16, wav.getShort(34));
		double[] left = new double[wav.getInt(40) / 4];
		for (int i = 0; i < left.length; i++) left[i] = wav.getShort(44 + 4 * i) / 32768.;
		return left;
	}

	/** The tint a quick-bar button draws its image with. */
	private static float colour(Actor button) throws ReflectiveOperationException {
		Field style = CheckableButton.class.getDeclaredField("style"), alpha = ScaledImage.class.getDeclaredField("alpha");
		style.setAccessible(true);
		alpha.setAccessible(true);
		return alpha.getFloat(((com.badlogic.gdx.f.a.a.a.a_2) style.get(button)).a);
	}

	@Test
	public void libraryPickMakesTheActiveSound() throws Exception {
		sample("beep.wav", 1, 0.5);
		instrument("tone.json");
		TrackerScreen screen = open();
		app.click("library");
		settle();
		assertNotNull(label(root(), "sample"));
		assertNotNull(label(root(), "instrument"));
		app.click("cancel");
		LibraryUri beep = new LibraryUri("sample:sdcard:beep.wav"), tone = new LibraryUri("instrument:sdcard:tone.json");
		pick("sample", "beep");
		assertEquals(beep, screen.getActiveSound());
		assertNotNull(label(root(), "Tracker: beep"));
		pick("instrument", "tone");
		assertEquals(tone, screen.getActiveSound());
		assertNotNull(label(root(), "Tracker: Tone"));
		// The quick bar shows the newest sound first, each in a colour of its own.
		e quickBar = app.find("quickBar");
		assertEquals(2, quickBar.getChildren().size());
		assertNotNull(label(quickBar.getChildren().get(0), "Tone"));
		assertNotEquals(screen.getSoundColor(beep), screen.getSoundColor(tone), 0);
		assertEquals(screen.getSoundColor(tone), colour(quickBar.getChildren().get(0)), 0);
		tap("beep");
		assertEquals(beep, screen.getActiveSound());
		assertNotNull(label(root(), "Tracker: beep"));
		// In a new song the first sound picked takes the first colour, in the quick bar as well.
		float firstColour = screen.getSoundColor(beep);
		menu("new");
		app.click("ok");
		settle();
		pick("instrument", "tone");
		assertEquals(firstColour, screen.getSoundColor(tone), 0);
		assertEquals(screen.getSoundColor(tone), colour(((e) app.find("quickBar")).getChildren().get(0)), 0);
	}

	@Test
	public void regionsAreAddedSelectedMovedTrimmedAndDeleted() throws IOException {
		sample("beep.wav", 2, 0.5);
		open();
		pick("sample", "beep");
		TrackerWidget row = rows().get(0);
		tapAt(row, row.timeToX(3.1), 70);
		assertEquals(1, row.getRegions().size());
		TimedSample region = row.getRegions().get(0);
		assertEquals(3, region.startTime, 0);
		assertEquals(7, region.getEndTime(), 0);
		tapAt(row, row.timeToX(4), 70);
		assertTrue(app.find("deleteSample").isVisible());
		assertNotNull(label(root(), "Selected: beep"));
		// The region follows the finger once it leaves the tap square, one beat on; it snaps to 7.
		app.drag(row, row.timeToX(4), 70, row.timeToX(9), 70);
		assertEquals(7, region.startTime, 0);
		app.drag(row, row.timeToX(7) - 40, 70, row.timeToX(8) - 40, 70);
		assertEquals(8, region.startTime, 0.05);
		assertEquals(1, region.offset, 0.05);
		assertEquals(11, region.getEndTime(), 0.05);
		app.drag(row, row.timeToX(11) + 40, 70, row.timeToX(13) + 40, 70);
		assertEquals(13, region.getEndTime(), 0.05);
		app.click("deleteSample");
		assertEquals(0, row.getRegions().size());
	}

	@Test
	public void tracksTempoZoomScrollAndMarkers() throws Exception {
		TrackerScreen screen = open();
		assertEquals(4, rows().size());
		Actor panel = app.find("voiceTable").getParent();
		app.drag(panel, 15, 100, 15, 400);
		app.click("addVoice");
		assertEquals(5, rows().size());
		app.drag(panel, 15, 400, 15, 100);
		Track first = rows().get(0).getSource(), second = rows().get(1).getSource();
		app.click("mute");
		assertTrue(first.isMuted());
		app.click("solo");
		assertTrue(first.isSolo());
		assertFalse(second.isAudible());
		// Deleting the soloed track leaves the others to be heard.
		app.click("deleteTrack");
		app.click("ok");
		assertEquals(4, rows().size());
		assertSame(second, rows().get(0).getSource());
		assertTrue(second.isAudible());
		app.click("settingsButton");
		press(app.find("tempoPlus"));
		assertEquals(121, state(screen).getJSONObject("song").getInt("tempo"));
		app.back();
		// A second finger moves from 4 to 8 beats away from the first; the zoom counts from the distance
		// after its first move (4.8 beats), so the window narrows to 4.8/8 of its width around its middle.
		TrackerWidget row = rows().get(1);
		app.pinch(row, row.timeToX(2), row.timeToX(6), row.timeToX(10), 70);
		JSONObject window = state(screen).getJSONObject("interval");
		assertEquals(8 - 4.8, window.getDouble("start"), 0.1);
		assertEquals(8 + 4.8, window.getDouble("end"), 0.1);
		// Dragging an empty part of a row to the left scrolls the window on by the time dragged over.
		double start = window.getDouble("start");
		app.drag(row, row.timeToX(start + 6), 70, row.timeToX(start + 2), 70);
		window = state(screen).getJSONObject("interval");
		assertEquals(start + 4, window.getDouble("start"), 0.1);
		assertEquals(9.6, window.getDouble("end") - window.getDouble("start"), 0.01);
		// The marker tool places the marker at the touched time; rewind brings the cursor there.
		app.click("marker");
		double beat = window.getDouble("start") + 3;
		tapAt(row, row.timeToX(beat), 70);
		assertEquals(beat * 60 / 121, state(screen).getDouble("marker"), 0.05);
		assertEquals(0, state(screen).getDouble("cursor"), 0);
		app.click("rewind");
		assertEquals(beat * 60 / 121, state(screen).getDouble("cursor"), 0.05);
	}

	@Test
	public void playsFromTheCursorThroughTheMixerAndLoopsFromTheMarker() throws Exception {
		sample("beep.wav", 1, 0.5);
		instrument("tone.json");
		TrackerScreen screen = open();
		pick("sample", "beep");
		TrackerWidget first = rows().get(0), second = rows().get(1);
		tapAt(first, first.timeToX(2), 70);
		pick("instrument", "tone");
		tapAt(second, second.timeToX(3), 70);
		// A high-pass filter on the first track takes the sample's constant level away.
		EffectChain effects = first.getSource().getEffect();
		effects.addEffect(EffectDefinition.HIGH_PASS.createEffect());
		effects.configure(2, 44100);
		// The cursor goes to beat 1 (0.5 s), the marker to beat 3 (1.5 s).
		app.click("marker");
		tapAt(first, first.timeToX(1), 70);
		app.click("rewind");
		app.click("marker");
		tapAt(first, first.timeToX(3), 70);
		double[] left = record(screen, 3);
		assertEquals(0, peak(left, 0, 0.45), 0.001);
		assertTrue(peak(left, 0.45, 0.55) > 0.4);
		assertEquals(0, peak(left, 0.65, 0.95), 0.05);
		assertTrue(peak(left, 1.05, 1.45) > 0.8);
		// The end of the song goes back to the marker, where the instrument plays again.
		for (double t = 1.55; t < 2.8; t += 0.25) assertTrue("at " + t, peak(left, t, t + 0.2) > 0.8);
		double cursor = state(screen).getDouble("cursor");
		assertTrue("cursor " + cursor, cursor >= 1.5 && cursor <= 2);
	}

	@Test
	public void savedSongLoadsBackAsItWasNewEmptiesItAndTheScreenKeepsIt() throws Exception {
		sample("beep.wav", 1, 0.5);
		instrument("tone.json");
		TrackerScreen screen = open();
		pick("sample", "beep");
		tapAt(rows().get(0), rows().get(0).timeToX(2), 70);
		pick("instrument", "tone");
		tapAt(rows().get(1), rows().get(1).timeToX(5), 70);
		app.click("settingsButton");
		press(app.find("tempoPlus"));
		app.back();
		app.click("marker");
		tapAt(rows().get(0), rows().get(0).timeToX(3), 70);
		app.click("rewind");
		String first = regions(rows().get(0)), second = regions(rows().get(1));
		assertEquals("[[sample:sdcard:beep.wav @2.0 0.0->2.0]]", first);
		assertEquals("[[instrument:sdcard:tone.json @5.0 0.0->1.0]]", second);
		JSONObject before = state(screen);

		menu("save");
		((n) app.find("fileName")).b("mysong");
		app.click("ok");
		File saved = external("androsynth/songs/mysong.as");
		assertTrue(saved.isFile());
		JSONObject file = new JSONObject(new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
		assertEquals(121, file.getJSONObject("song").getInt("tempo"));
		assertEquals("mysong", file.getJSONObject("song").getString("name"));

		menu("new");
		app.click("ok");
		settle();
		assertEquals("[]", regions(rows().get(0)));
		assertEquals(120, state(screen).getJSONObject("song").getInt("tempo"));

		menu("load");
		tap("mysong");
		app.click("ok");
		settle();
		assertEquals(first, regions(rows().get(0)));
		assertEquals(second, regions(rows().get(1)));
		JSONObject after = state(screen);
		assertEquals(before.getDouble("marker"), after.getDouble("marker"), 1e-4);
		for (String key : new String[] { "cursor", "interval", "quickBarSamples", "samplecolors", "activeSample" })
			assertEquals(key, before.get(key).toString(), after.get(key).toString());
		assertEquals(121, after.getJSONObject("song").getInt("tempo"));

		app.click("buttonNavigation");
		app.click("tracker");
		settle();
		assertEquals(first, regions(rows().get(0)));
		assertEquals(second, regions(rows().get(1)));
	}

	@Test
	public void exportIsForTheFullVersionAndWritesTheSongAsWav() throws Exception {
		sample("beep.wav", 1, 0.8);
		sample("long.wav", 31, 0.1);
		TrackerScreen screen = open();
		menu("export");
		assertNotNull(find(root(), BuyDialog.class));
		app.click("cancel");
		pick("sample", "long");
		tapAt(rows().get(0), rows().get(0).timeToX(0.1), 70);
		assertNotNull(find(root(), BuyDialog.class));
		assertEquals(0, rows().get(0).getRegions().size());
		app.click("cancel");

		SynthGame.enabled = false;
		try {
			pick("sample", "beep");
			tapAt(rows().get(0), rows().get(0).timeToX(2), 70);
			tapAt(rows().get(1), rows().get(1).timeToX(3), 70);
			// The two regions overlap from 1.5 s to 2 s, where they add up to 1.6.
			double[] plain = export("noneButton", "plain", null);
			assertEquals(2.5 * 44100, plain.length, 2);
			assertEquals(0, peak(plain, 0, 0.99), 0);
			assertEquals(0.8, peak(plain, 1.01, 1.49), 0.01);
			assertEquals(1, peak(plain, 1.51, 1.99), 0.01);
			double[] kept = export("avoidSaturationButton", "kept", "plain.wav");
			assertEquals(0.5, peak(kept, 1.01, 1.49), 0.01);
			assertEquals(1, peak(kept, 1.51, 1.99), 0.01);
			assertEquals(0.5, peak(kept, 2.01, 2.49), 0.01);
			// With the second track muted the song is quieter than full scale: normalizing raises it.
			app.click(((e) ((e) app.find("voiceTable")).getChildren().get(2)).findActor("mute"));
			double[] loud = export("normalizeButton", "loud", null);
			assertEquals(1, peak(loud, 1.01, 1.99), 0.01);
			assertEquals(0, peak(loud, 2.01, 2.49), 0);
		} finally {
			SynthGame.enabled = true;
		}
	}

	@Test
	public void loadingDropsMissingSoundsAndFallsBackToTheEmptySongOnBadFiles() throws Exception {
		sample("beep.wav", 1, 0.5);
		TrackerScreen screen = open();
		pick("sample", "beep");
		tapAt(rows().get(0), rows().get(0).timeToX(2), 70);
		menu("save");
		((n) app.find("fileName")).b("gone");
		app.click("ok");
		assertTrue(external("androsynth/samples/beep.wav").delete());
		menu("load");
		tap("gone");
		app.click("ok");
		settle();
		assertNotNull(label(root(), "Some sounds of the song could not be loaded and were removed."));
		assertEquals("[]", regions(rows().get(0)));
		assertNull(screen.getActiveSound());
		assertEquals(0, ((e) app.find("quickBar")).getChildren().size());
		app.click("ok");

		try (FileWriter writer = new FileWriter(external("androsynth/songs/bad.as"))) {
			writer.write("{\"version\":\"4\"}");
		}
		app.click("settingsButton");
		press(app.find("tempoPlus"));
		app.back();
		menu("load");
		tap("bad");
		app.click("ok");
		settle();
		assertNotNull(label(root(), "The file is not valid."));
		assertEquals(120, state(screen).getJSONObject("song").getInt("tempo"));
		assertEquals(4, rows().size());
	}

	@Test
	public void aRegionTrimmedAtItsStartPlaysItsSampleFromThere() throws Exception {
		sample("ramp.wav", 2, 0, 0.25);
		open();
		pick("sample", "ramp");
		TrackerWidget row = rows().get(0);
		tapAt(row, row.timeToX(4.1), 70);
		tapAt(row, row.timeToX(5), 70);
		app.drag(row, row.timeToX(4) - 40, 70, row.timeToX(6) - 40, 70);
		SynthGame.enabled = false;
		try {
			// The region now starts at beat 6 (3 s), 1 s into its sample, where the ramp is at 0.25.
			double[] left = export("noneButton", "ramp", null);
			assertEquals(0, peak(left, 0, 2.99), 0);
			assertEquals(0.25, left[3 * 44100], 0.001);
			assertEquals(0.5, peak(left, 3, 4), 0.001);
		} finally {
			SynthGame.enabled = true;
		}
	}

	@Test
	public void aNewPatternJoinsTheSongsTimelineAndTempoWithItsSettingsFirst() {
		Song song = new Song();
		Track track = new Track();
		song.addTrack(track);
		song.setTempo(90);
		com.ixrania.androsynth.ui.tracker.playback.Track pattern = new com.ixrania.androsynth.ui.tracker.playback.Track();
		pattern.insertEvent(new NoteOnEvent(0, 0));
		pattern.insertEvent(new NoteOnEvent(0, 0));
		pattern.insertEvent(new NoteOffEvent(8));
		track.setPattern(pattern);
		assertEquals(8 * 60. / 90, song.getDurationSeconds(), 1e-9);
		assertEquals(90, track.getTempo());
		// The tempo and repeat settings at beat 0 come before the notes there.
		assertTrue(pattern.getEvents().get(1) instanceof TempoEvent);
	}

	@Test
	public void playbackTimesEventsFromTheLastTempoChangeAndSeeksBackFromTheStart() throws Exception {
		// Beats 0 to 2 at 120 bpm take 1 s, beats 2 to 4 at 240 bpm 0.5 s more.
		com.ixrania.androsynth.ui.tracker.playback.Track tempos = new com.ixrania.androsynth.ui.tracker.playback.Track();
		tempos.insertEvent(new TempoEvent(2, 240));
		tempos.insertEvent(new NoteOffEvent(4));
		double[] out = new double[2 * 100000];
		assertEquals(66150, DoubleStreams.readFully(new TrackPlaybackSource(tempos, null, null), out, 0, 100000));

		app = new AppDriver();
		sample("beep.wav", 1, 0.5);
		// The sound is set at beat 0, its note plays from beat 2 (1 s) to 4.
		Track track = new Track();
		track.getPattern().insertEvent(new SoundEvent(0, new LibraryUri("sample:sdcard:beep.wav")));
		track.getPattern().insertEvent(new NoteOnEvent(2, 0));
		track.getPattern().insertEvent(new NoteOffEvent(4));
		TrackPlaybackSource source = new TrackPlaybackSource(track.getPattern(), new SampleManager(), new SampleCache());
		source.seek(1.5);
		source.restart();
		for (int pass = 0; pass < 2; pass++) {
			// From 0.5 s after a stop, then back from 1.5 s: silence until the note at 1 s.
			source.seek(0.5);
			DoubleStreams.readFully(source, out, 0, 44100);
			assertEquals(0, out[0], 0);
			assertEquals(0.5, out[2 * 30000], 0.001);
		}
	}
}
