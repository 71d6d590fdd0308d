/*
 * Lets the user open an audio file, view it, play a selected time range through an effect chain
 * and save that range as a new sample. One SamplerState holds the file, the effect chain, the
 * cursor and three time ranges. The two WaveformEditors and two AxisWidgets bind to those range
 * objects, and a SampleSelection listens to loopSelection so playback follows the selection. A
 * file arrives from the picker through onSelect and openSoundFile, or from saved JSON through
 * setTitle, and both load it in the background through loadSound. buildContent must run first,
 * because it creates the state and the wave views that these paths use.
 */
package com.ixrania.androsynth.ui.sampler;

import com.badlogic.gdx.f.a.a.j;
import com.badlogic.gdx.f.a.a.l;
import com.badlogic.gdx.f.a.b.k;
import com.badlogic.gdx.f.a.b_2;
import com.badlogic.gdx.f_2;
import com.ixrania.androsynth.SynthGame;
import com.ixrania.androsynth.analyzer.SoundFileAnalyzer;
import com.ixrania.androsynth.persistence.PersistenceException;
import com.ixrania.androsynth.persistence.ProjectStorage;
import com.ixrania.androsynth.persistence.CodecSet;
import com.ixrania.androsynth.persistence.effect.Codec;
import com.ixrania.androsynth.element.effect.EffectChain;
import com.ixrania.androsynth.file.AudioException;
import com.ixrania.androsynth.file.AudioReader;
import com.ixrania.androsynth.file.SampleReaderAdapter;
import com.ixrania.androsynth.file.SegmentReader;
import com.ixrania.androsynth.model.RangeListener;
import com.ixrania.androsynth.library.Library;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.androsynth.stream.EffectStream;
import com.ixrania.androsynth.ui.AxisWidget;
import com.ixrania.androsynth.ui.NavigationScreen;
import com.ixrania.androsynth.ui.files.SampleSaver;
import com.ixrania.androsynth.ui.files.TrackerNameCheck;
import com.ixrania.androsynth.ui.tracker.TrackerTreeAdapter;
import com.ixrania.common.StateBundle;
import com.ixrania.common.log.Logger;
import com.ixrania.common.ui.UiStyles;
import com.ixrania.common.ui.dialog.ClickCallback;
import com.ixrania.common.ui.dialog.SaveDialog;
import com.ixrania.common.ui.dialog.ToggleListener;
import com.ixrania.common.ui.dialog.ValueCallback;
import com.ixrania.common.ui.dialog.tree.TreeDialog;
import com.ixrania.common.ui.dialog.tree.TreeListener;
import com.ixrania.common.ui.menu.MenuGroup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The Wave editor screen. Provides simple editing commands for a
 * Waveform file.
 *
 */
public class SamplerScreen extends NavigationScreen implements TreeListener {

    private static Logger log = Logger.forTag(SamplerScreen.class.getName());
    /**
     * Dialog for saving a sample.
     */
    private SaveDialog saveDialog;
    /**
     * Dialog for the open file.
     */
    private TreeDialog fileDialog;
    /**
     * The current sound file.
     */
    private AudioReader soundFile;
    /**
     * The current sample bound to sound.
     */
    private SampleSelection sample;
    /**
     * The stream used to hear the sound file.
     */
    private EffectStream playerStream;
    /**
     * State object used for persistence.
     */
    private SamplerState state;
    /**
     * Both views show loopSelection. globalWave spans globalInterval, which openSoundFile sets to
     * the whole file, and marks localInterval. localWave spans localInterval, the zoomed window,
     * and takes globalInterval as its view range.
     */
    private WaveformEditor globalWave;
    private WaveformEditor localWave;

    /**
     * Invoked when a file is selected.
     */
    @Override
    public void onSelect(Object file) {
        // Called by the TreeDialog created in openFilePicker; openSoundFile skips the reload when
        // the chosen file is already open.
        openSoundFile((File) file);
    }

    public SamplerScreen(SynthGame game, j skin) {
        super(game, skin);
    }

    @Override
    public String getName() {
        return super.getName();
    }

    /**
     * Assembles the sampler layout.
     */
    @Override
    protected b_2 buildContent() {
        // Slot 0 starts with an empty name; loadSound later fills slots 0 and 1 with the file
        // name, sample rate and channel count.
        showMessage(0, Keys.SAMPLER_TITLE0, "name", "");
        final l table = new l();

        // The views built below keep references to these range objects, so setTitle copies into
        // them with copyFrom instead of replacing them.
        state = new SamplerState();
        com.badlogic.gdx.graphics.g2d.d waveBorder = getSkin().b("wave_border");

        final SamplerToolbar toolbar = new SamplerToolbar();
        {
            // The zoomed view gets an URGENT analyzer and the whole-file view a BACKGROUND one.
            localWave = new WaveformEditor("localWaveTable", getPlatform(), state.localInterval,
                new SoundFileAnalyzer(SoundFileAnalyzer.Priority.URGENT));
            localWave.a(new k(waveBorder));

            globalWave = new WaveformEditor("globalWaveTable", getPlatform(), state.globalInterval,
                new SoundFileAnalyzer(SoundFileAnalyzer.Priority.BACKGROUND));
            globalWave.a(new k(waveBorder));
            // The window marker on globalWave is driven by localInterval, so it follows the zoomed
            // span.
            globalWave.initWindowMarker(state.localInterval, getSkin().b("window"));
            globalWave.setSelection(state.loopSelection);
            localWave.setSelection(state.loopSelection);
            localWave.setViewRange(state.globalInterval);

            // Both axes share state.cursor; only the local axis is draggable, and it is given
            // globalInterval as its previous range.
            final AxisWidget localAxis = new AxisWidget(getSkin(), state.localInterval, state.cursor, null);
            localAxis.a("timeAxisLocal");
            localAxis.setPreviousRange(state.globalInterval);
            localAxis.setDraggable(true);

            final AxisWidget globalAxis = new AxisWidget(getSkin(), state.globalInterval, state.cursor, null);
            globalAxis.a("timeAxisGlobal");
            globalAxis.setDraggable(false);

            // Both paddings come from the local axis border and are passed for both axis cells.
            float leftPadding = localAxis.getBorder().a();
            float rightPadding = localAxis.getBorder().b();

            l waveTable = new l();
            waveTable.a_();
            waveTable.e(localWave).k().c();
            waveTable.a_();
            waveTable.e(localAxis).h(leftPadding).j(rightPadding).l().c();
            waveTable.a_();
            waveTable.e(globalWave).k().c();
            waveTable.a_();
            waveTable.e(globalAxis).h(leftPadding).j(rightPadding).l().c();

            table.e(waveTable).k().c();
        }
        table.e(toolbar).m().e();

        localWave.setSelection(state.loopSelection);
        // A loop range change outside a drag resets the select toggle. That toggle's
        // listener drives localWave's lock.
        state.loopSelection.addListener(new RangeListener() {
            @Override
            public void onRangeChanged(double t0, double tn, boolean dragging) {
                if (!dragging) {
                    toolbar.selectButton.e(false);

                    toolbar.selectButton.d(false);
                }
            }
        });
        // The global view gets the marker drawable with no window drawable and false; the local
        // view gets the slider pair and true.
        globalWave.initHandles(getSkin().b("marker"), null, false);
        localWave.initHandles(getSkin().b("slider"),
            getSkin().b("slider_window"), true);
        return table;
    }

    @Override
    public String getTitle() {
        // getTitle and setTitle act as this screen's save and restore: the state is serialized to
        // JSON here, and null is returned when serialization fails.
        try {
            return ProjectStorage.samplerToJson(state).toString();
        } catch (PersistenceException e) {
            // Cannot save state
        }
        return null;
    }

    @Override
    public void setTitle(final String json) {
        // Restoring runs in the background. When the saved file no longer exists, only a warning
        // is shown and the current state is kept.
        runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    final SamplerState savedState = (SamplerState) ProjectStorage.loadSamplerFromJsonString(json).getResult();

                    if (!savedState.file.exists()) {
                        showWarning(Keys.OPEN_SOUND_ERROR, Keys.FILE_DOES_NOT_EXIST);
                    } else {
                        // The effect chain is adopted before loadSound, because loadSound
                        // configures state.effectChain and builds playerStream on it; in the other
                        // order, playback would use the old chain.
                        state.effectChain = savedState.effectChain;
                        loadSound(savedState.file);

                        // Unlike openSoundFile, the ranges come from the saved state instead of
                        // being derived from the file duration, and they overwrite whatever was
                        // set before.
                        state.globalInterval.copyFrom(savedState.globalInterval);
                        state.localInterval.copyFrom(savedState.localInterval);
                        state.loopSelection.copyFrom(savedState.loopSelection);

                        // The cursor position is in seconds. For example, 0.5 s at 44100 Hz
                        // gives position 22050.
                        sample.setPosition((int) (savedState.cursor.value * sample.getSampleRate()));
                    }
                } catch (PersistenceException ex) {
                    // Non-recoverable persistence error
                    log.warn("Invalid state", ex);
                } catch (AudioException ex) {
                    // The sound file could not be read
                    showException(Keys.INVALID_FILE, ex);
                }
            }
        });
    }

    /**
     * Opens the effects menu.
     */
    private void openEffectsMenu() {
        // The dialog receives the same chain object that playerStream was built on, together with
        // the mixer's sample rate.
        showDialog(new EffectsDialog(this, state.effectChain, getMixer().getSampleRate()));
    }

    /**
     * Called from the record button. Opens the record dialog.
     */
    protected void openRecordDialog() {
        showDialog(new RecordDialog(this));
    }

    /**
     * Called from the pick button. Opens the file picker
     */
    private void openFilePicker() {
        if (fileDialog == null) {
            // The dialog is built once, with the default FileChooserModel that starts at "/" and
            // lists directories and supported audio files. Later opens only refresh it, so new
            // files show up.
            fileDialog = new TreeDialog(this, new FileChooserModel(), true, this, Keys.OPEN_FILE);
        } else {
            fileDialog.refresh();
        }
        showDialog(fileDialog);
    }

    /**
     * Called from the save button. Opens the save menu
     */
    private void saveSample() {
        // With no file loaded, saving does nothing.
        if (state.file != null) {
            if (!f_2.e.b()) {
                showErrorMessage(Keys.SDCARD_NOT_AVAILABLE);
                return;
            }
            String baseFileName = state.file.getName();

            if (saveDialog == null) {
                // The save dialog is built once over Library.samples(), and after each save its
                // listener refreshes the saved entry's collection. Later calls only refresh its
                // file list.
                saveDialog = SaveDialog.create(this, TrackerTreeAdapter.Item.class,
                    Keys.SAVE_SAMPLE).setSource(new TrackerTreeAdapter(Library.samples(), true)).
                    setExtension(".wav", true).
                    setOverwriteChecker(new TrackerNameCheck()).
                    setFileListener(new ValueCallback() {
                        @Override
                        public void accept(Object entry) {
                            ((TrackerTreeAdapter.Item) entry).collection.refresh();
                        }
                    }).build();
            } else {
                saveDialog.refreshFiles();
            }
            AudioReader reader;
            try {
                // A separate reader is opened for saving, so the render does not read through
                // soundFile, which feeds playback.
                reader = AudioReader.open(state.file);

                // Only the part of the file between the loop selection's start and end times goes
                // into the saved sample.
                SegmentReader sampleReader = new SegmentReader(reader,
                    state.loopSelection.getStart(), state.loopSelection.getEnd());

                EffectChain chain;
                try {
                    final CodecSet codecs = ProjectStorage.currentCodecs();
                    Codec effectCodec = codecs.getEffectCodec();
                    List<String> warnings = new ArrayList<String>();
                    // The chain is cloned by writing it with the effect codec and reading it back,
                    // so the save renders through its own instance with the same channels and
                    // rate. Any read warning, I/O error or JSON error becomes a RuntimeException.
                    chain = (EffectChain) effectCodec.read(codecs, effectCodec.write(codecs, state.effectChain), warnings);
                    chain.configure(state.effectChain.getChannels(), state.effectChain.getSampleRate());
                    if (!warnings.isEmpty()) {
                        throw new RuntimeException("Warnings while cloning: " + warnings);
                    }
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                } catch (org.json.JSONException ex) {
                    throw new RuntimeException(ex);
                }

                EffectStream stream = new EffectStream(sampleReader, chain);

                // SampleSaver receives the raw reader, the stream with effects applied and the
                // loop length.
                saveDialog.setSaveHandler(new SampleSaver(this, reader, stream, state.loopSelection.getLength()));


                // Drops the extension, so "kick.wav" suggests "kick.spl". A name without one is kept
                // whole.
                int dot = baseFileName.lastIndexOf(".");
                String baseName = dot < 0 ? baseFileName : baseFileName.substring(0, dot);
                saveDialog.setSuggestedName(baseName + ".spl");
                showDialog(saveDialog);
            } catch (AudioException ex) {
                showException(Keys.OPEN_FILE, ex);
            }
        }
    }

    /**
     * Set the correct player view
     */
    @Override
    public void restoreVolumeAndPlay() {
        super.restoreVolumeAndPlay();
        // Nothing plays until loadSound has built playerStream.
        if (playerStream != null) {
            playSound(playerStream);
        }
    }

    @Override
    public void saveVolumeAndStop() {
        super.saveVolumeAndStop();
        StateBundle bundle = game.getState();
        if (state.file != null) {
            bundle.put("soundURI", "file://" + state.file.getAbsolutePath());
            bundle.put("startTime", state.loopSelection.getStart());
            bundle.put("endTime", state.loopSelection.getEnd());
        }
    }

    /**
     * Closing the file dialog without choosing a file changes nothing.
     */
    @Override
    public void onCancel() {
    }

    /**
     * Loads the sample and the loop section to the mixer stream.
     *
     * @param file the sound file to load
     */
    private void loadSound(File file) throws AudioException {

        log.debug("Loading %s", file);
        // The order of steps matters. The old sample stops listening before the new one starts,
        // the chain is configured and reset before playerStream is built on it, and the previous
        // reader is closed only after the new stream plays. state.file and soundFile change last,
        // so if open throws they still refer to the previous file.
        final AudioReader reader = AudioReader.open(file);

        try {
            // An analysis failure is shown, but the sound still loads and plays.
            localWave.loadAnalysis(reader);
            globalWave.loadAnalysis(reader);
        } catch (AudioException ex) {
            showException(Keys.OPEN_SOUND_ERROR, ex);
        }

        state.loopSelection.removeListener(sample);
        sample = new SampleSelection(reader);
        state.loopSelection.addListener(sample);

        // The chain's format follows the new sample's channels and rate.
        state.effectChain.configure(sample.getChannels(), sample.getSampleRate());

        // The adapter resets the chain each time the sample source reaches its end.
        SampleReaderAdapter sampleReader = new SampleReaderAdapter(sample) {
            @Override
            protected void onEndOfSource() {
                state.effectChain.reset();
            }
        };

        state.effectChain.reset();
        playerStream = new EffectStream(sampleReader, state.effectChain);
        playSound(playerStream);

        /* Show sound in the title */
        final int channelCount = reader.getSourceChannels();
        // The title text is set inside a Runnable handed to f_2.a.a, using the final reader
        // captured here.
        f_2.a.a(new Runnable() {
            @Override
            public void run() {
                showMessage(0, Keys.SAMPLER_TITLE0, "name", reader.getFile().getName());
                showMessage(1, Keys.SAMPLER_TITLE1, "rate", reader.getSampleRate(),
                    "channels", reader.getChannels());
            }
        });
        // When the source channel count differs from the reader's channel count, an info message
        // with WARNING_CONVERT_STEREO is shown.
        if (channelCount != reader.getChannels()) {
            showInfo(Keys.INFO_TITLE, Keys.WARNING_CONVERT_STEREO);
        }

        if (soundFile != null) {
            soundFile.close();
        }
        state.file = file;
        soundFile = reader;
    }

    /**
     * Opens a sound file for editing.
     *
     * @param file the file to be opened
     */
    public void openSoundFile(final File file) {
        // Choosing the file that is already loaded does nothing, so its ranges and cursor are
        // kept.
        if (state.file == null || !state.file.equals(file)) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadSound(file);

                        // duration is in seconds; 441000 samples at 44100 Hz give 10.
                        final double duration = (double) soundFile.getLength() / soundFile.getSampleRate();
                        state.globalInterval.setRange(0, duration, false);
                        // A file of up to one second is shown and looped whole. A longer file gets
                        // a centered window that is half the file, capped at 10 s, and a centered
                        // loop that is half the window, capped at 2 s. A 60 s file gives a window
                        // of 25 to 35 and a loop of 29 to 31; a 4 s file gives 1 to 3 and 1.5 to
                        // 2.5.
                        if (duration <= 1) {
                            state.localInterval.setRange(0, duration, false);
                            state.loopSelection.setRange(0, duration, false);
                        } else {
                            final double length = duration > 10 ? 10 : duration / 2;
                            final double loopLength = length > 2 ? 2 : length / 2;
                            state.localInterval.setRange(
                                (duration - length) / 2,
                                (duration + length) / 2, false);
                            state.loopSelection.setRange(
                                (duration - loopLength) / 2,
                                (duration + loopLength) / 2, false);
                        }
                    } catch (AudioException ex) {
                        showException(Keys.OPEN_SOUND_ERROR, ex);
                    }
                }
            });
        }
    }

    /**
     * A range over the current sound. The range can be used as a SoundReader
     * that plays the range only.
     *
     */
    private final class SampleSelection extends SegmentReader implements RangeListener {

        /**
         * The segment starts on the current loop selection. loadSound then registers it, so every
         * later loopSelection change, while dragging or not, reaches it through onRangeChanged.
         */
        public SampleSelection(AudioReader container) {
            super(container);

            setTimeRange(state.loopSelection.getStart(), state.loopSelection.getEnd());
        }

        @Override
        public void setPosition(int samples) {
            // Each call also moves the shared cursor that both axes display.
            super.setPosition(samples);
            // Stored in seconds. For example, 22050 samples at 44100 Hz give 0.5.
            state.cursor.setValue((double) samples / getSampleRate());
        }

        @Override
        public void onRangeChanged(double t0, double tn, boolean dragging) {
            setTimeRange(t0, tn);
        }
    }

    /**
     * The toolbar with the save, select, pick, record, rewind and effects buttons.
     */
    private class SamplerToolbar extends l {

        /**
         * Kept so that a loop range change outside a drag can reset it.
         */
        private com.badlogic.gdx.f.a.a.a selectButton;

        /**
         * All buttons share one MenuGroup. The select item is a toggle that locks or unlocks
         * localWave, and it is kept in selectButton so the loopSelection listener in buildContent
         * can clear it.
         */
        private SamplerToolbar() {
            final MenuGroup menuGroup = new MenuGroup(SamplerScreen.this, 1);

            menuGroup.addTextItem("save", "save", new ClickCallback() {
                @Override
                public void invoke() {
                    saveSample();
                }
            });
            selectButton = (com.badlogic.gdx.f.a.a.a)
                menuGroup.addCheckItem("select", UiStyles.createSymmetricPanel(getSkin(), "select"), new ToggleListener() {
                    @Override
                    public void setChecked(boolean value) {
                        localWave.setLocked(value);
                    }
                }).a();

            menuGroup.addTextItem("pick", "search", new ClickCallback() {
                @Override
                public void invoke() {
                    openFilePicker();
                }
            });
            menuGroup.addTextItem("record", "button_record", new ClickCallback() {
                @Override
                public void invoke() {
                    openRecordDialog();
                }
            });
            menuGroup.addTextItem("rewind", "button_rewind", new ClickCallback() {
                @Override
                public void invoke() {
                    rewind();
                }
            });
            menuGroup.addTextItem("effectsMenuButton", "ico_effect", new ClickCallback() {
                @Override
                public void invoke() {
                    openEffectsMenu();
                }
            });

            com.badlogic.gdx.graphics.g2d.d background = getSkin().b("control_background");
            menuGroup.a(new k(background));

            a_();
            e(menuGroup).m().e();
        }

        private void rewind() {
            // Before any file is loaded, sample is null and rewind does nothing.
            if (sample != null) {
                sample.seekToStart();
            }
        }
    }
}
