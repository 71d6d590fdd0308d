package com.ixrania.androsynth.ui.sampler;

import static org.junit.Assert.*;

import android.os.Environment;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.f.a.a.n;
import com.badlogic.gdx.f.a.e;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.ixrania.androsynth.AppDriver;
import com.ixrania.androsynth.analyzer.SoundFileAnalyzer;
import com.ixrania.androsynth.element.effect.EffectDefinition;
import com.ixrania.androsynth.file.WavWriter;
import com.ixrania.androsynth.library.Library;
import com.ixrania.androsynth.ui.AudioTrackShorts;
import com.ixrania.androsynth.ui.waveform.CurveRenderer;
import com.ixrania.androsynth.ui.waveform.WaveformBuffer;
import com.ixrania.common.ui.MessageKey;
import com.ixrania.common.ui.dialog.ConfirmDialog;
import com.ixrania.common.ui.menu.MenuGroup;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The sampler's jobs through the screen the app builds, on a 3 s stereo WAV whose samples rise from 0 to 0.9
 * (a value tells its time), a mono FLAC (test resource) and a recording. On load the ranges are: whole file
 * 0..3, zoom window 0.75..2.25, loop 1.125..1.875 (values 0.3375..0.5625).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioTrackShorts.class)
public class SamplerScreenTest {
	static final double E = 1e-4;
	AppDriver app;

	@Test
	public void picksWavFlacAndBrokenFiles() throws Exception {
		openSampler();
		pick(ramp("ramp.wav"));
		SamplerState state = state();
		assertTrue(texts().containsAll(List.of("Sampler ramp.wav", "44100 Hz, 2 channels")));
		assertRange(0, 3, state.globalInterval);
		assertRange(0.75, 2.25, state.localInterval);
		assertRange(1.125, 1.875, state.loopSelection);
		// Each view analyses its own span: the peak (stored halved) is the ramp at the span's end.
		waitFor(() -> peak("globalWaveTable") > 0.449 && peak("localWaveTable") > 0.337);
		assertEquals(0.45, peak("globalWaveTable"), 0.002);
		assertEquals(0.3375, peak("localWaveTable"), 0.002);

		File flac = new File(Environment.getExternalStorageDirectory(), "tone-mono.flac");
		Files.copy(getClass().getResourceAsStream("/sampler/tone-mono.flac"), flac.toPath());
		pick(flac);
		assertTrue(texts().containsAll(List.of("Sampler tone-mono.flac", "8000 Hz, 2 channels", "The sound is converted to stereo.")));
		assertRange(0, 1.5, state.globalInterval);
		closeMessage();

		File broken = new File(Environment.getExternalStorageDirectory(), "broken.mp3");
		Files.write(broken.toPath(), "not a sound".getBytes());
		pick(broken);
		assertTrue(texts().contains("The sound could not be opened."));
		assertEquals(flac, new File(state.file.getPath()));
	}

	@Test
	public void movesPinchesAndDrawsRanges() throws Exception {
		openSampler();
		pick(ramp("ramp.wav"));
		SamplerState state = state();
		WaveformEditor global = app.find("globalWaveTable"), local = app.find("localWaveTable");
		float y = global.getHeight() / 2, secondsPerPixel = 3f / (global.valueToPixel(3) - global.valueToPixel(0));
		// The window marker follows the finger and keeps its length.
		app.drag(global, global.valueToPixel(1.5), y, global.valueToPixel(1.5) + 100, y);
		assertRange(0.75 + 100 * secondsPerPixel, 2.25 + 100 * secondsPerPixel, state.localInterval);
		// Two fingers 400 px apart close to 200 px: the window shrinks around its centre by the ratio of the
		// distances after the first move (360 px) and at the end.
		double centre = (state.localInterval.getStart() + state.localInterval.getEnd()) / 2;
		app.pinch(global, 100, 500, 300, y);
		assertEquals(1.5 * 200 / 360, state.localInterval.getLength(), E);
		assertEquals(centre, (state.localInterval.getStart() + state.localInterval.getEnd()) / 2, E);
		// The zoomed view now spans the window: dragging the loop end handle moves only the end.
		float left = local.valueToPixel(state.localInterval.getStart());
		double localSecondsPerPixel = state.localInterval.getLength() / (local.valueToPixel(state.localInterval.getEnd()) - left);
		float end = local.valueToPixel(state.loopSelection.getEnd());
		app.drag(local, end + 10, y, end + 40, y);
		assertRange(1.125, 1.875 + 30 * localSecondsPerPixel, state.loopSelection);
		// With the select toggle a drag draws a new loop, then the toggle is released.
		app.click("select");
		double start = state.localInterval.getStart() + (300 - left) * localSecondsPerPixel;
		app.drag(local, 300, y, 500, y);
		assertRange(start, start + 200 * localSecondsPerPixel, state.loopSelection);
		assertFalse(((com.badlogic.gdx.f.a.a.a) app.find("select")).isChecked());
	}

	@Test
	public void playsTheLoopThroughTheChainAndRewinds() throws Exception {
		final double[] range = { 9, -9 };
		final int[] loud = { 0, 0 };
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			synchronized (range) {
				for (int i = 0; i + 1 < data.length; i += 2) {
					double value = (short) ((data[i] & 0xff) | (data[i + 1] << 8)) / 32767.0;
					range[0] = Math.min(range[0], value);
					range[1] = Math.max(range[1], value);
					loud[0] += Math.abs(value) > 0.05 ? 1 : 0;
					loud[1]++;
				}
			}
		});
		openSampler();
		pick(ramp("ramp.wav"));
		SamplerState state = state();
		app.click("buttonPlay");
		run(2000);
		app.click("buttonPlay");
		// Only the loop plays, from its start to its end, over and over.
		synchronized (range) {
			assertTrue(loud[1] > 4 * 33075);
			assertEquals(0.3375, range[0], 0.001);
			assertEquals(0.5625, range[1], 0.001);
		}
		app.click("rewind");
		assertEquals(1.125, state.cursor.value, 1.0 / 44100);

		// Through a high-pass filter in the screen's chain the slow ramp all but vanishes.
		state.effectChain.addEffect(EffectDefinition.HIGH_PASS.createEffect());
		state.effectChain.configure(2, 44100);
		run(300);
		synchronized (range) {
			loud[0] = loud[1] = 0;
		}
		app.click("buttonPlay");
		run(2000);
		synchronized (range) {
			assertTrue(loud[1] > 4 * 33075);
			assertTrue(loud[0] + " loud of " + loud[1], loud[0] < loud[1] / 50);
		}
	}

	@Test
	public void savesTheLoopThroughTheChain() throws Exception {
		openSampler();
		pick(ramp("ramp.wav"));
		app.click("save");
		app.frames(300);
		assertEquals("ramp.spl00", ((n) app.find("fileName")).G());
		app.click("ok");
		waitFor(() -> app.find("progressDialog") == null);
		File saved = new File(Environment.getExternalStorageDirectory(), "androsynth/samples/ramp.spl00.wav");
		double[] samples = readWav(saved, 44100, 2);
		assertEquals(33076 * 2, samples.length);
		assertEquals(0.3375, samples[0], 0.001);
		assertEquals(0.5625, samples[samples.length - 1], 0.001);
		assertTrue(Library.samples().getSdCard().hasItem("ramp.spl00.wav"));

		// The export runs through a copy of the screen's chain: a high-pass filter takes the slow ramp away.
		state().effectChain.addEffect(EffectDefinition.HIGH_PASS.createEffect());
		state().effectChain.configure(2, 44100);
		app.click("save");
		app.frames(300);
		assertEquals("ramp.spl01", ((n) app.find("fileName")).G());
		app.click("ok");
		waitFor(() -> app.find("progressDialog") == null);
		samples = readWav(new File(saved.getParentFile(), "ramp.spl01.wav"), 44100, 2);
		assertEquals(33076 * 2, samples.length);
		assertEquals(0, samples[samples.length - 1], 0.01);

		// A sound whose name has no extension suggests its whole name.
		((SamplerScreen) app.screen()).openSoundFile(ramp("ramp"));
		waitFor(() -> state().file.getName().equals("ramp") && app.find("loadingDialog") == null);
		app.click("save");
		app.frames(300);
		assertEquals("ramp.spl02", ((n) app.find("fileName")).G());
		app.click("cancel");

		// Without external storage nothing is offered but the error.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		app.click("save");
		assertTrue(texts().contains("The external storage is not available."));
		assertNull(app.find("SaveDialog"));
	}

	@Test
	public void recordsAndOpensOrDeletes() throws Exception {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				java.util.Arrays.fill(data, offset, offset + size, (short) 16384);
				try {
					Thread.sleep(size / 88); // about real time
				} catch (InterruptedException e) {
				}
				return size;
			}
		});
		openSampler();
		e recorder = openRecorder();
		assertTrue(text("Time left: ").length() > "Time left: ".length());
		app.click(recorder.findActor("record"));
		waitFor(() -> !text("Time: ").equals("Time: 0.0"));
		assertTrue(((com.ixrania.androsynth.envelope.EnvelopeFollower) field(RecordDialog.class, "levelAnalyzer", recorder)).getLevel(0) > 0.1);
		File recording = (File) field(RecordDialog.class, "tempFile", recorder);
		assertEquals(new File(System.getProperty("java.io.tmpdir")), recording.getParentFile());
		// OK stops the recording; the dialog closes on the UI thread, not on the ending record thread.
		Actor ok = recorder.findActor("ok");
		float[] at = app.toScreen(ok, ok.getWidth() / 2, ok.getHeight() / 2);
		app.touch(MotionEvent.ACTION_DOWN, 0, at[0], at[1]);
		app.touch(MotionEvent.ACTION_UP, 0, at[0], at[1]);
		((Thread) field(RecordDialog.class, "recordThread", recorder)).join();
		assertNotNull(recorder.getParent());
		waitFor(() -> recording.equals(state().file) && app.find("loadingDialog") == null);
		assertNull(recorder.getParent());
		assertTrue(texts().contains("Sampler " + recording.getName()));
		double[] samples = readWav(recording, 44100, 2);
		assertTrue(samples.length > 0);
		assertEquals(0.5, samples[samples.length - 1], 0.001);
		// A recording of a second or less is selected whole.
		double duration = samples.length / 2 / 44100.0;
		assertTrue(duration <= 1);
		assertRange(0, duration, state().localInterval);
		assertRange(0, duration, state().loopSelection);

		e second = openRecorder();
		app.click(second.findActor("record"));
		waitFor(() -> !text("Time: ").equals("Time: 0.0"));
		File cancelled = (File) field(RecordDialog.class, "tempFile", second);
		assertTrue(cancelled.exists());
		app.click(second.findActor("cancel"));
		waitFor(() -> app.find("RecordDialog") == null);
		assertFalse(cancelled.exists());
		assertEquals(recording, state().file);
	}

	@Test
	public void menuRowsFollowTheGroupHeightAndConfirmNeedsNoCallback() {
		openSampler();
		Actor save = app.find("save");
		float height = save.getHeight();
		MenuGroup group = (MenuGroup) save.getParent();
		group.setHeight(group.getHeight() + 600);
		group.validate();
		assertEquals(height + 100, save.getHeight(), 0.01); // six rows share the new height

		ConfirmDialog dialog = ConfirmDialog.builder(app.screen(), MessageKey.DIALOG_FILE_EXISTS_TITLE)
				.setTitle(MessageKey.DIALOG_FILE_EXISTS_CONFIRM).build();
		app.screen().showDialog(dialog);
		app.frames(100);
		app.click(dialog.findActor("ok"));
		assertNull(dialog.getParent());
	}

	@Test
	public void drawsAFullWindowThatStartsPastSlotZero() throws Exception {
		app = new AppDriver();
		CurveRenderer curve = new CurveRenderer(new SoundFileAnalyzer(SoundFileAnalyzer.Priority.URGENT), 1);
		curve.setFile(ramp("ramp.wav"));
		curve.setZoom(100);
		// 1.5 s over 100 pixels, one pixel in: pixel 100 moves the 100-pixel window to 1..100.
		curve.setRange(0.015, 1.515, false);
		WaveformBuffer buffer = (WaveformBuffer) field(CurveRenderer.class, "buffer", curve);
		waitFor(() -> buffer.findGaps(1, 101).isEmpty());
		List<Integer> counts = new ArrayList<Integer>();
		Gdx.h = new GL20() {
			@Override
			public void glDrawArrays(int mode, int first, int count) {
				counts.add(count);
			}
		};
		curve.drawWaveform(null, 0, 0, 100, 100, 0.015, 1.515, 1);
		// Slots 1..99 then slot 0: 2 vertices a pixel for the area, 1 for the line.
		assertEquals(List.of(198, 2, 99, 1), counts);
	}

	@Test
	public void restoresAfterLeavingAndRestarting() throws Exception {
		File wav = ramp("ramp.wav");
		openSampler();
		pick(wav);
		WaveformEditor global = app.find("globalWaveTable");
		app.drag(global, global.valueToPixel(1.5), 100, global.valueToPixel(1.5) + 100, 100);
		app.click("buttonPlay");
		run(500);
		app.click("buttonPlay");
		run(300);
		SamplerState before = state();
		double window = before.localInterval.getStart(), position = before.cursor.value;
		assertTrue(window > 0.76 && position > 1.126);

		app.click("buttonNavigation");
		app.click("sampler");
		waitFor(() -> app.find("loadingDialog") == null);
		assertRestored(wav, window, position);

		app.controller.pause().stop().destroy();
		app = new AppDriver();
		waitFor(() -> app.find("loadingDialog") == null);
		assertRestored(wav, window, position);
		assertTrue(texts().contains("Sampler ramp.wav"));

		// A file gone since gives a warning and nothing else.
		app.controller.pause().stop().destroy();
		assertTrue(wav.delete());
		app = new AppDriver();
		waitFor(() -> app.find("loadingDialog") == null);
		assertTrue(texts().contains("The file does not exist."));
		assertNull(state().file);
	}

	void assertRestored(File file, double window, double position) {
		SamplerState state = state();
		assertEquals(file, state.file);
		assertRange(0, 3, state.globalInterval);
		assertRange(window, window + 1.5, state.localInterval);
		assertRange(1.125, 1.875, state.loopSelection);
		assertEquals(position, state.cursor.value, 1.0 / 44100);
	}

	/** A 3 s stereo WAV at 44.1 kHz whose samples rise from 0 to 0.9, made with the project's writer. */
	static File ramp(String name) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		WavWriter writer = new WavWriter(file, 44100, 2);
		int frames = 3 * 44100;
		double[] block = new double[frames * 2];
		for (int i = 0; i < frames; i++)
			block[2 * i] = block[2 * i + 1] = 0.9 * i / frames;
		writer.writeSamples(block, block.length, 2);
		writer.finish();
		return file;
	}

	/** The 16-bit samples of a WAV file, after checking its rate and channels. */
	static double[] readWav(File file, int rate, int channels) throws Exception {
		ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(channels, bytes.getShort(22));
		assertEquals(rate, bytes.getInt(24));
		assertEquals(bytes.limit() - 44, bytes.getInt(40));
		double[] samples = new double[(bytes.limit() - 44) / 2];
		for (int i = 0; i < samples.length; i++)
			samples[i] = bytes.getShort(44 + 2 * i) / 32767.0;
		return samples;
	}

	void openSampler() {
		app = new AppDriver();
		app.back();
		app.click("sampler");
		app.frames(300);
	}

	void pick(File file) {
		app.click("pick");
		app.frames(300);
		app.click(label(file.getName()));
		app.click("ok");
		waitFor(() -> app.find("loadingDialog") == null);
	}

	e openRecorder() {
		app.click("record");
		app.frames(300);
		return app.find("RecordDialog");
	}

	void closeMessage() {
		app.click(((e) app.find("messageDialog")).findActor("ok"));
		app.frames(200);
	}

	/** Runs frames for that long in real time, so that the player and recorder threads get on. */
	void run(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 50) {
			app.frames(50);
			Thread.sleep(50);
		}
	}

	/** Runs frames until the condition holds, for up to 60 s of real time (FFmpeg loads slowly the first time). */
	void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			app.frames(50);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		app.frames(200);
	}

	static void assertRange(double start, double end, com.ixrania.androsynth.model.Range range) {
		assertEquals(range.toString(), start, range.getStart(), E);
		assertEquals(range.toString(), end, range.getEnd(), E);
	}

	SamplerState state() {
		return (SamplerState) field(SamplerScreen.class, "state", app.screen());
	}

	static Object field(Class<?> type, String name, Object owner) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The larger peak value (halved, as stored for drawing) in the waveform an editor has analysed. */
	double peak(String editor) {
		Object buffer = field(com.ixrania.androsynth.ui.waveform.CurveRenderer.class, "buffer",
				field(WaveformEditor.class, "curveRenderer", app.find(editor)));
		java.nio.FloatBuffer floats = (java.nio.FloatBuffer) field(buffer.getClass(), "vertexFloats", buffer);
		double peak = 0;
		for (int i = 3; i < floats.limit(); i += 4)
			peak = Math.max(peak, floats.get(i));
		return peak;
	}

	Label label(String text) {
		for (Actor actor : actors(app.screen().getStage().getRoot(), new ArrayList<Actor>()))
			if (actor instanceof Label && ((Label) actor).y().toString().equals(text)) return (Label) actor;
		throw new AssertionError("no label " + text + " in " + texts());
	}

	/** The text of the first label starting with the prefix. */
	String text(String prefix) {
		for (String text : texts())
			if (text.startsWith(prefix)) return text;
		throw new AssertionError("no label " + prefix + " in " + texts());
	}

	List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (Actor actor : actors(app.screen().getStage().getRoot(), new ArrayList<Actor>()))
			if (actor instanceof Label) texts.add(((Label) actor).y().toString());
		return texts;
	}

	static List<Actor> actors(Actor actor, List<Actor> all) {
		all.add(actor);
		if (actor instanceof e) for (Actor child : ((e) actor).getChildren()) actors(child, all);
		return all;
	}
}
