/*
 * An abstract screen for editing an instrument's signal graph. buildContent wires a palette of
 * placement actors, each of which drops a new element or parameter control into the editor, plus a
 * menu with edit modes, file operations and preview windows. Every graph that enters the screen,
 * whether the default, a loaded file, parsed JSON or a new one, goes through applyGraph.
 * applyGraph is the only place that replaces graphModel and moves the graph listener to the new
 * rootElement. Subclasses supply the editor, the sample source, the default graph, the file store,
 * the message keys and what refreshView does when nodes or links change.
 */
package com.ixrania.androsynth.ui.instrument;

import com.badlogic.gdx.f.a.a.e;
import com.badlogic.gdx.f.a.a.j;
import com.badlogic.gdx.f.a.a.l;
import com.badlogic.gdx.f.a.b_2;
import com.badlogic.gdx.f.a.g;
import com.badlogic.gdx.f_2;
import com.badlogic.gdx.graphics.g2d.d;
import com.ixrania.androsynth.SynthContext;
import com.ixrania.androsynth.SynthException;
import com.ixrania.androsynth.SynthGame;
import com.ixrania.androsynth.d.a.GraphListener;
import com.ixrania.androsynth.d.a.Link;
import com.ixrania.androsynth.d.a.Node;
import com.ixrania.androsynth.element.ElementDefinition;
import com.ixrania.androsynth.element.ElementGraph;
import com.ixrania.androsynth.element.Parameter;
import com.ixrania.androsynth.element.SignalNode;
import com.ixrania.androsynth.element.block.BaseElement;
import com.ixrania.androsynth.library.Library;
import com.ixrania.androsynth.library.LibraryException;
import com.ixrania.androsynth.library.LibraryUri;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.androsynth.persistence.KeyedMessage;
import com.ixrania.androsynth.persistence.LoadResult;
import com.ixrania.androsynth.persistence.PersistenceException;
import com.ixrania.androsynth.persistence.ProjectStorage;
import com.ixrania.androsynth.ui.BuyDialog;
import com.ixrania.androsynth.ui.NavigationScreen;
import com.ixrania.androsynth.ui.controls.DialogFrame;
import com.ixrania.androsynth.ui.graph.editor.GraphEditor;
import com.ixrania.androsynth.ui.graph.editor.InstrumentGraphEditor;
import com.ixrania.androsynth.ui.graph.model.ConnectionGraph;
import com.ixrania.androsynth.ui.tracker.TrackerTreeAdapter;
import com.ixrania.androsynth.ui.tracker.TrackerTreeAdapter.Item;
import com.ixrania.androsynth.ui.files.TrackerNameCheck;
import com.ixrania.common.math.SampleSource;
import com.ixrania.common.text.LocalizedStrings;
import com.ixrania.common.ui.UiStyles;
import com.ixrania.common.ui.dialog.CheckableButton;
import com.ixrania.common.ui.dialog.ClickCallback;
import com.ixrania.common.ui.dialog.ConfirmDialog;
import com.ixrania.common.ui.dialog.OffsetDialog;
import com.ixrania.common.ui.dialog.SaveDialog;
import com.ixrania.common.ui.dialog.ToggleListener;
import com.ixrania.common.ui.dialog.ValueCallback;
import com.ixrania.common.ui.menu.MenuGroup;
import com.ixrania.common.ui.menu.SubMenu;
import com.ixrania.common.ui.dialog.tree.TreeDialog;
import com.ixrania.common.ui.dialog.tree.TreeListener;
import com.ixrania.common.util.IoUtils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Implements GraphListener so that node and link changes on the current rootElement all end in
 * refreshView.
 */
public abstract class GraphEditorScreen extends NavigationScreen implements
		GraphListener {

	/**
	 * Built once by createGraphEditor in buildContent. Every placement actor, the mode buttons and
	 * applyGraph work on this same instance.
	 */
	private InstrumentGraphEditor graphEditor;
	private l rootTable;
	private WaveformView timeResponseView;
	private FrequencyResponseView frequencyResponseView;

	private DialogFrame timeResponseWindow;

	private DialogFrame frequencyResponseWindow;
	/**
	 * Layout model of the graph being edited; getTitle and GraphSaver serialize it, and only
	 * applyGraph replaces it.
	 */
	private ConnectionGraph graphModel;

	/**
	 * Graph held by graphModel, cast to ElementGraph. This screen is registered as a listener on
	 * this object only, and the node limit and file naming read it.
	 */
	private ElementGraph rootElement;

	public GraphEditorScreen(SynthGame game, j skin) {
		super(game, skin);
	}

	/**
	 * graphEditor is created first, because every actor and mode button built below takes it. The
	 * default graph is applied only at the end, once the editor and menu exist.
	 */
	@Override
	protected b_2 buildContent() {
		graphEditor = createGraphEditor();

		rootTable = new l();
		j skin = getSkin();
		rootTable.a_();

		l waveTable = new l();
		waveTable.a(new com.badlogic.gdx.f.a.b.k(skin.b("wave_border")));
		waveTable.e(graphEditor).k().c();

		rootTable.e(waveTable).k().c();

		e sinusButton = new e(skin.a("sinus"));
		sinusButton.a("sinus");

		e triangleButton = new e(skin.a("triangle"));
		triangleButton.a("triangle");

		e sawtoothButton = new e(skin.a("sawtooth"));
		sawtoothButton.a("sawtooth");

		// create square generator
		e squareButton = new e(skin.a("square"));
		squareButton.a("square");

		e vcoButton = new e(skin.a("button_vco"));
		vcoButton.a("vco");

		e multiplierButton = new e(skin.a("button_mul"));
		multiplierButton.a("multiplier");

		e adderButton = new e(skin.a("button_add"));
		adderButton.a("adder");

		e subtractorButton = new e(skin.a("button_sub"));
		subtractorButton.a("subtractor");

		e attenuatorButton = new e(skin.a("button_attenuator"));
		attenuatorButton.a("attenuator");

		e delayButton = new e(skin.a("button_delay"));
		delayButton.a("delayLine");

		e switchButton = new e(skin.a("button_switch"));
		switchButton.a("commutatorElement");

		e potarButton = new e(skin.a("potar_linear"));
		potarButton.a("potar");

		new e(skin.a("potar_log")).a("frequencyPotar");

		e multiPotarButton = new e(skin.a("potar_multi"));
		multiPotarButton.a("multiPotar");

		e commutatorButton = new e(skin.a("potar_switch"));
		commutatorButton.a("commutator");

		e lowPassButton = new e(skin.a("button_lowpass"));
		lowPassButton.a("lowPass");

		e highPassButton = new e(skin.a("button_highpass"));
		highPassButton.a("highPass");

		e bandPassButton = new e(skin.a("button_bandpass"));
		bandPassButton.a("bandPass");

		e bandStopButton = new e(skin.a("button_bandreject"));
		bandStopButton.a("bandStop");

		e resonatorButton = new e(skin.a("button_resonator"));
		resonatorButton.a("resonator");

		e equalizerButton = new e(skin.a("button_equalizer"));
		equalizerButton.a("equalizer");

		e envelopeButton = new e(skin.a("button_envelop"));
		envelopeButton.a("enveloppe");

		e compressorButton = new e(skin.a("button_compressor"));
		compressorButton.a("compressor");

		com.badlogic.gdx.f.a.a.f tuner = new com.badlogic.gdx.f.a.a.f("Tuner", skin);
		tuner.a("tuner");

		// None of these actors is stored in a field. Each constructor passes itself to its button
		// through actor.a(this), and that link is what keeps the actor in use.
		new ElementDefinitionActor(sinusButton,
				ElementDefinition.GENE_SINUS, graphEditor);
		new ElementDefinitionActor(triangleButton,
				ElementDefinition.GENE_TRIANGLE, graphEditor);
		new ElementDefinitionActor(sawtoothButton,
				ElementDefinition.GENE_SAWTOOTH, graphEditor);
		new ElementDefinitionActor(squareButton,
				ElementDefinition.GENE_SQUARE, graphEditor);
		new ElementDefinitionActor(vcoButton, ElementDefinition.GENE_VCO,
				graphEditor);

		new ElementDefinitionActor(multiplierButton,
				ElementDefinition.OPERATOR_MULTIPLIER, graphEditor);
		new ElementDefinitionActor(adderButton,
				ElementDefinition.OPERATOR_ADD, graphEditor);
		new ElementDefinitionActor(subtractorButton,
				ElementDefinition.OPERATOR_SUB, graphEditor);
		new ElementDefinitionActor(attenuatorButton,
				ElementDefinition.OPERATOR_ATTENUATOR, graphEditor);
		new ElementDefinitionActor(delayButton,
				ElementDefinition.OPERATOR_DELAY, graphEditor);
		new ElementDefinitionActor(switchButton,
				ElementDefinition.OPERATOR_SWITCH, graphEditor);

		// Linear and multi potentiometer differ only in clamping. The commutator is the clamped
		// control with 3 steps.
		new ParameterActor(potarButton, graphEditor, true, 0, 0, 1,
				false);
		new ParameterActor(multiPotarButton, graphEditor, false, 0, 0,
				1, false);
		new ParameterActor(commutatorButton, graphEditor, true, 3, 0, 1,
				false);

		new ElementDefinitionActor(lowPassButton,
				ElementDefinition.FILTER_LOWPASS, graphEditor);
		new ElementDefinitionActor(highPassButton,
				ElementDefinition.FILTER_HIGHPASS, graphEditor);
		new ElementDefinitionActor(bandPassButton,
				ElementDefinition.FILTER_BANDPASS, graphEditor);
		new ElementDefinitionActor(bandStopButton,
				ElementDefinition.FILTER_NOTCH, graphEditor);
		new ElementDefinitionActor(resonatorButton,
				ElementDefinition.FILTER_RESONATOR, graphEditor);
		new ElementDefinitionActor(equalizerButton,
				ElementDefinition.FILTER_EQUALIZER, graphEditor);
		new ElementDefinitionActor(envelopeButton,
				ElementDefinition.FILTER_ENVELOPE, graphEditor);
		new ElementDefinitionActor(compressorButton,
				ElementDefinition.FILTER_COMPRESSOR, graphEditor);

		new ElementDefinitionActor(tuner,
				ElementDefinition.EFFECT_TUNER, graphEditor);

		// Generic menu actions go first, then setupMenu lets the subclass add its own entries, and
		// then the shared control, element and view sections follow.
		MenuGroup menu = new MenuGroup(this, 2);

		menu.setTouchable(com.badlogic.gdx.f.a.i.enabled);

		setupMenu(menu);

		// Menu

		CheckableButton editModeButton, deleteModeButton, settingsButton;

		menu.addSeparator(Keys.GRAPH_EDITOR_MENU_CONTROL);

		// The three mode buttons pick a GraphEditor.Mode. Each one shows as down by asking the
		// editor for its current mode, so none of them keeps its own checked state.
		editModeButton = new ModeButton("modeNormal", GraphEditor.Mode.NORMAL,
				"button_hand");

		menu.addWidget(editModeButton);

		deleteModeButton = new ModeButton("modeDelete", GraphEditor.Mode.DELETE,
				"button_trash");

		menu.addWidget(deleteModeButton);

		settingsButton = new ModeButton("modeSettings", GraphEditor.Mode.SETTING, "settings");

		menu.addWidget(settingsButton);

		// The file submenu opens the save, load and new dialogs, plus a reset entry whose effect
		// the subclass decides.
		SubMenu subMenu = menu.addSubMenu("fileMenu", "button_menu", 100, 90);

		subMenu.addItem("save", "save", new ClickCallback() {
			@Override
			public void invoke() {
				showSaveDialog();
			}
		});

		subMenu.addItem("load", "load", new ClickCallback() {
			@Override
			public void invoke() {
				showLoadDialog();
			}
		});

		subMenu.addItem("new", "new", new ClickCallback() {
			@Override
			public void invoke() {
				showNewDialog();
			}
		});

		// Reset goes to the abstract resetGraph, not to applyGraph, so its effect on graphModel
		// and the listener depends on the subclass.
		OffsetDialog resetButton = new OffsetDialog("reset", Keys.GRAPH_RESET,
				skin, "mediumBoldLabel");

		subMenu.addWidget(resetButton.onClick(new ClickCallback() {
			@Override
			public void invoke() {
				resetGraph();
			}
		}));

		menu.addSeparator(Keys.GRAPH_EDITOR_MENU_ELEMENTS);

		subMenu = menu.addSubMenu("generatorMenu", "button_generator", 100,
				100);

		// Generator and operator submenus lay their buttons out in two columns; the control
		// submenu keeps the default layout.
		subMenu.setColumns(2).addWidget(sinusButton)
				.addWidget(triangleButton)
				.addWidget(sawtoothButton)
				.addWidget(squareButton).addWidget(vcoButton);

		subMenu = menu.addSubMenu("operatorMenu", "button_operator", 100, 100);

		subMenu.setColumns(2).addWidget(multiplierButton)
				.addWidget(adderButton).addWidget(subtractorButton)
				.addWidget(attenuatorButton)
				.addWidget(delayButton)
				.addWidget(switchButton);

		subMenu = menu.addSubMenu("controlMenu", "button_control", 100, 100);

		subMenu.addWidget(potarButton)
				.addWidget(multiPotarButton)
				.addWidget(commutatorButton);

		subMenu = menu.addSubMenu("filterMenu", "button_filter", 100, 100);

		subMenu.setColumns(2).addWidget(lowPassButton)
				.addWidget(highPassButton)
				.addWidget(bandPassButton)
				.addWidget(bandStopButton)
				.addWidget(resonatorButton)
				.addWidget(equalizerButton)
				.addWidget(envelopeButton)
				.addWidget(compressorButton);

		// PREVIEW

		menu.addSeparator(Keys.GRAPH_EDITOR_MENU_VIEWS);

		// Each check item toggles a preview window and registers or removes its view as a mixer
		// listener; see setWaveformVisible and setSpectrumVisible.
		menu.addCheckItem("waveform", UiStyles.createSymmetricPanel(skin, "waveform"), new ToggleListener() {
			@Override
			public void setChecked(boolean checked) {
				setWaveformVisible(checked);
			}
		});

		menu.addCheckItem("spectrum", UiStyles.createSymmetricPanel(skin, "spectrum_form"), new ToggleListener() {
			@Override
			public void setChecked(boolean checked) {
				setSpectrumVisible(checked);
			}
		});

		d background = skin.b("control_background");

		menu.a(new com.badlogic.gdx.f.a.b.k(background));

		rootTable.e(menu).m().e().j();

		// Both preview windows are built here but stay closed until their check item is toggled.
		timeResponseView = new WaveformView(getPlatform());
		timeResponseWindow = new DialogFrame(timeResponseView,
				Keys.TIME_RESPONSE_TITLE, getSkin());
		timeResponseWindow.a(10, 10);
		timeResponseWindow.c(400, 200);

		frequencyResponseView = new FrequencyResponseView(getPlatform());
		frequencyResponseWindow = new DialogFrame(frequencyResponseView,
				Keys.FREQUENCY_RESPONSE_TITLE, getSkin());
		frequencyResponseWindow.a(420, 10);
		frequencyResponseWindow.c(400, 200);

		// This comes last because applyGraph() needs graphEditor from createGraphEditor() and the menu
		// in place.
		applyGraph(createDefaultGraph());

		return rootTable;
	}

	/**
	 * Despite its name, returns the current layout as JSON indented by 3 spaces. On a
	 * serialization error it shows getSerializeErrorKey and returns null, so callers must handle
	 * null.
	 */
	@Override
	public String getTitle() {
		try {
			return ProjectStorage.layoutToJson(graphModel).toString(3);
		} catch (PersistenceException | org.json.JSONException e) {
			showErrorMessage(getSerializeErrorKey());
			return null;
		}
	}

	/**
	 * Treats source as layout JSON. Each message in the load result is shown as an info dialog
	 * before the graph is applied, and a SynthException leaves the current graph unchanged.
	 */
	@Override
	public void setTitle(String source) {

		try {

			LoadResult<ConnectionGraph> result = ProjectStorage
					.loadLayoutFromJsonString(source);

			if (result.hasMessages()) {
				for (KeyedMessage k : result.getMessages()) {
					showInfo(Keys.INFO_TITLE, k.getKey(), k.getArgs());
				}
			}

			applyGraph(result.getResult());

		} catch (SynthException e) {
			showException(getErrorTitleKey(), e);
		}
	}

	/**
	 * The sample source is built before any field changes. If createSource throws, the error is
	 * shown and graphModel, rootElement and the listener all stay on the previous graph.
	 */
	private void applyGraph(ConnectionGraph graph) {
		
		SampleSource source;
		
		try {
			source = createSource(graph);
		} catch (SynthException e) {
			showException(getErrorTitleKey(), e);
			return;
		}
		
		// From here on the new graph is committed: the listener moves, the label updates, the
		// editor gets the model and the new source plays.
		graphModel = graph;

		// Null only on the first call from buildContent. Later calls detach from the old graph so
		// its edits no longer trigger refreshView.
		if (rootElement != null) {
			rootElement.removeListener(this);
		}

		// The cast requires the model's graph to be an ElementGraph; anything else throws
		// ClassCastException after graphModel has already been replaced.
		rootElement = (ElementGraph) graph.getGraph();

		// Must follow the assignment above, since updateNameLabel reads rootElement.
		updateNameLabel();

		rootElement.addListener(this);

		graphEditor.setModel(graph);
		
		// Playback starts only after the editor shows the new model, using the source built at the
		// top.
		playSound(source);
	}

	/**
	 * Turns a graph into something playable. Throwing SynthException makes applyGraph reject the
	 * graph entirely.
	 */
	protected abstract SampleSource createSource(ConnectionGraph graph)
			throws SynthException;

	protected abstract void setupMenu(MenuGroup menu);

	protected abstract InstrumentGraphEditor createGraphEditor();

	protected abstract Keys getTitleKey();

	protected abstract Keys getSaveTitleKey();

	protected abstract Keys getErrorTitleKey();

	protected abstract Keys getSerializeErrorKey();

	protected abstract ConnectionGraph createDefaultGraph();

	public void onSignalNodeAdded(SignalNode node) {
		refreshView();
	}

	public void onSignalNodeRemoved(SignalNode node) {
		refreshView();
	}

	/**
	 * The cast assumes every node reported by the graph is a SignalNode; any other Node type
	 * throws ClassCastException.
	 */
	@Override
	public void nodeAdded(Node node) {
		onSignalNodeAdded((SignalNode) node);
	}

	@Override
	public void nodeRemoved(Node node) {
		onSignalNodeRemoved((SignalNode) node);
	}

	@Override
	public void linkAdded(Link link) {
		refreshView();
	}

	@Override
	public void linkRemoved(Link link) {
		refreshView();
	}

	/**
	 * A non-null key set wins, and the name is then the translated text. For a graph whose keys
	 * are null, the stored name is shown as is, even when it is null.
	 */
	private void updateNameLabel() {

		String name;
		
		if (rootElement.getKeys() == null) {
			name = rootElement.getName();
		} else {
			name = LocalizedStrings.translate(rootElement.getKeys());
		}
		
		// The arguments alternate placeholder and value, so the title key receives name set to the
		// resolved text.
		showMessage(0, getTitleKey(), new Object[] { "name", name });
	}

	protected abstract void refreshView();

	/**
	 * The mixer listener is added only while the window is open, so the hidden view receives no
	 * mixer updates.
	 */
	private void setWaveformVisible(boolean value) {
		if (value) {
			rootTable.c(timeResponseWindow);
			getMixer().addListener(timeResponseView);
		} else {
			rootTable.d(timeResponseWindow);
			getMixer().removeListener(timeResponseView);
		}
	}

	private void setSpectrumVisible(boolean value) {
		if (value) {
			rootTable.c(frequencyResponseWindow);
			getMixer().addListener(frequencyResponseView);
		} else {
			rootTable.d(frequencyResponseWindow);
			getMixer().removeListener(frequencyResponseView);
		}
	}

	/**
	 * A save starts from the graph's own name, or the translated UNNAMED text when it has none.
	 * GraphSaver does the writing and the file listener refreshes the chosen entry's collection.
	 */
	private void showSaveDialog() {

		// saving needs the external storage
		if (!f_2.e.b()) {
			showErrorMessage(Keys.SDCARD_NOT_AVAILABLE);
			return;
		}

		// The tracker tree adapter is built with true here and false in showLoadDialog. The
		// ".json" extension and TrackerNameCheck are applied to the entered name before GraphSaver
		// receives it.
		SaveDialog s = SaveDialog
				.create(this, TrackerTreeAdapter.Item.class,
						Keys.GRAPH_EDITOR_SAVE_GRAPH, "name", getSaveTitleKey())
				.setSource(new TrackerTreeAdapter(getFileStore(), true))
				.setExtension(".json", true)
				.setOverwriteChecker(new TrackerNameCheck())
				.setFileListener(new ValueCallback() {
					@Override
					public void accept(Object value) {
						refreshEntry((Item) value);
					}

					public void refreshEntry(Item item) {
						item.collection.refresh();
					}
				}).build();

		s.setSaveHandler(new GraphSaver());

		String name = rootElement.getName();

		if (name == null) {
			name = LocalizedStrings.translate(Keys.UNNAMED);
		}

		s.setFileName(name);

		showDialog(s);
	}

	/**
	 * Writes the layout of graphModel to the selected collection. Returning false tells SaveDialog
	 * the save failed, after the error has already been shown.
	 */
	private class GraphSaver implements SaveDialog.SaveHandler {

		@Override
		public boolean save(Object source, String filePath) {
			return saveFile((Item) source, filePath);
		}

		public boolean saveFile(Item source, String filePath) {
			
			((SynthContext) getPlatform()).getState().trackAction("Save", "Graph");
		
			try {
				
				// The output is opened before the graph is renamed and serialized, so a failure to
				// open it throws IOException before the graph is touched.
				OutputStream out = source.collection.openOutput(filePath);

				// The file name without its extension becomes the graph name; for example, a path
				// ending in bass.json names the graph bass.
				filePath = IoUtils.removeSuffix(filePath, ".json");
				
				// The graph is renamed before serialization, so the saved JSON carries the new
				// name. The name key is cleared, so updateNameLabel shows that name.
				rootElement.setName(filePath);
				rootElement.setNameKey(null);
				updateNameLabel();

				// If serialization fails, the stream is closed here before the exception is
				// rethrown to the outer catch, because the writer below that would close it has
				// not been created yet.
				org.json.JSONObject json;
				try {
					json = ProjectStorage.layoutToJson(graphModel);
				} catch (PersistenceException e) {
					out.close();
					throw e;
				}

				// The writer uses the platform default charset, and closing it in the finally
				// block also closes out.
				Writer writer = new OutputStreamWriter(new BufferedOutputStream(
						out));

				try {
					writer.write(json.toString());
				} finally {
					writer.close();
				}

				// Refreshing the collection lets the new or overwritten file appear in later file
				// lists.
				source.collection.refresh();

				return true;

			} catch (IOException e) {
				showException(Keys.ERROR_SAVING_GRAPH, e);
			} catch (PersistenceException e) {
				showException(Keys.ERROR_SAVING_GRAPH, e);
			}

			return false;
		}
	}

	/**
	 * Selecting a tree entry resolves it to a LibraryUri, reads the layout from that stream and
	 * applies it. Each failure is shown with its own message key and leaves the current graph in
	 * place.
	 */
	private void showLoadDialog() {
		TreeListener t = new TreeListener() {

			public void loadItem(Item item) {

				try {
					
					LibraryUri uri = getFileStore().toUri(item.file);

					@SuppressWarnings("unchecked")
					LoadResult<ConnectionGraph> result = ProjectStorage
							.loadLayoutFromStream(Library.openStream(uri));
					
					// The graph is applied directly; messages attached to this load result are not
					// shown here, unlike in setTitle.
					applyGraph(result.getResult());
					
				} catch (PersistenceException e) {
					showException(Keys.ERROR_LOADING_GRAPH, e);
				} catch (IOException e) {
					showException(Keys.ERROR_LOADING_GRAPH, e);
				} catch(LibraryException e) {
					showException(Keys.FILE_NOT_FOUND, e);
				}
			}

			// Selecting an entry loads it right away. onCancel does nothing.
			@Override
			public void onSelect(Object value) {
				loadItem((Item) value);
			}

			@Override
			public void onCancel() {
			}
		};

		showDialog(new TreeDialog(this, new TrackerTreeAdapter(getFileStore(),
				false), true, t, Keys.GRAPH_EDITOR_LOAD_GRAPH, "name",
				getSaveTitleKey()));
	}

	/**
	 * Only after the user confirms does the current graph get replaced by createDefaultGraph
	 * through applyGraph. Nothing in this path saves the graph being replaced.
	 */
	private void showNewDialog() {

		showDialog(ConfirmDialog.builder(this, Keys.GRAPH_EDITOR_NEW_GRAPH,
				new Object[] { "name", getSaveTitleKey() })
				.setTitle(Keys.GRAPH_EDITOR_REPLACE_GRAPH, "name", getSaveTitleKey())
				.setOnConfirm(new ClickCallback() {
					@Override
					public void invoke() {
						applyGraph(createDefaultGraph());
					}
				}).build());
	}

	protected abstract Library getFileStore();

	protected abstract void resetGraph();

	/**
	 * Places a CONTROL_SINGLE_PARAMETER element whose single parameter is set up from the values
	 * given to the constructor.
	 */
	public class ParameterActor extends PlacementActor {
		private boolean clamped;
		private int steps;
		private double minValue;
		private double maxValue;
		private boolean logScale;

		public ParameterActor(b_2 actor, GraphEditor editor,
				boolean clamped, int steps, double minValue,
				double maxValue, boolean logScale) {
			super(actor, editor);

			this.clamped = clamped;
			this.steps = steps;
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.logScale = logScale;
		}

		/**
		 * The parameter is fetched at index 0, so this definition must expose at least one
		 * parameter. The range is set before the normalized value of .5, which starts the control
		 * halfway through that range.
		 */
		@Override
		protected void placeElement(float x, float y, int pointer, int button) {
			BaseElement control = new BaseElement(ElementDefinition.CONTROL_SINGLE_PARAMETER);
			Parameter c = (Parameter) control.getParameters().get(0);
			c.setClamped(clamped);
			// The commutator passes 3 steps, the two potentiometers pass 0.
			c.setSteps(steps);
			c.setLogarithmic(logScale);
			c.setRange(minValue, maxValue);
			c.setNormalizedValue(.5);
			editor.addNode(control, x, y, pointer, button);
		}
	}

	/**
	 * Places a plain BaseElement of the stored definition, with no further setup.
	 */
	public class ElementDefinitionActor extends PlacementActor {
		private ElementDefinition definition;

		public ElementDefinitionActor(b_2 actor,
				ElementDefinition definition, GraphEditor editor) {
			super(actor, editor);
			this.definition = definition;
		}

		@Override
		protected void placeElement(float x, float y, int pointer, int button) {
			BaseElement element = new BaseElement(definition);
			editor.addNode(element, x, y, pointer, button);
		}
	}

	/**
	 * Adds one new node to the editor each time its event method runs on the actor it was attached
	 * to, unless the node limit below blocks it.
	 */
	private abstract class PlacementActor extends g {
		/**
		 * One offset instance per actor, reused on every event and passed to the editor through
		 * setAddPosition.
		 */
		private com.badlogic.gdx.math.k offset = new com.badlogic.gdx.math.k();

		protected GraphEditor editor;

		public PlacementActor(b_2 actor, GraphEditor editor) {
			this.editor = editor;
			// Registering here is what makes the actor respond; the fields it uses are set before
			// this call.
			actor.a(this);
		}

		/**
		 * The event coordinates, minus the offset's d and e fields, become the place to add. The
		 * method always returns false, whether or not a node was placed.
		 */
		@Override
		public boolean a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer,
				int button) {
			editor.setAddPosition(offset.a(0, 0));
			tryPlace(event.l() - offset.d, event.m() - offset.e, pointer, button);
			return false;
		}

		/**
		 * Each placement goes through here, so the node check applies to both element and
		 * parameter actors.
		 */
		private void tryPlace(float x, float y, int pointer, int button) {
			// the free version limits the number of nodes in a graph
			if (SynthGame.enabled) {
				// With SynthGame.enabled set, a graph that already holds 9 or more nodes gets a
				// BuyDialog instead of a new node; with the flag unset, no count is checked.
				if (rootElement.getNodes().size() >= 9) {
					GraphEditorScreen.this.showDialog(new BuyDialog(GraphEditorScreen.this, Keys.PURCHASE_TITLE,
							Keys.PURCHASE_MESSAGE_GRAPH_EDITOR, "limit", 7));
					return;
				}
			}

			placeElement(x, y, pointer, button);
		}

		protected abstract void placeElement(float x, float y, int pointer, int button);
	}

	/**
	 * Registers itself as its own click callback in the constructor, so a click only sets the
	 * editor mode and the displayed state follows from isDown.
	 */
	private class ModeButton extends CheckableButton implements ClickCallback {
		private GraphEditor.Mode mode;

		public ModeButton(String name, GraphEditor.Mode mode, String icon) {
			super(name, UiStyles.createButtonStyle(GraphEditorScreen.this.getSkin(), icon, null,
					icon));

			this.mode = mode;

			onClick(this);
		}

		/**
		 * The three mode buttons hold distinct modes and the editor has one current mode, so at
		 * most one of them reports down at a time.
		 */
		@Override
		public boolean isDown() {
			return graphEditor.getMode() == mode;
		}

		@Override
		public void invoke() {
			graphEditor.setMode(mode);
		}
	}
}
