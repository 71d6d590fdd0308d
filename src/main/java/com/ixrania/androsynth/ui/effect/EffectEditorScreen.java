/*
 * Turns the graph editor into an effect editor: the edited graph processes a sound loaded from
 * saved state instead of making sound itself. initMixer creates a silent AudioStream and wraps it
 * in one EffectStream that lives for the whole screen. Each createSource call puts a new
 * one-effect chain into that same EffectStream. restoreVolumeAndPlay loads the sound stored under
 * "soundURI" on a background task and makes it audioStream's source. Pausing freezes audioStream
 * and mutes the mixer while the base screen is kept playing. Both streams are created in
 * initMixer, so every method that uses them needs initMixer to have run first.
 */
package com.ixrania.androsynth.ui.effect;

import com.badlogic.gdx.f.a.a.j;
import com.ixrania.androsynth.SynthContext;
import com.ixrania.androsynth.SynthException;
import com.ixrania.androsynth.SynthGame;
import com.ixrania.androsynth.element.ElementGraph;
import com.ixrania.androsynth.element.effect.Effect;
import com.ixrania.androsynth.element.effect.EffectChain;
import com.ixrania.androsynth.file.AudioException;
import com.ixrania.androsynth.file.AudioReader;
import com.ixrania.androsynth.file.SampleReaderAdapter;
import com.ixrania.androsynth.file.SegmentReader;
import com.ixrania.androsynth.library.Library;
import com.ixrania.androsynth.library.LibraryException;
import com.ixrania.androsynth.library.LibraryUri;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.androsynth.persistence.PersistenceException;
import com.ixrania.androsynth.persistence.ProjectStorage;
import com.ixrania.androsynth.stream.EffectStream;
import com.ixrania.androsynth.ui.graph.editor.InstrumentGraphEditor;
import com.ixrania.androsynth.ui.graph.model.ConnectionGraph;
import com.ixrania.androsynth.ui.instrument.GraphEditorScreen;
import com.ixrania.common.StateBundle;
import com.ixrania.common.math.AudioStream;
import com.ixrania.common.math.SampleSource;
import com.ixrania.common.state.Volume;
import com.ixrania.common.ui.menu.MenuGroup;

import java.io.File;
import java.io.InputStream;

public class EffectEditorScreen extends GraphEditorScreen {
    /**
     * Input of the effect. It is silent until restoreVolumeAndPlay sets a sound as its source, and
     * its frozen flag is the pause state that isPlaying reads.
     */
    private AudioStream audioStream;
    /**
     * The one stream every createSource call returns; only the effect chain inside it changes.
     */
    private EffectStream effectStream;

    public EffectEditorScreen(SynthGame game, j skin) {
        super(game, skin);
    }

    @Override
    public String getName() {
        return "EffectEditor";
    }

    @Override
    protected void initMixer() {
        super.initMixer();

        audioStream = new AudioStream(Volume.UNITY);
        // Starts from silence so the effect always has an input, even before any sound is loaded.
        audioStream.setSource(SampleSource.SILENCE);
        effectStream = new EffectStream(audioStream, null);
    }

    @Override
    protected InstrumentGraphEditor createGraphEditor() {
        return new InstrumentGraphEditor(this);
    }

    @Override
    protected Keys getTitleKey() {
        return Keys.EFFECT_EDITOR_TITLE;
    }

    @Override
    protected Keys getSaveTitleKey() {
        return Keys.EFFECT_EDITOR_TYPE;
    }

    @Override
    protected Keys getErrorTitleKey() {
        return Keys.ERROR_LOADING_EFFECT;
    }

    @Override
    protected Keys getSerializeErrorKey() {
        return Keys.ERROR_SAVING_EFFECT;
    }

    /**
     * Creates the default empty graph.
     */
    @Override
    protected ConnectionGraph createDefaultGraph() {
        ConnectionGraph graph = null;
        try {
            // The same resource that openLayout returns is parsed here. On a PersistenceException
            // the error is shown and null is returned.
            graph = (ConnectionGraph) ProjectStorage.loadLayoutFromStream(getClass().getResourceAsStream("/effects/EmptyEffect.json")).getResult();
        } catch (PersistenceException error) {
            showException(Keys.INVALID_FILE, error);
        }
        return graph;
    }

    @Override
    protected Library getFileStore() {
        return Library.effects();
    }

    @Override
    public void restoreVolumeAndPlay() {
        final StateBundle state = game.getState();
        if (state != null && state.has("soundURI")) {
            // Nothing waits for this task: super.restoreVolumeAndPlay() runs right after the task
            // is handed to runInBackground, so the task sets the engine on the mixer again once
            // the new sound is its source, and the engine takes that sound's rate.
            runInBackground(new Runnable() {

                @Override
                public void run() {
                    try {
                        String uri = state.getString("soundURI");
                        AudioReader reader = AudioReader.open(uri.startsWith("file://")
                                ? new File(uri.substring(7))
                                : Library.toFile(new LibraryUri(uri)));
                        SegmentReader segment;
                        // Only file URIs are trimmed to the startTime..endTime span read from the
                        // state; a library sound plays whole.
                        if (uri.startsWith("file://")) {
                            double start = state.getDouble("startTime");
                            double end = state.getDouble("endTime");
                            segment = new SegmentReader(reader, start, end);
                        } else {
                            segment = new SegmentReader(reader);
                        }

                        // When the segment runs out, the effect is reset so its state from the end
                        // of the segment does not carry into what plays next.
                        SampleReaderAdapter adapter = new SampleReaderAdapter(segment) {

                            @Override
                            protected void onEndOfSource() {
                                effectStream.getEffect().reset();
                            }
                        };

                        audioStream.setSource(adapter);

                        // Effect state is cleared before the engine takes the mixer, so the new
                        // sound starts with a fresh effect.
                        effectStream.getEffect().reset();
                        try {
                            ((SynthContext) getPlatform()).getEngine().setSource(getMixer());
                        } catch (com.ixrania.common.math.AudioException error) {
                            showException(Keys.ERROR_PLAYING_SOUND, error);
                        }
                    } catch (AudioException error) {
                        // When the sound cannot be opened or found, "soundURI" is removed so later
                        // calls do not retry it. An error while setting the engine source only
                        // shows a message and keeps the URI.
                        showException(Keys.INVALID_FILE, error);
                        state.remove("soundURI");
                    } catch (LibraryException error) {
                        showException(Keys.FILE_NOT_FOUND, error);
                        state.remove("soundURI");
                    }
                }
            });
        }
        super.restoreVolumeAndPlay();
    }

    /**
     * Builds an effect from the specified graph
     *
     * @param graph the graph of the effect
     * @return the stream playing the effect
     * @throws SynthException if the graph can not be used as an effect
     */
    @Override
    protected SampleSource createSource(ConnectionGraph graph) throws SynthException {
        // The graph becomes one Effect inside a new EffectChain. If Effect throws
        // IllegalArgumentException, it is rethrown as SynthException before setEffect runs, so
        // effectStream keeps its previous chain.
        ElementGraph g = (ElementGraph) graph.getGraph();
        EffectChain chain = new EffectChain();
        Effect effect;
        try {
            effect = new Effect(g, null);
        } catch (IllegalArgumentException e) {
            throw new SynthException("Invalid effect graph", e);
        }
        chain.addEffect(effect);
        effectStream.setEffect(chain);
        return effectStream;
    }

    @Override
    protected void setupMenu(MenuGroup menu) {
    }

    @Override
    protected void setPlaying(boolean play) {
        // The base screen is always kept playing so the mixer keeps running. Pausing only freezes
        // audioStream, and muting is on while paused and off while playing.
        super.setPlaying(true);

        audioStream.setFrozen(!play);
        getMixer().setMuted(!play);
    }

    @Override
    protected boolean isPlaying() {
        // Reports paused whenever audioStream is frozen, because setPlaying always keeps the base
        // screen playing.
        return super.isPlaying() && !audioStream.isFrozen();
    }

    @Override
    protected void refreshView() {
        // Sets up the current chain with effectStream's own channel count and sample rate, so it
        // matches the stream it processes.
        effectStream.getEffect().configure(effectStream.getChannels(), effectStream.getSampleRate());
    }

    @Override
    protected void resetGraph() {
        // Clears the effect chain's state only; the graph itself is left as it is.
        effectStream.getEffect().reset();
    }

    @Override
    public InputStream openLayout() {
        // Opens a new stream on the bundled empty layout each time it is called.
        return getClass().getResourceAsStream("/effects/EmptyEffect.json");
    }
}
