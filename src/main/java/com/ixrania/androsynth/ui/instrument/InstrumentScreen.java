/*
 * Provides the instrument editor screen: a graph editor whose graph is played by a
 * GraphInstrument, with a gate button and a piano dialog that drive that instrument.
 * createGraphEditor stores the GateFrequencyEditor, and createSource later builds the instrument
 * from the loaded graph and hands it to that editor, so the editor has to exist before a source is
 * made. The gate listener, refreshView, resetGraph and the piano dialog all read the instrument
 * field, which stays null until createSource has run. createDefaultGraph supplies a starter patch,
 * and getFileStore directs saving and loading to the instruments library.
 */
package com.ixrania.androsynth.ui.instrument;

import com.badlogic.gdx.f.a.a.j;
import com.badlogic.gdx.f.a.a.l;
import com.badlogic.gdx.f.a.g;
import com.ixrania.androsynth.SynthGame;
import com.ixrania.androsynth.instrument.GraphInstrument;
import com.ixrania.androsynth.element.ElementDefinition;
import com.ixrania.androsynth.element.ElementGraph;
import com.ixrania.androsynth.element.OutputElement;
import com.ixrania.androsynth.element.Parameter;
import com.ixrania.androsynth.element.SignalNode;
import com.ixrania.androsynth.element.block.BaseElement;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.androsynth.library.Library;
import com.ixrania.androsynth.ui.graph.editor.GateFrequencyEditor;
import com.ixrania.androsynth.ui.graph.editor.InstrumentGraphEditor;
import com.ixrania.androsynth.ui.graph.model.ConnectionGraph;
import com.ixrania.common.math.SampleSource;
import com.ixrania.common.ui.dialog.ClickCallback;
import com.ixrania.common.ui.dialog.DialogBase;
import com.ixrania.common.ui.dialog.ScaledContentDialog;
import com.ixrania.common.ui.menu.MenuGroup;
import com.ixrania.common.ui.dialog2.BaseDialog;
import com.ixrania.common.util.Units;

public class InstrumentScreen extends GraphEditorScreen {

    /**
     * Assigned only in createSource and replaced each time a new source is built.
     */
    private GraphInstrument instrument;
    /**
     * Kept from createGraphEditor so createSource can bind each new instrument to it.
     */
    private GateFrequencyEditor graphEditor;

    public InstrumentScreen(final SynthGame game, final j skin)
    {
        super(game, skin);
    }

    @Override
    protected InstrumentGraphEditor createGraphEditor() {
        graphEditor = new GateFrequencyEditor(this);
        return graphEditor;
    }

    @Override
    protected void setupMenu(final MenuGroup menu) {
        final DialogBase gateButton = new ScaledContentDialog("gate", getSkin(), "button_gate_off", "button_gate_on", null);
        // Listener method a sets the gate and b clears it. Both read the instrument field at call
        // time, so they always act on the most recently built source.
        gateButton.a(new g() {
            @Override
            public boolean a(final com.badlogic.gdx.f.a.f event, final float x, final float y, final int pointer, final int button) {
                instrument.setGate(true);
                return true;
            }

            @Override
            public void b(final com.badlogic.gdx.f.a.f event, final float x, final float y, final int pointer, final int button) {
                instrument.setGate(false);
            }
        });

        menu.addWidget(gateButton);

        menu.addTextItem("piano", "button_piano", new ClickCallback() {
            @Override
            public void invoke() {
                // A new dialog is built on every click, and buildContent calls setOctave(4), so
                // the octave starts at 4 each time.
                showDialog(new OctaveDialog());
            }
        });
    }

    @Override
    protected Keys getTitleKey() {
        return Keys.INSTRUMENT_EDITOR_TITLE;
    }

    @Override
    protected Keys getSaveTitleKey() {
        return Keys.INSTRUMENT_EDITOR_TYPE;
    }

    @Override
    protected Keys getErrorTitleKey() {
        return Keys.ERROR_LOADING_INSTRUMENT;
    }

    @Override
    protected Keys getSerializeErrorKey() {
        return Keys.ERROR_SAVING_INSTRUMENT;
    }

    @Override
    protected SampleSource createSource(final ConnectionGraph graph) {
        // The cast requires the ConnectionGraph to wrap an ElementGraph.
        instrument = new GraphInstrument((ElementGraph) graph.getGraph());
        // The graph plays in the same stereo 44100 Hz format the tracker gives its instruments.
        instrument.getGraph().configure(2, 44100);
        // The editor is pointed at the new instrument; the field's previous instrument is
        // overwritten.
        graphEditor.setModel(instrument);
        return instrument;
    }

    @Override
    protected ConnectionGraph createDefaultGraph() {
        final ElementGraph model = new ElementGraph();
        final ConnectionGraph graph = new ConnectionGraph(model);

        final SignalNode control = new BaseElement(ElementDefinition.CONTROL_SINGLE_PARAMETER);
        ((Parameter) control.getParameters().get(0)).setClamped(false);
        SignalNode gate = new BaseElement(ElementDefinition.CONTROL_SINGLE_PARAMETER);
        SignalNode gene = new BaseElement(ElementDefinition.GENE_SINUS);
        SignalNode enveloper = new BaseElement(ElementDefinition.FILTER_ENVELOPE);
        final OutputElement output = new OutputElement();

        // KeyboardNodeFactory reads these names: the node bound to "frequency" becomes a piano
        // button, and any other bound name becomes a gate button.
        model.setConnectionName((Parameter) control.getParameters().get(0), "frequency");
        model.setConnectionName((Parameter) gate.getParameters().get(0), "gate");

        // Nodes are added before any connection is made. Only the output node is then given an
        // explicit position, at 650, 350.
        model.addNode(control);
        model.addNode(gene);
        model.addNode(gate);
        model.addNode(enveloper);
        model.addNode(output);

        graph.moveNode(output, 650f, 350f);

        // The signal path runs from the frequency control to the sine generator, from the
        // generator into the envelope's input, from the gate control into the envelope's gate, and
        // from the envelope to the output's out pin. Each link is created in the model and then
        // registered with the ConnectionGraph.
        graph.connect(model.connectNodes(control, gene, "frequency"));
        graph.connect(model.connectNodes(gene, enveloper, "input"));
        graph.connect(model.connectNodes(gate, enveloper, "gate"));
        graph.connect(model.connectNodes(enveloper, output, "out"));
        return graph;
    }

    @Override
    protected Library getFileStore() {
        return Library.instruments();
    }

    @Override
    protected void refreshView() {
        final ElementGraph model = instrument.getGraph();
        // Passing the graph's own channel count and sample rate reapplies the current format
        // rather than changing it.
        model.configure(model.getChannels(), model.getSampleRate());
    }

    @Override
    protected void resetGraph() {
        instrument.getGraph().reset();
    }

    private final class OctaveDialog extends BaseDialog {
        private int octave;
        private PianoKeyboard pianoKeys;
        private com.badlogic.gdx.f.a.a.f octaveLabel;

        private OctaveDialog() {
            super(InstrumentScreen.this, false, true, false, Keys.EMPTY);
            buildLayout(buildContent());
            resizeToPreferred();
        }

        private com.badlogic.gdx.f.a.b_2 buildContent() {
            final l table = new l();
            pianoKeys = new PianoKeyboard(instrument, InstrumentScreen.this.getSkin());
            octaveLabel = new com.badlogic.gdx.f.a.a.f("", InstrumentScreen.this.getSkin(), "mediumLabel");
            // Runs only after pianoKeys and octaveLabel exist, because setOctave writes to both.
            setOctave(4);

            final DialogBase previousButton = new ScaledContentDialog("previousOctave", InstrumentScreen.this.getSkin(), "back");
            previousButton.onClick(new ClickCallback() {
                @Override
                public void invoke() {
                    // Steps past the ends are held by the clamp in setOctave, so pressing previous
                    // at octave 1 stays at 1.
                    setOctave(octave -1);
                }
            });
            final DialogBase nextButton = new ScaledContentDialog("nextOctave", InstrumentScreen.this.getSkin(), "next");
            nextButton.onClick(new ClickCallback() {
                @Override
                public void invoke() {
                    setOctave(octave +1);
                }
            });

            table.e(pianoKeys).a(2);
            table.a_();
            table.e(octaveLabel).h();
            table.a_();
            table.e(previousButton).h();
            table.e(nextButton).j();
            return table;
        }

        private void setOctave(final int requested) {
            // Bounds 1 and 8; a request of 9 from the next button gives 8.
            octave = Units.clamp(requested, 1, 8);
            // For example, octave 5 shows "Do 5".
            octaveLabel.a((CharSequence) ("Do " + octave));
            // The keyboard only stores the value; the new octave affects pitch at the next key
            // press.
            pianoKeys.setBaseOctave(octave);
        }
    }
}
