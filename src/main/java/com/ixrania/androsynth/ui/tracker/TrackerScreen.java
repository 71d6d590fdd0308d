/*
 * Shows a song as one editable row per track, with a time axis, an overview strip, cursor and
 * marker lines, a tempo column and a control bar, and plays it through a TrackRenderer.
 * buildContent creates the shared TrackerState, and its timeWindow, cursor and marker objects are
 * handed to the axis, lines, overview and waveform cache, so later code changes their values
 * instead of replacing them. Songs load on a background runnable; widget work is wrapped in
 * FutureTasks whose get() waits for it to finish. Each structural edit rebuilds the rows and a new
 * renderer, then seeks back to the cursor.
 */
package com.ixrania.androsynth.ui.tracker;

import com.badlogic.gdx.f_2;
import com.ixrania.androsynth.SynthGame;
import com.ixrania.androsynth.file.AudioException;
import com.ixrania.androsynth.instrument.GraphInstrument;
import com.ixrania.androsynth.library.Library;
import com.ixrania.androsynth.library.LibraryCollection;
import com.ixrania.androsynth.library.LibraryException;
import com.ixrania.androsynth.library.LibraryUri;
import com.ixrania.androsynth.model.Range;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.androsynth.persistence.LoadResult;
import com.ixrania.androsynth.persistence.PersistenceException;
import com.ixrania.androsynth.persistence.ProjectStorage;
import com.ixrania.androsynth.sample.SampleCache;
import com.ixrania.androsynth.sample.SampleManager;
import com.ixrania.androsynth.song.Song;
import com.ixrania.androsynth.song.Track;
import com.ixrania.androsynth.ui.AxisWidget;
import com.ixrania.androsynth.ui.BuyDialog;
import com.ixrania.androsynth.ui.NavigationScreen;
import com.ixrania.androsynth.ui.controls.ScrollPanel;
import com.ixrania.androsynth.ui.files.SongSaver;
import com.ixrania.androsynth.ui.files.SuffixedFileCheck;
import com.ixrania.androsynth.ui.sampler.ToggleableListener;
import com.ixrania.androsynth.ui.tracker.playback.Event;
import com.ixrania.androsynth.ui.tracker.playback.NoteOffEvent;
import com.ixrania.androsynth.ui.tracker.playback.NoteOnEvent;
import com.ixrania.androsynth.ui.tracker.playback.PlaybackEndListener;
import com.ixrania.androsynth.ui.tracker.playback.SoundEvent;
import com.ixrania.androsynth.ui.tracker.playback.TrackRenderer;
import com.ixrania.androsynth.ui.waveform.WaveformCache;
import com.ixrania.common.StateBundle;
import com.ixrania.common.log.Logger;
import com.ixrania.common.math.SampleSource;
import com.ixrania.common.text.LocalizedStrings;
import com.ixrania.common.ui.UiStyles;
import com.ixrania.common.ui.dialog.CheckableButton;
import com.ixrania.common.ui.dialog.ClickCallback;
import com.ixrania.common.ui.dialog.ConfirmDialog;
import com.ixrania.common.ui.dialog.DialogBase;
import com.ixrania.common.ui.dialog.LocalizedLabel;
import com.ixrania.common.ui.dialog.SaveDialog;
import com.ixrania.common.ui.dialog.ScaledContentDialog;
import com.ixrania.common.ui.dialog.ValueCallback;
import com.ixrania.common.ui.menu.MenuGroup;
import com.ixrania.common.ui.dialog.tree.TreeDialog;
import com.ixrania.common.ui.dialog.tree.TreeListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;

public class TrackerScreen extends NavigationScreen implements PlaybackEndListener, TrackerWidget.TrackerListener {
    /**
     * Paired by index with screenWidths: the first width bucket that is not below the measured
     * value picks how many track rows fit in the available height.
     */
    private static final int[] rowCounts = {3, 4, 5};
    private static final int[] screenWidths = {480, 800, 1024};
    private static final Logger LOG = Logger.forTag(TrackerScreen.class.getName());
    /**
     * Height of one track row, set once in buildContent from the available height and the row
     * count. Row controls, the voice adder and columnWidth are all sized from it.
     */
    float rowHeight;
    private AxisWidget axis;
    private com.badlogic.gdx.graphics.g2d.d lineRegion;
    private com.badlogic.gdx.f.a.a.l voiceTable;
    /**
     * Holds one VoiceControlPanel per track, added in the same order as voiceRows, so both lists
     * stay index-aligned.
     */
    private List rowLabels;

    /**
     * One TrackerWidget per track in song order. onTrackerChanged reads each row's pattern back
     * into the song from this list.
     */
    private List voiceRows;
    /**
     * Replaced whenever the tracks change; seek, onEnd and onTrackerChanged act on the current
     * instance.
     */
    private TrackRenderer playback;
    private PlaybackCursor cursorLine;
    private PlaybackCursor markerLine;
    private ScrollPanel scrollView;

    private com.badlogic.gdx.f.a.a.l timelinePane;
    private ControlPanel controlPanel;
    private AxisWidget.RangeDragListener rangeDragListener;
    private ToggleableListener markerTool;
    private OverviewWidget overview;
    private WaveformCache waveformCache;
    private TrackerState state;
    private SampleManager sampleLibrary;
    private SampleCache instrumentCache;
    private float columnWidth;
    /**
     * A sound picked for preview, kept apart from state.activeSound. saveVolumeAndStop prefers it
     * over the active one.
     */
    private LibraryUri previewSound;

    public TrackerScreen(SynthGame game, com.badlogic.gdx.f.a.a.j skin) {
        super(game, skin);
    }

    public void clearSelections() {
        // The loop body is empty; the update clause clears each row's selection as the iterator
        // advances.
        for (Iterator it = voiceRows.iterator(); it.hasNext(); ((TrackerWidget) it.next()).clearSelection()) ;
    }

    boolean hasPreviewSound() {
        return previewSound != null;
    }

    void setActiveSound(LibraryUri uri) {
        // The title is refreshed with the new active sound and the current preview sound.
        state.activeSound = uri;
        updateTitles(uri, previewSound);
    }

    public void setSelectedSound(LibraryUri uri) {
        previewSound = uri;
        updateTitles(getActiveSound(), uri);
    }

    /**
     * For a sample, the name comes from the loaded sample. For an instrument, a copy is taken from
     * instrumentCache and its localized keys are used when set, or else its plain name.
     */
    public String soundName(LibraryUri sound) {
        String s;
        if (Library.isSample(sound)) {
            s = sampleLibrary.get(sound).getName();
        } else {
            GraphInstrument instrument = instrumentCache.obtain(sound);
            Keys keys = instrument.getKeys();
            if (keys != null) {
                s = LocalizedStrings.translate(keys);
            } else {
                s = instrument.getName();
            }

            // The instrument is handed back to the cache after its name is read.
            instrumentCache.free(sound, instrument);
        }
        return s;
    }

    /**
     * Title slot 0 shows the active sound's name, or a plain title when none is active. Slot 1
     * shows the selected sound, or an empty message.
     */
    private void updateTitles(LibraryUri active, LibraryUri selected) {
        if (active != null) {
            showMessage(0, Keys.TRACKER_TITLE0_ACTIVESOUND, new Object[]{"nameActive", soundName(active)});
        } else {
            showMessage(0, Keys.TRACKER_TITLE0, new Object[0]);
        }
        if (selected != null) {
            showMessage(1, Keys.TRACKER_TITLE1, new Object[]{"nameSelected", soundName(selected)});
        } else {
            showMessage(1, Keys.EMPTY, new Object[0]);
        }
    }

    @Override
    protected com.badlogic.gdx.f.a.b_2 buildContent() {
        sampleLibrary = new SampleManager();
        instrumentCache = new SampleCache();
        state = new TrackerState();
        voiceRows = new ArrayList();
        rowLabels = new ArrayList();

        com.badlogic.gdx.f.a.a.a.a_2 sampleDrawable = new com.badlogic.gdx.f.a.a.a.a_2();
        sampleDrawable.a = new com.badlogic.gdx.f.a.b.k(getSkin().b("sample"));
        lineRegion = getSkin().b("line");
        axis = new AxisWidget(getSkin(), state.timeWindow, state.cursor, state.marker);
        axis.setDraggable(true);
        // The axis's previous range runs from 0 to Double.MAX_VALUE, so it sets no upper limit.
        axis.setPreviousRange(new Range(0.0D, 1.7976931348623157E308D));
        cursorLine = new PlaybackCursor(getSkin(), state.timeWindow, state.cursor, "cursor_line");
        markerLine = new PlaybackCursor(getSkin(), state.timeWindow, state.marker, "marker_line");
        voiceTable = new com.badlogic.gdx.f.a.a.l();
        voiceTable.a("voiceTable");
        scrollView = new ScrollPanel(voiceTable);

        overview = new OverviewWidget(getSkin(), voiceRows, state.timeWindow, state.cursor, state.marker);
        waveformCache = new WaveformCache(state.timeWindow, getPlatform());
        rangeDragListener = axis.new RangeDragListener();
        timelinePane = new com.badlogic.gdx.f.a.a.l();
        timelinePane.a_();
        timelinePane.e(axis).l().c().g(20F).i(4F);
        timelinePane.c(markerLine);
        timelinePane.c(cursorLine);
        timelinePane.a_();
        timelinePane.e(overview).l().c().c(axis.I()).h(-axis.getBorderWidth());

        controlPanel = new ControlPanel();

        int index;
        // Walks screenWidths until it meets the first entry not below the value returned, but
        // stops at the last index, so index is always 0 to 2 and the array access never goes past
        // the end. Index 1, for example, gives rowCounts[1] = 4 rows.
        for (index = 0; screenWidths[index] < f_2.b.b() && index < screenWidths.length - 1; index++) ;
        // Example: an available height of 630 in bucket 1 gives (630 - 150) / 4 - 10 = 110. The
        // 150 matches the fixed height given to the timeline pane below.
        rowHeight = (getAvailableHeight() - 150F) / rowCounts[index] - 10F;

        // With a row height of 110 the control column is 140 wide. The 20 and two 5s match the
        // padding given to each VoiceControlPanel cell.
        columnWidth = rowHeight + 20F + 5F + 5F;
        // After each layout pass, the cursor and marker lines are stretched over the scroll view,
        // with columnWidth + 5 subtracted so they cover only the track grid. The waveform cache is
        // given the axis's current zoom.
        com.badlogic.gdx.f.a.a.l root = new com.badlogic.gdx.f.a.a.l() {
            @Override
            public void b_() {
                super.b_();
                float top = scrollView.j();
                float width = scrollView.k() - (columnWidth + 5F);
                float height = scrollView.l();
                cursorLine.a(0F, top, width, height);
                markerLine.a(0F, top, width, height);
                waveformCache.setZoom((int) axis.k());
            }
        };

        com.badlogic.gdx.f.a.a.l panel = new com.badlogic.gdx.f.a.a.l();
        panel.a_();
        panel.e(scrollView).a(2).k().c();
        panel.a_();
        panel.e(new TempoPanel()).b(columnWidth).a(0F, 2F, 0F, 5F);
        panel.e(timelinePane).c(150F).l().c();
        root.a_();
        root.e(panel).j(5F).k().c();
        root.e(controlPanel).e();

        // A second finger on the voice table pinch-zooms the time window.
        voiceTable.b(new com.badlogic.gdx.f.a.b.a() {
            // dragging stays true from a two-finger touch until release. skipNext makes the first
            // zoom event only record a distance.
            private boolean dragging;
            private boolean skipNext;
            private float lastDistance;

            @Override
            public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
                // Reacts when pointer 1 is involved, either by touching down itself or by being
                // down while pointer 0 touches.
                if (pointer == 0 && f_2.d.isTouched(1) || pointer == 1) {
                    dragging = true;
                    skipNext = true;
                    stage.a(this, voiceTable);
                }

                super.a(event, x, y, pointer, button);
            }

            @Override
            public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
                // On release after a pinch, the window's current start and end are committed once,
                // instead of on every zoom step.
                if (dragging) {
                    dragging = false;
                    state.timeWindow.commitRange(state.timeWindow.getStart(), state.timeWindow.getEnd(), false);
                }
            }

            @Override
            public void a(com.badlogic.gdx.f.a.f event, float initialDistance, float distance) {
                // The first event after touch-down has no previous distance, so it only stores
                // one. After that, the ratio of old to new distance scales the window: fingers
                // moving apart give a ratio below 1 and zoom in.
                if (skipNext) {
                    skipNext = false;
                } else {
                    zoomTo(lastDistance / distance);
                }

                lastDistance = distance;
            }
        });
        markerTool = new ToggleableListener() {
            @Override
            protected boolean handleTouchDown(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
                boolean result;
                // Touches inside the control column are left to the row controls; only touches
                // right of it move the marker.
                if (x < columnWidth) {
                    result = false;
                } else {
                    seekTo(x);
                    event.c();
                    result = true;
                }
                return result;
            }

            @Override
            public void a(com.badlogic.gdx.f.a.f event, float x, float y, int pointer) {
                seekTo(x);
                event.c();
            }

            // Lifting the finger switches the tool off again, so each marker placement needs the
            // switch to be pressed again.
            @Override
            public void b(com.badlogic.gdx.f.a.f event, float x, float y, int pointer, int button) {
                setMarkerToolEnabled(false);
            }

            private void seekTo(float x) {
                // The marker follows the touch. If it is dragged before the cursor, the
                // cursor moves with it and playback seeks to that point.
                state.marker.setValue(markerLine.toTime(x - timelinePane.i()));
                if (state.marker.isBefore(state.cursor)) {
                    state.cursor.copyFrom(state.marker);
                    seek(state.marker.value);
                }
            }
        };
        // The marker tool starts disabled; until the control bar switch enables it, touches on the
        // voice table reach the rows.
        markerTool.enabled = false;
        voiceTable.b(markerTool);

        return root;
    }

    @Override
    public String getTitle() {
        String layout = null;
        try {
            if (state != null) {
                layout = ProjectStorage.trackerToJson(state).toString();
            }
        } catch (PersistenceException p) {
            ;
        }
        return layout;
    }

    @Override
    public void setTitle(String json) {
        // The string is treated as a saved tracker document and loaded like a file, on a
        // background runnable.
        loadSong(new ByteArrayInputStream(json.getBytes()));
    }

    /**
     * Reading and applying run in the background. Any parse or apply failure is shown to the user,
     * then the empty layout from openLayout is loaded instead. A successful load returns early, so
     * the fallback never runs after it.
     */
    public void loadSong(final InputStream stream) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    applyLoadedSong(ProjectStorage.loadTrackerFromStream(stream));
                    return;
                } catch (PersistenceException e) {
                    showException(Keys.INVALID_FILE, e);

                } catch (InterruptedException e) {
                    showException(Keys.INVALID_FILE, e);

                } catch (ExecutionException e) {
                    showException(Keys.INVALID_FILE, e);
                }

                loadSong(openLayout());
            }
        });
    }

    @Override
    public InputStream openLayout() {
        // Bundled resource used for a new song and as the fallback when a load fails.
        return getClass().getResourceAsStream("/songs/empty.as");
    }

    /**
     * Clears the current rows and waits until that has run before unloading samples, so no row or
     * renderer still holds them. It then loads each sample the song names. Instruments are not
     * loaded here.
     */
    private void applyLoadedSong(LoadResult result) throws InterruptedException, ExecutionException {
        if (result.hasMessages()) {
            showInfo(Keys.INFO_TITLE, Keys.WARNING_LOADSONG, new Object[0]);
        }

        final TrackerState loaded = (TrackerState) result.getResult();
        RunnableFuture runnablefuture = new FutureTask(new Runnable() {
            @Override
            public void run() {
                clearTracks();
            }
        }, null);
        // runnablefuture.get() blocks this background thread until clearTracks has run. A failure
        // inside it comes back as ExecutionException and reaches loadSong's handler.
        f_2.a.a(runnablefuture);
        runnablefuture.get();
        sampleLibrary.unloadAll();

        List missing = new ArrayList();
        // Only sample uris are loaded; an AudioException records the uri as missing and the loop
        // goes on with the rest.
        for (Iterator iterator = loaded.sounds.iterator(); iterator.hasNext(); ) {
            LibraryUri uri = (LibraryUri) iterator.next();
            try {
                if (Library.isSample(uri)) sampleLibrary.load(uri);

            } catch (AudioException audioexception) {
                missing.add(uri);
            }
        }
        // Drop sounds that failed to load together with the events that play them.
        if (!missing.isEmpty()) {
            showWarning(Keys.WARNING_TITLE, Keys.WARNING_LOADSONG);
            loaded.sounds.removeAll(missing);
            loaded.quickBarSounds.removeAll(missing);

            // An active sound that failed to load is cleared, so nothing stays selected that is no
            // longer in the sounds list.
            if (missing.contains(loaded.activeSound))
                loaded.activeSound = null;

            // remove carries over from the last SoundEvent seen in the same track. Note-on and
            // note-off events after a missing sound's SoundEvent are dropped with it, until a
            // SoundEvent for a loaded sound resets the flag. Each track starts with remove false.
            for (Iterator iterator1 = loaded.song.getTracks().iterator(); iterator1.hasNext(); ) {
                Track track = (Track) iterator1.next();
                boolean remove = false;
                for (Iterator iterator2 = track.getPattern().getEvents().iterator(); iterator2.hasNext(); ) {
                    Event event = (Event) iterator2.next();
                    if (event instanceof SoundEvent) {
                        remove = missing.contains(((SoundEvent) event).getSound());
                    }
                    if (remove && (event instanceof SoundEvent || event instanceof NoteOnEvent || event instanceof NoteOffEvent)) {
                        iterator2.remove();
                    }
                }
            }

        }

        // The loaded values are copied into the existing state objects, since the axis, lines,
        // overview and waveform cache were built around state.cursor, state.marker and
        // state.timeWindow.
        state.cursor.value = loaded.cursor.value;
        // The marker takes the earlier of the two loaded positions, so after loading it never
        // lies after the cursor.
        state.marker.value = loaded.marker.value <= loaded.cursor.value ? loaded.marker.value : loaded.cursor.value;
        state.song = loaded.song;
        state.timeWindow.setRange(loaded.timeWindow.getMin(), loaded.timeWindow.getMax(), false);
        state.quickBarSounds = loaded.quickBarSounds;
        state.activeSound = loaded.activeSound;
        state.sounds = loaded.sounds;
        state.soundColors = loaded.soundColors;
        // Rebuilding rows, the quick bar and the active sound runs as a second FutureTask. get()
        // makes loadSong finish only once the screen shows the new song and playback has been
        // sought to the loaded cursor.
        RunnableFuture future = new FutureTask(new Runnable() {
            @Override
            public void run() {
                addTrackRows(state.song);
                state.timeWindow.refresh();
                setSelectedSound(null);
                controlPanel.quickBar.state = state;
                controlPanel.quickBar.rebuild();
                rememberSound(state.activeSound);
                seek(state.cursor.value);
            }
        }, null);
        f_2.a.a(future);
        future.get();
    }

    /**
     * Order matters: clearTracks stops output before addTrackRows builds a fresh renderer for the
     * song, and seek then puts that renderer at the cursor.
     */
    private void reloadTracks(Song song) {
        clearTracks();
        addTrackRows(song);
        seek(state.cursor.value);
    }

    /**
     * The VoiceAdder row is always added last, below every track. The scroll by minus one row
     * height and its padding is applied after it is added.
     */
    private void addTrackRows(Song song) {
        for (Iterator iterator = song.getTracks().iterator(); iterator.hasNext(); ) {
            Track track = (Track) iterator.next();
            addTrackRow(voiceTable, track, rangeDragListener);
        }

        voiceTable.a_();
        voiceTable.e(new VoiceAdder()).c(rowHeight).a(2).l().c();
        scrollView.scrollBy(-(rowHeight + 10F));

        // Same renderer arguments as in onTrackerChanged. The cursor listens to its position, and
        // this screen's onEnd hears when it finishes.
        playback = new TrackRenderer(song, 44100, 2, sampleLibrary, instrumentCache);
        playback.addPositionListener(state.cursor);
        playback.addEndListener(this);
        playSound(playback);
    }

    /**
     * Empties the table and both index-aligned row lists together, drops cached waveforms, and
     * sends silence so no renderer for the old song keeps playing.
     */
    private void clearTracks() {
        voiceTable.y();
        voiceTable.a_();
        voiceTable.P().m();
        rowLabels.clear();
        voiceRows.clear();
        waveformCache.clear();
        setPlaying(false);
        playSound(SampleSource.SILENCE);
    }

    /**
     * Each track gets a control panel in the fixed-width left column and a TrackerWidget filling
     * the rest of the row. Both share rangeDragListener so range drags reach the axis. A
     * TrackController links the two.
     */
    private void addTrackRow(com.badlogic.gdx.f.a.a.l table, Track voice, AxisWidget.RangeDragListener rangeDragListener) {
        TrackerWidget grid = new TrackerWidget(state.timeWindow, waveformCache, lineRegion, this, voice, rangeDragListener);
        grid.setListener(this);
        VoiceControlPanel control = new VoiceControlPanel(this, voice, rowHeight);
        rowLabels.add(control);
        voiceRows.add(grid);
        table.a_();
        table.e(control).c(rowHeight).i(10F).b(columnWidth).j(5F).i();
        table.e(grid).l().c();
        grid.addRangeDragListener(rangeDragListener);
        new TrackController(this, control, grid);
    }

    @Override
    public void onTrackerChanged() {
        // Progress is read before the renderer is replaced, so the new renderer resumes at the
        // same point.
        double progress = playback.getProgress();
        int index = 0;
        do {
            if (index >= voiceRows.size()) {
                break;
            }
            TrackerWidget row = (TrackerWidget) voiceRows.get(index);
            // Each row's pattern is removed from the song timeline, the row's edited data is
            // attached as the track's new pattern, and that pattern is added back, so the timeline
            // holds the new pattern in place of the old.
            state.song.getTimeline().removeTrack(row.getSource().getPattern());
            row.getSource().attachPattern(row.toTrackData(), true);
            state.song.getTimeline().addTrack(row.getSource().getPattern());
            index++;
        } while (true);
        playback = new TrackRenderer(state.song, 44100, 2, sampleLibrary, instrumentCache);
        playback.addPositionListener(state.cursor);
        playback.addEndListener(this);
        playback.seek(progress);
        playSound(playback);
    }

    @Override
    public void onEnd() {
        // When playback ends, the position goes back to the marker, ready to play again from
        // there.
        playback.stop();
        // The same renderer is handed back to playSound after seeking to the marker.
        playback.seek(state.marker.value);
        playSound(playback);
    }

    @Override
    public void saveVolumeAndStop() {
        super.saveVolumeAndStop();
        // The local state below is the game's StateBundle and hides the tracker state field inside
        // this block.
        LibraryUri selected = previewSound != null ? previewSound : state.activeSound;
        if (selected != null) {
            StateBundle state = game.getState();
            state.put("soundURI", selected.toString());
            // Storing a sound uri drops any saved start and end times, so they are not applied to
            // a different sound.
            state.remove("startTime");
            state.remove("endTime");
        }
    }

    public float getSoundColor(LibraryUri uri) {
        // The uri must have an entry in soundColors. A missing entry fails when the null value is
        // unboxed to float.
        return (Float) state.soundColors.get(uri);
    }

    void onSaveClicked() {
        showSaveDialog();
    }

    void onLoadClicked() {
        showLoadDialog();
    }

    void onExportClicked() {
        // When SynthGame.enabled is true, a purchase dialog is shown instead of the export dialog.
        if (SynthGame.enabled) {
            showDialog(new BuyDialog(this, com.ixrania.androsynth.messages.Keys.PURCHASE_TITLE, com.ixrania.androsynth.messages.Keys.PURCHASE_MESSAGE));
        } else {
            showExportDialog();
        }
    }

    private void showSaveDialog() {
        // When f_2.e.b() returns false, an error message is shown and no dialog opens.
        if (!f_2.e.b()) {
            showErrorMessage(Keys.SDCARD_NOT_AVAILABLE);
        } else {
            SaveDialog dialog = SaveDialog.create(this, File.class, Keys.SAVE_SONG, new Object[0])
                    .setSource(new SongChooser()).setExtension(".as", true).setOverwriteChecker(new SuffixedFileCheck(".as"))
                    .setSaveHandler(new SongSaver(state)).build();
            // The file name field starts as the song's name; SongSaver writes the current state,
            // and existing ".as" files are checked before overwrite.
            dialog.setFileName(state.song.getName());
            showDialog(dialog);
        }
    }

    private void showExportDialog() {
        if (!f_2.e.b()) {
            showErrorMessage(Keys.SDCARD_NOT_AVAILABLE);
        } else {
            // Playback is stopped before the export dialog renders the song with the same sample
            // library and instrument cache.
            setPlaying(false);
            showDialog(new ExportDialog(this, sampleLibrary, instrumentCache, state.song));
        }
    }

    private void showLoadDialog() {
        showDialog(new TreeDialog(this, new SongChooser(), true, new TreeListener() {
            @Override
            public void onSelect(Object file) {
                LOG.debug("Loading state from %s", ((File) file).getAbsolutePath());
                try {
                    // A missing file is reported here; read and parse errors are handled inside
                    // loadSong.
                    loadSong(new FileInputStream((File) file));
                } catch (FileNotFoundException e) {
                    showException(Keys.FILE_NOT_FOUND, e);
                }
            }

            @Override
            public void onCancel() {
            }
        }, Keys.OPEN_SONG));
    }

    private void openLibrary() {
        // The callback runs on the background thread started by showLibraryDialog. A sample is
        // loaded there, and rememberSound is then passed to f_2.a.a as a separate runnable.
        // Instruments are remembered without a load step.
        showLibraryDialog(Library.sounds(), Keys.CHOOSE_SAMPLE, Keys.WARNING_EMPTY_SAMPLELIST,
                new ValueCallback() {
            @Override
            public void accept(final Object uri) {
                try {
                    if (Library.isSample((LibraryUri) uri)) sampleLibrary.load((LibraryUri) uri);
                    f_2.a.a(new Runnable() {
                        @Override
                        public void run() {
                            rememberSound((LibraryUri) uri);
                        }
                    });
                } catch (AudioException e) {
                    showException(Keys.OPEN_SOUND_ERROR, e);
                }
            }
        });
    }

    /**
     * Resolving the chosen entry to a uri and running the callback happen in a background
     * runnable, so a slow sample load does not run inside the dialog's selection handler.
     */
    private void showLibraryDialog(final Library library, Keys title, Keys emptyMessage, final ValueCallback callback) {
        showDialog(new TreeDialog(this, new LibraryTreeModel(library, false), true,
                new TreeListener() {
            @Override
            public void onSelect(final Object entry) {
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.accept(library.resolve(((LibraryTreeModel.Entry) entry).path));
                        } catch (LibraryException e) {
                            showException(Keys.FILE_NOT_FOUND, e);
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        }, title));
        LibraryCollection collection = library.getActive();
        // The dialog is still shown when the active collection has no samples and no instruments;
        // an info message is shown as well.
        if (collection.getSamples().isEmpty() && collection.getInstruments().isEmpty()) {
            showInfo(Keys.INFO_TITLE, emptyMessage, new Object[0]);
        }
    }

    void onNewClicked() {
        // Confirming replaces the song with the bundled empty layout through the same path as
        // loading a file.
        ConfirmDialog.builder(this, Keys.NEW_SONG, new Object[0]).setTitle(Keys.REPLACE_SONG).setOnConfirm(new ClickCallback() {
            @Override
            public void invoke() {
                loadSong(openLayout());
            }
        }).show();
    }

    void openSettings() {
        showDialog(new TempoDialog(this));
    }

    void addVoice() {
        state.song.addTrack(new Track());
        // Every structural change rebuilds all rows and the renderer, then seeks back to the
        // cursor.
        reloadTracks(state.song);
    }

    void removeTrack(TrackerWidget row) {
        // The row's Track is removed from the song, and all rows are rebuilt from what remains.
        state.song.removeTrack(row.getSource());
        reloadTracks(state.song);
    }

    public SampleManager getSampleLibrary() {
        return sampleLibrary;
    }

    LibraryUri getActiveSound() {
        return state.activeSound;
    }

    double getSoundDuration(LibraryUri s) {
        // A sample lasts its loaded length. Any other sound lasts one beat, 60 divided by the
        // tempo, so 0.5 at tempo 120.
        return Library.isSample(s) ? sampleLibrary.get(s).getLength() : 60D / (double) state.song.getTempo();
    }

    private void rememberSound(LibraryUri sound) {
        if (sound != null) {
            // Each sound is added to sounds only once. A null sound clears the active one without
            // touching sounds or the quick bar.
            if (!state.sounds.contains(sound)) {
                state.sounds.add(sound);
            }
            controlPanel.quickBar.push(sound);
        }
        setActiveSound(sound);
    }

    int getTempo() {
        // Returns 120 until a song exists, so the tempo panel and dialog can read it before any
        // load finishes.
        return state == null || state.song == null ? 120 : state.song.getTempo();
    }

    void setTempo(int value) {
        if (state != null && state.song != null) {
            state.song.setTempo(value);
            // The time window is refreshed after the tempo changes.
            state.timeWindow.refresh();
        }
    }

    /**
     * Scales the window's width around its midpoint. Example: window 2 to 10 with scale 0.5 gives
     * width 4, midpoint 6, range 4 to 8. Width never drops below 0.51.
     */
    private void zoomTo(float scale) {
        double min = state.timeWindow.getMin();
        double max = state.timeWindow.getMax();
        double zoom = (max - min) * (double) scale;
        double mid = (min + max) / 2D;
        double minZoom = 0.51D;
        if (zoom < minZoom)
            zoom = minZoom;
        double start = mid - zoom / 2D;
        double end = mid + zoom / 2D;
        // Only the start is clamped at 0 and the end is kept. Window 0 to 1 with scale 2 gives
        // -0.5 to 1.5, which becomes 0 to 1.5.
        state.timeWindow.setRange(start < 0.0D ? 0.0D : start, end, true);
    }

    private void setMarkerToolEnabled(boolean flag) {
        markerTool.enabled = flag;
        // Selections are cleared whenever the marker tool turns on or off.
        clearSelections();
    }

    private void rewind() {
        // With cursor and marker at the same point, rewind returns both to 0. Otherwise the
        // cursor jumps to the marker.
        if (state.cursor.isSame(state.marker)) {
            state.cursor.setValue(0.0D);
            state.marker.setValue(0.0D);

        } else {
            state.cursor.copyFrom(state.marker);
        }
        seek(state.cursor.value);
    }

    private void seek(double time) {
        // The renderer is stopped before it is moved.
        playback.stop();
        playback.seek(time);
    }

    private class TempoPanel extends com.badlogic.gdx.f.a.a.l {

        /**
         * Starts at -1, so the first frame with a song always writes the tempo label.
         */
        private int lastTempo;
        private LocalizedLabel tempoLabel;

        public TempoPanel() {
            lastTempo = -1;
            LocalizedLabel tempoTitle = new LocalizedLabel(getSkin(), "mediumLabel", Keys.TRACKER_TEMPO);
            tempoLabel = new LocalizedLabel("", getSkin(), "mediumLabel");
            ScaledContentDialog settingsButton = new ScaledContentDialog("settingsButton", getSkin(), "settings");
            settingsButton.onClick(new ClickCallback() {
                @Override
                public void invoke() {
                    openSettings();
                }
            });
            e(tempoTitle).j(5F);
            e(tempoLabel);
            a_();
            e(settingsButton).a(2).f().g(10F).a(64F);
        }

        @Override
        public void a(float delta) {
            if (state.song != null) {
                int tempo = state.song.getTempo();
                if (tempo != lastTempo) {
                    lastTempo = tempo;
                    tempoLabel.a((CharSequence) String.valueOf(tempo));
                }
            }
        }
    }

    private class ControlPanel extends com.badlogic.gdx.f.a.a.l {

        private QuickBar quickBar;

        private ControlPanel() {
            // Holds the marker toggle, rewind, library and a submenu with save, load, new and
            // export.
            MenuGroup groupDefinition = new MenuGroup(TrackerScreen.this, 1);
            CheckableButton markerSwitch = new CheckableButton("marker", UiStyles.createButtonStyle(getSkin(), "button_marker", null, "button_marker")) {
                @Override
                public boolean isDown() {
                    return markerTool.enabled;
                }
            };
            markerSwitch.onClick(new ClickCallback() {
                @Override
                public void invoke() {
                    setMarkerToolEnabled(!markerTool.enabled);
                }
            });
            groupDefinition.addWidget(markerSwitch);
            groupDefinition.addTextItem("rewind", "button_rewind", new ClickCallback() {
                @Override
                public void invoke() {
                    rewind();
                }
            });
            groupDefinition.addTextItem("library", "button_library", new ClickCallback() {
                @Override
                public void invoke() {
                    openLibrary();
                }
            });
            groupDefinition.addSubMenu("menu", "button_menu", 100F, 90F).addItem("save", "save", new ClickCallback() {
                @Override
                public void invoke() {
                    onSaveClicked();
                }
            }).addItem("load", "load", new ClickCallback() {
                @Override
                public void invoke() {
                    onLoadClicked();
                }
            }).addItem("new", "new", new ClickCallback() {
                @Override
                public void invoke() {
                    onNewClicked();
                }
            }).addItem("export", "export_wav", new ClickCallback() {
                @Override
                public void invoke() {
                    onExportClicked();
                }
            });
            com.badlogic.gdx.graphics.g2d.d background = getSkin().b("control_background");
            groupDefinition.setBackground(new com.badlogic.gdx.f.a.b.k(background));
            // The quick bar is built with this screen, and applyLoadedSong hands it the current
            // state and rebuilds it.
            quickBar = new QuickBar(TrackerScreen.this);
            a_();
            e(groupDefinition).d(300F);
            a_();
            e(quickBar).k().c().a(0F, 5F, 5F, 5F);
        }
    }

    private class VoiceAdder extends com.badlogic.gdx.f.a.a.l {
        /**
         * A clickable row that appends an empty track. Its background uses the same line region as
         * the track rows.
         */
        public VoiceAdder() {
            DialogBase dialog = new DialogBase("addVoice", getSkin());
            dialog.e(new com.badlogic.gdx.f.a.a.e(getSkin().a("button_plus"))).a(64F).j(20F);
            dialog.e(new LocalizedLabel(getSkin(), "largeBoldLabel", Keys.TRACK_ADD));
            dialog.onClick(new ClickCallback() {
                @Override
                public void invoke() {
                    addVoice();
                }
            });
            a(new com.badlogic.gdx.f.a.b.k(lineRegion));
            e(dialog);
        }
    }
}
