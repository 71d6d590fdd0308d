/*
 * Drives the effect editor through an AppDriver, opened from the main menu's effect item. Tests
 * place every palette element up to the demo's node limit, move, link, delete and set nodes, and
 * edit parameters in the dialog. They play sampler sounds through the graph into the waveform and
 * spectrum views, then save, load, renew and reset graphs. The screen's state is read as JSON from
 * its title by graph() and compared after plain() sorts keys and turns numbers into doubles.
 * Static helpers walk the actor tree (label, find), poll frames until a condition holds (await),
 * or read private fields by reflection (field). One test builds an ElementGraph and
 * ConnectionGraph directly, without the screen.
 */
package com.ixrania.androsynth.ui.effect;

import static org.junit.Assert.*;

import android.os.Environment;

import com.badlogic.gdx.f.a.a.n;
import com.badlogic.gdx.f.a.e;
import com.badlogic.gdx.math.k;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.ixrania.androsynth.AppDriver;
import com.ixrania.androsynth.SynthContext;
import com.ixrania.androsynth.d.a.Link;
import com.ixrania.androsynth.element.ElementDefinition;
import com.ixrania.androsynth.element.ElementGraph;
import com.ixrania.androsynth.element.block.BaseElement;
import com.ixrania.androsynth.file.WavWriter;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.androsynth.ui.NavigationScreen;
import com.ixrania.androsynth.ui.graph.editor.ParameterDialog;
import com.ixrania.androsynth.ui.graph.model.ConnectionGraph;
import com.ixrania.androsynth.ui.instrument.FrequencyResponseView;
import com.ixrania.androsynth.ui.instrument.GraphEditorScreen;
import com.ixrania.androsynth.ui.instrument.WaveformView;
import com.ixrania.androsynth.ui.waveform.WaveformBuffer;
import com.ixrania.common.StateBundle;
import com.ixrania.common.math.AudioController;
import com.ixrania.common.math.AudioStream;
import com.ixrania.common.util.IoUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The effect editor as the main menu's EFFECT button opens it, in the demo. */
@RunWith(RobolectricTestRunner.class)
public class EffectEditorScreenTest {
	private AppDriver app;

	@Before
	public void open() {
		app = new AppDriver();
		app.back();
		app.click("effect");
	}

	@After
	public void stopEngine() {
		((SynthContext) app.screen().getPlatform()).getEngine().stop();
	}

	/** The edited graph as the screen keeps it (its state JSON). */
	private JSONObject graph() throws Exception {
		// The screen's title holds its state JSON, so each call parses a fresh snapshot of the
		// graph.
		return new JSONObject(app.screen().getTitle());
	}

	/** Drags the palette item of the sub-menu onto the canvas point. */
	private void place(String menu, String item, float x, float y) {
		app.click(menu);
		Actor palette = app.find(item), canvas = app.find("contentArea");
		// Takes the canvas point to stage coordinates and then into the palette item's own, since
		// drag is given its end point relative to the actor being dragged.
		k to = palette.stageToLocalCoordinates(canvas.localToStageCoordinates(new k(x, y)));
		app.drag(palette, palette.getWidth() / 2, palette.getHeight() / 2, to.d, to.e);
	}

	/** Drags from the middle of one actor to the middle of another. */
	private void dragOnto(Actor from, Actor to) {
		k end = from.stageToLocalCoordinates(to.localToStageCoordinates(new k(to.getWidth() / 2, to.getHeight() / 2)));
		app.drag(from, from.getWidth() / 2, from.getHeight() / 2, end.d, end.e);
	}

	/** The label showing the text (a dialog's message, a tree row), or null. */
	private Label label(String text) {
		return label(app.screen().getStage().getRoot(), text);
	}

	public static Label label(Actor actor, String text) {
		// Depth-first; the first Label in tree order whose y() reads as the text is returned, and
		// null when there is none.
		if (actor instanceof Label && text.equals(((Label) actor).y().toString())) return (Label) actor;
		if (actor instanceof e) for (Actor child : ((e) actor).getChildren()) {
			Label found = label(child, text);
			if (found != null) return found;
		}
		return null;
	}

	public static void await(AppDriver app, BooleanSupplier condition) throws InterruptedException {
		// At most 100 rounds of 50 frames and 50 ms each, about 5 s, and then the condition is
		// asserted, so a timeout fails here.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			app.frames(50);
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	private JSONObject param() throws Exception {
		// Node index 2 is the first node placed after the two fixed ones, input and output, and
		// its first parameter is the one the settings tests change.
		return graph().getJSONArray("nodes").getJSONObject(2).getJSONArray("params").getJSONObject(0);
	}

	@Test
	public void paletteAddsEachKindOfElementAndTheDemoSellsTheNinthNode() throws Exception {
		// Each row starts with the name of a sub-menu, followed by the palette items it holds.
		String[][] menus = { { "generatorMenu", "sinus", "triangle", "sawtooth", "square", "vco" },
				{ "operatorMenu", "multiplier", "adder", "subtractor", "attenuator", "delayLine", "commutatorElement" },
				{ "controlMenu", "potar", "multiPotar", "commutator" },
				{ "filterMenu", "lowPass", "highPass", "bandPass", "bandStop", "resonator", "equalizer", "enveloppe", "compressor" } };
		List<String> added = new ArrayList<String>();
		for (String[] menu : menus)
			for (int i = 1; i < menu.length; i++) {
				// With nine nodes already in the graph, one more placement must open the buy
				// dialog and add nothing; then a confirmed New brings the graph back to its two
				// fixed nodes before the item is placed again.
				if (graph().getJSONArray("nodes").length() == 9) {
					place(menu[0], menu[i], 500, 100);
					assertNotNull(app.find("buyDialog"));
					assertEquals(9, graph().getJSONArray("nodes").length());
					app.click("cancel");
					app.click("fileMenu");
					app.click("new");
					app.click("ok");
					assertEquals(2, graph().getJSONArray("nodes").length());
				}
				place(menu[0], menu[i], 500, 100);
				JSONArray nodes = graph().getJSONArray("nodes");
				JSONObject node = nodes.getJSONObject(nodes.length() - 1);
				JSONArray params = node.optJSONArray("params");
				// The three control items all give CONTROL_SINGLE_PARAMETER and differ only in the
				// first parameter's clamp and snapCount, so these are added to the record of any
				// node that has parameters.
				added.add(node.getJSONObject("description").getString("definition") + (params == null ? ""
						: "/" + params.getJSONObject(0).getBoolean("clamp") + "/" + params.getJSONObject(0).getInt("snapCount")));
				// Each node in the state must have exactly one child on the canvas.
				assertEquals(nodes.length(), ((e) app.find("contentArea")).getChildren().size());
			}
		assertEquals("[GENE_SINUS, GENE_TRIANGLE, GENE_SAWTOOTH, GENE_SQUARE, GENE_VCO, OPERATOR_MULTIPLIER, OPERATOR_ADD, "
				+ "OPERATOR_SUB, OPERATOR_ATTENUATOR/true/0, OPERATOR_DELAY, OPERATOR_SWITCH, CONTROL_SINGLE_PARAMETER/true/0, "
				+ "CONTROL_SINGLE_PARAMETER/false/0, CONTROL_SINGLE_PARAMETER/true/3, FILTER_LOWPASS, FILTER_HIGHPASS, "
				+ "FILTER_BANDPASS, FILTER_NOTCH, FILTER_RESONATOR, FILTER_EQUALIZER, FILTER_ENVELOPE, FILTER_COMPRESSOR]",
				added.toString());
	}

	@Test
	public void modesMoveConnectDeleteAndSetNodes() throws Exception {
		e canvas = app.find("contentArea");
		Actor input = canvas.getChildren().get(0), output = canvas.getChildren().get(1);
		place("filterMenu", "lowPass", 400, 150);
		Actor filter = canvas.getChildren().get(2);
		float x = filter.getX(), y = filter.getY();
		// The node is grabbed 10 px below its top edge and moved 100 px to the right, so its saved
		// position must change by 100 in x and not at all in y.
		app.drag(filter, filter.getWidth() / 2, filter.getHeight() - 10, filter.getWidth() / 2 + 100, filter.getHeight() - 10);
		JSONObject position = graph().getJSONArray("positions").getJSONObject(2);
		assertEquals(x + 100, position.getDouble("x"), 1);
		assertEquals(y, position.getDouble("y"), 1);

		dragOnto(((e) input).findActor("out"), ((e) filter).findActor("input"));
		app.drag(((e) output).findActor("out"), 12, 12, -100, -200); // pulls the link off the output
		dragOnto(((e) filter).findActor("out"), ((e) output).findActor("out"));
		JSONArray links = graph().getJSONArray("links");
		// Node ids are 1 for input, 2 for output and 3 for the filter; the input-to-output link
		// pulled off the output is gone, leaving two links.
		assertEquals(2, links.length());
		assertEquals("1>3:input 3>2:out", links.getJSONObject(0).getInt("from") + ">" + links.getJSONObject(0).getInt("to") + ":"
				+ links.getJSONObject(0).getString("toPinName") + " " + links.getJSONObject(1).getInt("from") + ">"
				+ links.getJSONObject(1).getInt("to") + ":" + links.getJSONObject(1).getString("toPinName"));

		app.click("modeDelete");
		// Neither fixed node can be deleted; each attempt shows a message, which back dismisses.
		for (Actor fixed : new Actor[] { input, output }) {
			app.click(fixed);
			assertNotNull(label("This element cannot be deleted."));
			app.back();
		}
		app.click(filter);
		assertNotNull(label("Do you really want to delete this element?"));
		app.click("ok");
		assertEquals(2, graph().getJSONArray("nodes").length());
		assertEquals(0, graph().getJSONArray("links").length());

		place("controlMenu", "potar", 400, 150);
		Actor potar = canvas.getChildren().get(2);
		app.click("modeSettings");
		// In settings mode, dragging the potar from (20, 20) to (20, 91.2) must set its value to
		// 0.6 within 0.002.
		app.drag(potar, 20, 20, 20, 20 + 71.2f);
		assertEquals(0.6, param().getDouble("value"), 0.002);
		app.click(potar);
		assertNotNull(app.find("parameterDialog"));
		((n) app.find("min")).b("2");
		app.click("ok");
		// A minimum of 2 is refused because it is not below the maximum; an empty minimum is
		// refused next as not a number.
		assertNotNull(label("The minimum must be below the maximum."));
		app.back();
		((n) app.find("min")).b("");
		app.click("ok");
		assertNotNull(label("Please enter a valid number."));
		app.back();
		// The refused entries leave the saved minimum at 0.
		assertEquals(0, param().getDouble("min"), 0);
		((n) app.find("min")).b("1");
		((n) app.find("max")).b("3");
		app.click("log");
		app.click("exported");
		((n) app.find("exportedName")).b("level");
		app.click("ok");
		assertNull(app.find("parameterDialog"));
		assertEquals("1 3 true", param().getInt("min") + " " + param().getInt("max") + " " + param().getBoolean("log"));
		// Ticking exported with the name "level" adds an entry to the graph's exportedParams list.
		assertEquals("level", graph().getJSONArray("exportedParams").getJSONObject(0).getString("exportedName"));
	}

	/** An int field whose range starts at 10 takes a first digit, and confirms only a value in range. */
	@Test
	public void anIntFieldTakesItsFirstDigitAndConfirmsOnlyAValueInRange() throws Exception {
		// checkValid always returns true, so any refusal of ok can come only from the int field's
		// own check.
		app.screen().showDialog(new ParameterDialog(app.screen(), Keys.TRACK_SETTINGS) {
			{ addIntField("beats", 12, Keys.TRACK_REPEAT_MODE_NUM_BEATS, 5, 10, 16); }

			@Override
			protected boolean checkValid() {
				return true;
			}
		});
		app.frames(100);
		n field = app.find("beats");
		field.b("");
		app.click(field);
		// A lone '1' is below the range but is still kept as typed, so the first digit of 14 can
		// be entered.
		app.screen().getStage().keyTyped('1');
		assertEquals("1", field.G());
		app.screen().getStage().setKeyboardFocus(null);
		app.click("ok");
		assertNotNull(label("Please enter a valid number."));
		app.back();
		field.b("14");
		app.click("ok");
		// The dialog has closed once the field is no longer found.
		assertNull(app.find("beats"));
	}

	/** A node fed into two inputs keeps following the newer link when the older one goes. */
	@Test
	public void aNodeLinkedTwiceKeepsItsNewerLinkWhenTheOlderGoes() {
		ElementGraph graph = new ElementGraph();
		ConnectionGraph model = new ConnectionGraph(graph);
		BaseElement source = new BaseElement(ElementDefinition.GENE_SINUS);
		BaseElement a = new BaseElement(ElementDefinition.OPERATOR_MULTIPLIER), b = new BaseElement(ElementDefinition.OPERATOR_MULTIPLIER);
		graph.addNode(source);
		graph.addNode(a);
		graph.addNode(b);
		// Both links start at source, the first one into a and the second into b; once the first
		// is removed, the model must report the second as source's incoming link.
		Link first = graph.connectNodes(source, a, "input"), second = graph.connectNodes(source, b, "input");
		model.connect(first);
		model.connect(second);
		graph.removeLink(first);
		assertSame(second, model.getIncomingLink(source));
	}

	@Test
	public void playsTheSamplerSoundThroughTheGraphIntoTheViewsAndResets() throws Exception {
		File wav = tone(new File(Environment.getExternalStorageDirectory(), "tone.wav"), 0.5);
		// These keys are written as the sampler would leave them, and the editor takes them up
		// when it is opened again.
		StateBundle state = app.game().getState(); // as the sampler leaves it
		state.put("soundURI", "file://" + wav.getAbsolutePath());
		state.put("startTime", 0);
		state.put("endTime", 1);
		app.click("buttonNavigation");
		app.click("effect");
		await(app, () -> app.find("loadingDialog") == null);
		app.click("waveform");
		app.click("spectrum");
		app.click("buttonPlay");
		Actor root = app.screen().getStage().getRoot();
		FloatBuffer wave = ((WaveformBuffer) field(WaveformView.class, find(root, WaveformView.class, null), "samples")).getVertexBytes().asFloatBuffer();
		FloatBuffer spectrum = (FloatBuffer) field(FrequencyResponseView.class, find(root, FrequencyResponseView.class, null), "vertices");
		await(app, () -> peak(wave) > 0.24);
		assertEquals(0.25, peak(wave), 0.005); // the view halves
		int loudest = 0;
		// The spectrum vertices are (x, y) pairs, so a bin's height is at 2 * bin + 1; 2000 Hz is
		// expected at bin 2000 * 1024 / 44100, about 46.4, so bin 46 or 47 passes.
		for (int bin = 0; bin < spectrum.capacity() / 2; bin++)
			if (spectrum.get(2 * bin + 1) > spectrum.get(2 * loudest + 1)) loudest = bin;
		assertEquals(2000 * 1024 / 44100.0, loudest, 1);
		tone(new File(Environment.getExternalStorageDirectory(), "androsynth/samples/soft.wav"), 0.3);
		// A library URI with no start or end keys; the tone at 0.3 should show as 0.15 in the
		// view, which halves.
		state.put("soundURI", "sample:sdcard:soft.wav"); // as the tracker leaves it
		state.remove("startTime");
		state.remove("endTime");
		app.click("buttonNavigation");
		app.click("effect");
		await(app, () -> app.find("loadingDialog") == null);
		app.click("buttonPlay");
		await(app, () -> Math.abs(peak(wave) - 0.15) < 0.005);

		AudioController engine = ((SynthContext) app.screen().getPlatform()).getEngine();
		// The engine is stopped and the test waits for it, so reading the mixer directly does not
		// compete with the player.
		engine.stop();
		await(app, () -> !engine.isPlaying());
		NavigationScreen screen = (NavigationScreen) app.screen();
		ElementGraph graph = (ElementGraph) field(GraphEditorScreen.class, screen, "rootElement");
		assertEquals(0.3, playNext(screen.getMixer()), 0.01);
		assertNotEquals(0, graph.getOutputValue(), 0);
		app.click("fileMenu");
		app.click("reset");
		// Reset brings the graph's output value back to 0.
		assertEquals(0, graph.getOutputValue(), 0);

		// Pulling the link off the output node's out pin leaves the output with nothing connected.
		app.drag(((e) ((e) app.find("contentArea")).getChildren().get(1)).findActor("out"), 12, 12, -100, -200);
		assertEquals(0, playNext(screen.getMixer()), 0); // the output has nothing to play
	}

	/** The peak of what the mixer plays next, read as the engine would. */
	private static double playNext(AudioStream mixer) {
		double[] block = new double[2 * 1000];
		int count = 0;
		while (count == 0) count = mixer.read(block, 0, 1000); // at the end of the sound, it starts again
		// Peak over the 2 * count values read, which is count stereo frames.
		return Arrays.stream(block, 0, 2 * count).map(Math::abs).max().getAsDouble();
	}

	@Test
	public void savesLoadsRenewsAndKeepsTheGraph() throws Exception {
		place("filterMenu", "lowPass", 400, 150);
		place("controlMenu", "potar", 200, 150);
		app.click("fileMenu");
		app.click("save");
		((n) app.find("fileName")).b("mine");
		app.click("ok");
		File saved = new File(Environment.getExternalStorageDirectory(), "androsynth/effects/mine.json");
		JSONObject graph = graph();
		assertEquals("mine", graph.getString("name"));
		// The file written under the effects folder matches the screen's state once both go
		// through plain.
		assertEquals(plain(graph), plain(new JSONObject(new String(Files.readAllBytes(saved.toPath()), "UTF-8"))));

		app.click("fileMenu");
		app.click("new");
		// Cancelling New keeps the graph; confirming it replaces the graph with the
		// EmptyEffect.json resource.
		app.click("cancel");
		assertEquals(plain(graph), plain(graph()));
		app.click("fileMenu");
		app.click("new");
		app.click("ok");
		assertEquals(plain(new JSONObject(IoUtils.readToString(getClass().getResourceAsStream("/effects/EmptyEffect.json")))), plain(graph()));

		app.click("fileMenu");
		app.click("load");
		app.click(label("sdcard"));
		app.click(label("mine"));
		app.click("ok");
		assertEquals(plain(graph), plain(graph()));

		app.click("fileMenu");
		app.click("load");
		// Loading the built-in Resonator gives the resource's own JSON, and the graph is still
		// there after leaving the editor and opening it again.
		app.click(label("built-in"));
		app.click(label("Resonator"));
		app.click("ok");
		JSONObject builtIn = new JSONObject(IoUtils.readToString(getClass().getResourceAsStream("/effects/ResonatorEffect.json")));
		assertEquals(plain(builtIn), plain(graph()));
		app.click("buttonNavigation");
		app.click("effect");
		assertEquals(plain(builtIn), plain(graph()));
	}

	@Test
	public void loadShowsWhyAFileIsNoEffectAndKeepsTheGraph() throws Exception {
		File effects = new File(Environment.getExternalStorageDirectory(), "androsynth/effects");
		effects.mkdirs();
		// "{" cannot be parsed, while outputOnly is well-formed graph JSON holding only an output
		// node; each gives its own message, and the graph on screen stays as it was.
		Files.write(new File(effects, "broken.json").toPath(), "{".getBytes());
		Files.write(new File(effects, "outputOnly.json").toPath(), ("{\"version\":\"4\",\"nodes\":[{\"id\":1,\"description\":"
				+ "{\"type\":\"OUTPUT_ELEMENT\"}}],\"links\":[],\"exportedParams\":[],\"positions\":[]}").getBytes());
		Object kept = plain(graph());
		String[][] cases = { { "broken", "The graph could not be loaded." }, { "outputOnly", "The effect could not be loaded." } };
		for (String[] file : cases) {
			app.click("fileMenu");
			app.click("load");
			app.click(label("sdcard"));
			app.click(label(file[0]));
			app.click("ok");
			assertNotNull(file[0], label(file[1]));
			app.back();
			assertEquals(kept, plain(graph()));
		}
	}

	/** The JSON value with its keys in order and its numbers as doubles, to compare. */
	public static Object plain(Object json) throws Exception {
		if (json instanceof JSONObject) {
			Map<String, Object> map = new TreeMap<String, Object>();
			// A TreeMap sorts the keys, so objects with the same content compare equal whatever
			// their key order; {"b":1,"a":[2]} becomes {a=[2.0], b=1.0}.
			for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, plain(((JSONObject) json).get(key)));
			}
			return map;
		}
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; json instanceof JSONArray && i < ((JSONArray) json).length(); i++)
			list.add(plain(((JSONArray) json).get(i)));
		// Values that are neither objects, arrays nor numbers, such as strings, booleans or
		// JSONObject.NULL, are returned as they are.
		return json instanceof JSONArray ? list : json instanceof Number ? (Object) ((Number) json).doubleValue() : json;
	}

	/** Writes a second of a 2 kHz stereo tone. */
	private static File tone(File file, double amplitude) throws Exception {
		file.getParentFile().mkdirs();
		WavWriter writer = new WavWriter(file, 44100, 2);
		double[] tone = new double[2 * 44100];
		for (int i = 0; i < tone.length; i++)
			tone[i] = amplitude * Math.sin(2 * Math.PI * 2000 * (i / 2) / 44100 + 1);
		writer.writeSamples(tone, tone.length, 2);
		writer.finish();
		return file;
	}

	private static double peak(FloatBuffer vertices) {
		double peak = 0;
		// Odd indices hold the y of each (x, y) vertex.
		for (int i = 1; i < vertices.capacity(); i += 2)
			peak = Math.max(peak, Math.abs(vertices.get(i)));
		return peak;
	}

	private static Object field(Class type, Object owner, String name) throws ReflectiveOperationException {
		// getDeclaredField finds only fields declared by type itself, which is why the owning
		// class is passed separately, as GraphEditorScreen is for a NavigationScreen.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** The first actor of the type (and name, unless null) under the actor. */
	public static <T extends Actor> T find(Actor actor, Class<T> type, String name) {
		// Checks the actor itself before its children, depth-first; a null name matches any name.
		if (type.isInstance(actor) && (name == null || name.equals(actor.getName()))) return type.cast(actor);
		if (actor instanceof e) for (Actor child : ((e) actor).getChildren()) {
			T found = find(child, type, name);
			if (found != null) return found;
		}
		return null;
	}
}
