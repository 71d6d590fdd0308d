/*
 * Drives the instrument editor through the app driver, opening it fresh from the main menu for
 * each test. The first test reads the default graph as JSON from the screen title. It then listens
 * to the mixer to measure peak and pitch while a note is gated from the menu's gate button, from a
 * piano key and from the gate node, and checks that the note and gate nodes refuse deletion. The
 * second test saves, clears and reloads an instrument, then picks it from the tracker's library. A
 * mixer listener writes peak, crossings and frames under the test's monitor, `listen()` resets
 * them, and `pitch()` and `assertSilent()` wait on them.
 */
package com.ixrania.androsynth.ui.instrument;

import static org.junit.Assert.*;

import static com.ixrania.androsynth.ui.effect.EffectEditorScreenTest.await;
import static com.ixrania.androsynth.ui.effect.EffectEditorScreenTest.find;
import static com.ixrania.androsynth.ui.effect.EffectEditorScreenTest.label;
import static com.ixrania.androsynth.ui.effect.EffectEditorScreenTest.plain;

import android.os.Environment;
import android.view.MotionEvent;

import com.badlogic.gdx.f.a.a.n;
import com.badlogic.gdx.f.a.e;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.ixrania.androsynth.AppDriver;
import com.ixrania.androsynth.SynthContext;
import com.ixrania.androsynth.ui.NavigationScreen;
import com.ixrania.androsynth.ui.graph.editor.TitledNode;
import com.ixrania.common.math.AudioListener;
import com.ixrania.common.ui.dialog.ScaledContentDialog;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The instrument editor as the main menu's INSTRUMENT button opens it. */
@RunWith(RobolectricTestRunner.class)
public class InstrumentScreenTest {
	private AppDriver app;
	/** What the mixer plays: its peak and its rising zero crossings over the frames heard. */
	private volatile double peak;
	/**
	 * Volatile because the mixer listener writes these on the audio thread while the `await`
	 * conditions read them on the test thread.
	 */
	private volatile int crossings, frames;
	/**
	 * The previous sample is kept across buffers so that a crossing that falls between two buffers
	 * still counts; `listen()` leaves it as is.
	 */
	private double last;

	@Before
	public void open() {
		app = new AppDriver();
		// The first back closes the dialog shown at start, as the main menu test shows, so the
		// click reaches the instrument button.
		app.back();
		app.click("instrument");
	}

	@After
	public void stopEngine() {
		((SynthContext) app.screen().getPlatform()).getEngine().stop();
	}

	private JSONObject graph() throws Exception {
		return new JSONObject(app.screen().getTitle());
	}

	/** The menu's gate button (the gate node has the same name). */
	private Actor gate() {
		// Searches the whole stage for a ScaledContentDialog actor named "gate".
		return find(app.screen().getStage().getRoot(), ScaledContentDialog.class, "gate");
	}

	/**
	 * Synchronized on the same monitor as the listener's update loop, so a reset never lands
	 * halfway through a buffer's count.
	 */
	private synchronized void listen() {
		peak = 0;
		crossings = frames = 0;
	}

	/** The pitch heard over a second of sound, in Hz, once the sound has settled. */
	private double pitch() throws InterruptedException {
		// Waits until the sound is near full level before measuring, so the attack is not counted.
		await(app, () -> peak > 0.9);
		listen();
		await(app, () -> frames > 44100);
		// A sine has one rising zero crossing per period, so crossings per second is the pitch:
		// 440 crossings over 44150 frames gives 440 × 44100 / 44150 ≈ 439.5 Hz.
		return crossings * 44100.0 / frames;
	}

	/** Puts the first finger (the one piano keys follow) down on the middle of the actor, or lifts it. */
	private void finger(Actor actor, boolean down) {
		float[] at = app.toScreen(actor, actor.getWidth() / 2, actor.getHeight() / 2);
		// Pointer index 0 is the finger the piano keys follow; the 100 frames that follow let the
		// press or release take effect.
		app.touch(down ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 0, at[0], at[1]);
		app.frames(100);
	}

	/** The note has faded out (the envelope's release ends within 3 s) and nothing sounds. */
	private void assertSilent() throws InterruptedException {
		listen();
		// The first three-second window lets the release run out; only the second, one-second
		// window must be fully silent.
		await(app, () -> frames > 3 * 44100);
		listen();
		await(app, () -> frames > 44100);
		assertEquals(0, peak, 0);
	}

	@Test
	public void defaultGraphGateAndPianoPlayNotes() throws Exception {
		JSONObject graph = graph();
		StringBuilder nodes = new StringBuilder();
		for (int i = 0; i < graph.getJSONArray("nodes").length(); i++)
			nodes.append(graph.getJSONArray("nodes").getJSONObject(i).getJSONObject("description").optString("definition", "OUTPUT")).append(' ');
		assertEquals("CONTROL_SINGLE_PARAMETER GENE_SINUS CONTROL_SINGLE_PARAMETER FILTER_ENVELOPE OUTPUT ", nodes.toString());
		JSONArray exported = graph.getJSONArray("exportedParams");
		assertEquals("frequency gate", exported.getJSONObject(0).getString("exportedName") + " " + exported.getJSONObject(1).getString("exportedName"));
		assertEquals(4, graph.getJSONArray("links").length());

		((NavigationScreen) app.screen()).getMixer().addListener(new AudioListener() {
			public void onSamples(double[] buffer, int offset, int count, int channels, int rate) {
				synchronized (InstrumentScreenTest.this) {
					for (int i = offset; i < offset + count; i++) {
						double value = buffer[i * channels];
						peak = Math.max(peak, Math.abs(value));
						if (last < 0 && value >= 0) crossings++;
						last = value;
					}
					frames += count;
				}
			}
		});
		app.click("buttonPlay");
		// With play on but no gate, a full second must have a peak of exactly zero.
		await(app, () -> frames > 44100);
		assertEquals(0, peak, 0);
		app.touch(gate(), true);
		// 261.63 × √2 ≈ 370.0 Hz, half an octave above 261.63 Hz, within 2 Hz.
		assertEquals(261.63 * Math.sqrt(2), pitch(), 2); // the frequency control stands at 0.5 octave
		app.touch(gate(), false);
		assertSilent();

		app.click("piano");
		e keys = find(app.screen().getStage().getRoot(), PianoKeyboard.class, null);
		Actor a = keys.getChildren().get(5); // the sixth white key: semitone 9
		finger(a, true);
		// Semitone 9 above 261.63 Hz is 261.63 × 2^(9/12) ≈ 440.0 Hz.
		assertEquals(440, pitch(), 2);
		finger(a, false);
		assertSilent();
		// One octave up doubles the key's pitch to 880 Hz; the octave dialog must show "Do 5" and
		// no empty-name error.
		app.click("nextOctave");
		assertNotNull(label(app.find("octaveDialog"), "Do 5"));
		assertNull(label(app.find("octaveDialog"), "The name is empty"));
		finger(a, true);
		assertEquals(880, pitch(), 3);
		finger(a, false);
		assertSilent();
		app.click("close");

		Actor gateNode = find(app.find("contentArea"), TitledNode.class, "gate");
		app.click("modeSettings"); // a press on the gate node gates too
		finger(gateNode, true);
		assertEquals(880, pitch(), 3); // the last note's pitch
		finger(gateNode, false);
		assertSilent();
		// In delete mode, each fixed node shows the refusal message, and back closes it before the
		// next click.
		app.click("modeDelete");
		for (String fixed : new String[] { "note", "gate" }) {
			app.click(find(app.find("contentArea"), TitledNode.class, fixed));
			assertNotNull(fixed, label(app.screen().getStage().getRoot(), "This element cannot be deleted."));
			app.back();
		}
	}

	@Test
	public void savedInstrumentLoadsBackAndIsPickedInTheTracker() throws Exception {
		app.click("generatorMenu");
		// Dragging the sawtooth generator out of its menu adds a sixth node to the five default
		// ones.
		app.drag(app.find("sawtooth"), 50, 50, -400, 50);
		app.click("fileMenu");
		app.click("save");
		((n) app.find("fileName")).b("organ");
		app.click("ok");
		JSONObject saved = graph();
		assertEquals(6, saved.getJSONArray("nodes").length());
		// The file written to external storage must match the graph on screen once both pass
		// through `plain()`.
		assertEquals(plain(saved), plain(new JSONObject(new String(Files.readAllBytes(
				new File(Environment.getExternalStorageDirectory(), "androsynth/instruments/organ.json").toPath()), "UTF-8"))));
		app.click("fileMenu");
		// "new" resets the graph to the five default nodes, so the load that follows has something
		// to restore.
		app.click("new");
		app.click("ok");
		assertEquals(5, graph().getJSONArray("nodes").length());
		app.click("fileMenu");
		app.click("load");
		app.click(label(app.screen().getStage().getRoot(), "organ"));
		app.click("ok");
		assertEquals(plain(saved), plain(graph()));

		app.click("buttonNavigation");
		app.click("tracker");
		// The tracker loads in the background, so the library can be opened only after the loading
		// dialog is gone.
		await(app, () -> app.find("loadingDialog") == null);
		app.click("library");
		app.click(label(app.screen().getStage().getRoot(), "instrument"));
		app.click(label(app.screen().getStage().getRoot(), "organ"));
		app.click("ok");
		// The tracker title naming the instrument shows that the pick took effect.
		await(app, () -> label(app.screen().getStage().getRoot(), "Tracker: organ") != null);
	}
}
