package com.ixrania.androsynth.ui.sampler;

import com.badlogic.gdx.f.a.a.f;
import com.badlogic.gdx.f.a.a.l;
import com.badlogic.gdx.f.a.a.p;
import com.badlogic.gdx.f.a.b_2;
import com.badlogic.gdx.f_2;
import com.badlogic.gdx.graphics.g2d.a;
import com.badlogic.gdx.graphics.g2d.n;
import com.ixrania.androsynth.Colors;
import com.ixrania.androsynth.SynthContext;
import com.ixrania.androsynth.stream.PlayableStream;
import com.ixrania.androsynth.envelope.EnvelopeFollower;
import com.ixrania.androsynth.file.WavWriter;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.androsynth.ui.controls.IntStepper;
import com.ixrania.androsynth.ui.controls.VuMeter;
import com.ixrania.androsynth.util.TimeFormat;
import com.ixrania.common.math.AudioException;
import com.ixrania.common.math.AudioStream;
import com.ixrania.common.tracking.Named;
import com.ixrania.common.log.Logger;
import com.ixrania.common.state.Volume;
import com.ixrania.common.text.TextKey;
import com.ixrania.common.ui.BaseScreen;
import com.ixrania.common.ui.UiStyles;
import com.ixrania.common.ui.dialog2.BaseDialog;
import com.ixrania.common.ui.dialog.CheckableButton;
import com.ixrania.common.ui.dialog.ClickCallback;
import com.ixrania.common.ui.dialog.LocalizedLabel;
import com.ixrania.common.ui.dialog.ScaledContentDialog;
import com.ixrania.common.ui.dialog.ToggleListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

// Dialogue d'enregistrement audio.
// Cycle de vie : startRecording() lance le thread d'enregistrement qui écrit le WAV dans le répertoire temporaire ; à la fermeture, le fichier est ouvert dans le SamplerScreen ou supprimé.
public class RecordDialog extends BaseDialog implements Named, Runnable {
	// format de date des noms de fichiers temporaires
	private final static SimpleDateFormat FILE_NAME_FORMAT = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

	private LocalizedLabel timeLabel;
	private LocalizedLabel timeLeftLabel;

	// recording/stopRequested/finishPending/saveOnFinish
	// sont partagés entre l'UI et le thread d'enregistrement
	private volatile boolean recording;
	private boolean finishPending;
	private boolean saveOnFinish;
	private volatile boolean stopRequested;

	private IntStepper tempoStepper;
	// LED clignotante : période calculée depuis le tempo, clignote à chaque temps
	private class BlinkLed extends p implements IntStepper.IntChangeListener {

		private n onImage;
		private n offImage;
		private float phase;
		private boolean on;
		private float period;

		public BlinkLed() {
			onImage = context.getSkin().a("led_red_on");
			offImage = context.getSkin().a("led_red_off");
		}

		@Override
		public void a(float delta) {
			super.a(delta);
			phase += delta;
			// A loop rather than a single subtraction keeps phase within one beat even when a
			// single frame's delta spans several beats.
			while (phase > period) {
				phase -= period;
			}
			// The LED is lit for the first quarter of each beat. At 120 bpm the period is 0.5 s,
			// so it is on for 0.125 s.
			on = phase < period * 0.25f;
		}

		/**
		 * At the initial tempo of 120 bpm this gives a 0.5 s period.
		 */
		@Override
		public void onChange(int value) {
			// période d'une noire en secondes depuis le bpm
			period = 60.0f / value;
		}

		@Override
		public void a(a batch, float parentAlpha) {
			super.a(batch, parentAlpha);
			batch.a(on ? onImage : offImage, i(), j(), k(), l());
		}

	}

	private BlinkLed led;

	// temps écoulé et durée maximale selon l'espace disponible dans le répertoire temporaire
	private double recordedSeconds;
	private double maxDuration;

	private l metronomeRow;
// rafraichit le label de temps toutes les 100 ms
	private float tickTimer;
	private MetronomeButton metronome;
	private Thread recordThread;

	private Logger logger = Logger.forTag(getClass().getName());

	private PlayableStream audioInput;
	private EnvelopeFollower levelAnalyzer;
	// lit les samples de l'input, les transmet à levelAnalyzer (VU-meter) et les fournit au thread d'enregistrement
	private AudioStream sampleSource;

	RecordDialog(BaseScreen screen) {
		super(screen, true, false, true, Keys.RECORD_TITLE);
		a("recorder");
		buildLayout(buildContent());

		resize(809.0f, 500.0f);
		SynthContext platform = (SynthContext) screen.getPlatform();
		audioInput = platform.getAudioInput();

		levelAnalyzer = new EnvelopeFollower();

		sampleSource = new AudioStream(Volume.UNITY);
		sampleSource.setSource(audioInput);
		sampleSource.addListener(levelAnalyzer);
		initRecording();
	}

	@Override
	public String getName() {
		return "RecordDialog";
	}

	private b_2 buildContent() {
		timeLabel = new LocalizedLabel(" ", context.getSkin(), "largeBoldLabel");
		timeLeftLabel = new LocalizedLabel(" ", context.getSkin(), "largeBoldLabel");

		// VU-meter piloté par le niveau de levelAnalyzer
		VuMeter vuMeter = new VuMeter(context.getSkin()) {

			@Override
			protected float level() {
				return (float) levelAnalyzer.getLevel(0);
			}

		};

		led = new BlinkLed();
		tempoStepper = new IntStepper(context.getSkin(), led );
		tempoStepper.setValue(120);

		l labelsTable = new l();
		labelsTable.e(timeLabel).h().i(10);
		labelsTable.a_();
		labelsTable.e(timeLeftLabel).h();

		// ligne du métronome : masquée au démarrage, affichée au clic sur MetronomeButton
		metronomeRow = new l();
		metronomeRow.a_();
		metronomeRow.e(tempoStepper);
		metronomeRow.e(led).a(70f);

		l recordPanel = new l();
		recordPanel.e(new RecordButton()).a(128f);
		recordPanel.e(labelsTable).k();
		recordPanel.a_();
		recordPanel.e(metronomeRow).a(2).k().f().g(10);
		// This must come after metronomeRow is assigned above. The metronome row stays hidden until
		// MetronomeButton is checked.
		setMetronomeVisible(false);

		l table = new l();
		table.e(recordPanel).k().c();
		table.e(vuMeter).b(40).m().c().a(0, 20, 0, 0);
		return table;
	}

	@Override
	public void a(float delta) {
		super.a(delta);
		tickTimer += delta;
		if ( tickTimer > 0.1f ) {
			updateTimeLabels();
			tickTimer = 0f;
		}
		// The level decays on every frame, not only at the 0.1 s label refresh, so the meter falls
		// back when no samples arrive.
		levelAnalyzer.decay(delta);
	}

	@Override
	protected f createLabel(TextKey key, Object... arguments) {
		f label = new LocalizedLabel(context.getSkin(), "veryLargeLabel", key, arguments );
		label.a(Colors.darkBlue);

		metronome = new MetronomeButton();

		// ligne de titre : label et bouton du métronome
		l titleTable = new l();
		titleTable.e(label).l().h(85);
		titleTable.e(metronome).a(85f);
		a_();
		e(titleTable).l().c();
		return label;
	}

	// OK : si enregistrement actif, demande l'arrêt différé (finishPending) ; sinon termine immédiatement via onRecordingDone
	@Override
	protected boolean canConfirm() {
		// The check, the set and the recording test share one lock, so OK and Cancel act only
		// once, and a record thread that ends meanwhile leaves the finish to this call. A second
		// press while a finish is pending is ignored.
		boolean wasRecording;
		synchronized (this) {
			if (finishPending) {
				return false;
			}
			finishPending = true;
			saveOnFinish = true;
			wasRecording = recording;
		}

		// si l'enregistrement ne tourne pas, on traite onRecordingDone directement
		if (wasRecording) {
			// Always returns false. The dialog is closed from onRecordingDone, possibly later,
			// once the record thread has ended.
			requestStop();
		}
		else {
			onRecordingDone(true);
		}

		return false;
	}

	// annulation : symétrique de canConfirm mais le fichier temporaire est supprimé au lieu d'être ouvert
	@Override
	public boolean canCancel() {
		boolean wasRecording;
		synchronized (this) {
			if (finishPending) {
				return false;
			}
			finishPending = true;
			saveOnFinish = false;
			wasRecording = recording;
		}

		// si l'enregistrement ne tourne pas, on traite onRecordingDone directement
		if (wasRecording) {
			requestStop();
		}
		else {
			onRecordingDone(false);
		}

		return false;
	}

	private void setMetronomeVisible(boolean state) {
		metronomeRow.a_(state);
	}

	/**
	 * Uses the same 44100 Hz, 2-channel format that run() writes. If one changes, the other must
	 * follow. It is recomputed from the current free space at every start.
	 */
	private void initRecording() {
		recordedSeconds = 0.0;
		// calcul de la durée possible selon l'espace disponible dans le répertoire temporaire
		maxDuration = WavWriter.computeDuration(new File(System.getProperty("java.io.tmpdir")).getUsableSpace(), 44100, 2);
		updateTimeLabels();
	}

	private void updateTimeLabels() {
		String timeText = TimeFormat.formatTime(recordedSeconds, 1);
		String timeLeftText = TimeFormat.formatTime(maxDuration - recordedSeconds, 0);
		timeLabel.setFormattedText(Keys.RECORD_TIME, "time", timeText);
		timeLeftLabel.setFormattedText(Keys.RECORD_TIME_LEFT, "time", timeLeftText);
	}

	private void startRecording() {
		synchronized (this) {
			if (recording) {
				return;
			}
			recording = true;
			stopRequested = false;
		}
		// The flags are set under the lock before the thread exists, so a double click cannot
		// start two threads.
		recordThread = new Thread(this);
		recordThread.start();
	}

	// demande l'arrêt de l'enregistrement : le thread le detecte via le flag stopRequested
	private void requestStop() {
		synchronized (this) {
			if ( !stopRequested ) {
				stopRequested = true;
			}
		}
	}

	private void deleteTempFile() {
		if (tempFile != null) {
			tempFile.delete();
			tempFile = null;
		}
	}

	private File tempFile;

	// appelée depuis le thread d'enregistrement à la fin : résout le finishPending et propage
	private synchronized void finishRecording() {
		// Synchronized with canConfirm and canCancel. An OK or Cancel pressed during recording is
		// applied here, posted to the UI thread. With nothing pending, only the recording flag is
		// cleared and the dialog stays open.
		recording = false;
		if (finishPending) {
			final boolean save = saveOnFinish;
			f_2.a.a(new Runnable() {
				@Override
				public void run() {
					onRecordingDone(save);
				}
			});
			finishPending = false;
		}
	}

	// boucle principale d'enregistrement :
	// read audio chunk -> write WAV chunk -> update duration
	// tourne jusqu'à requestStop() ou erreur
	@Override
	public void run() {
		WavWriter out = null;
		boolean fileEmpty = true;

		try {
			// Deletes the previous take before starting a new one, so only the latest recording is
			// kept.
			deleteTempFile();
			tempFile = createTempFile();

			// Fallback removal for a file that is never opened or deleted explicitly.
			tempFile.deleteOnExit();

			logger.info("Recording audio to %s", tempFile.getAbsolutePath());

			out = new WavWriter(tempFile, 44100, 2);

			recordedSeconds = 0.0;
			initRecording();

			audioInput.open();

			// 2000 doubles hold 1000 stereo frames. read() is asked for frames (length / 2), and
			// writeSamples gets frames × 2 values.
			double data[] = new double[2000];

			// stopRequested is checked once per chunk, so a stop takes effect only after the
			// current read returns.
			while(!stopRequested) {
				int size = sampleSource.read(data, 0, data.length / 2);

				// écriture dans le fichier WAV
				out.writeSamples(data, size * 2, 2);
				fileEmpty = false;

				// A full chunk of 1000 frames adds 1000 / 44100, about 0.0227 s.
				recordedSeconds += ((double)size) / 44100;
			}
			logger.info("Stopping recording");

			audioInput.close();

			out.finish();
			// fichier déjà finalisé : rien à refermer dans le finally
			out = null;

			// fileEmpty stays true only if the stop came before the first read. The file is then
			// removed, so a later save opens nothing.
			if (fileEmpty) {
				deleteTempFile();
			}
		}
		catch(AudioException exception) {
			// échec de la capture audio
			context.showException(Keys.RECORD_START_ERROR, exception);
		}
		catch(IOException exception) {

			context.showException(Keys.RECORD_SAVE_ERROR, exception);
		}
		finally {
			// Runs on every exit path, including exceptions, so the input is closed and the writer
			// finished. The inner finally still calls finishRecording if closing throws.
			try {
				audioInput.close();
				if (out != null) {
					// An error here is ignored, since the failure that led here was already shown.
					try { out.finish(); } catch (IOException exception) {}
				}
			}
			finally {
				finishRecording();
			}
		}
	}

	private void onRecordingDone(boolean save) {
		// tempFile is null when nothing was recorded. Saving then only closes the dialog.
		if (save) {
			if ( tempFile != null ) {
				((SamplerScreen) context).openSoundFile(tempFile);
			}
		}
		else {
			deleteTempFile();
		}
		h_();
	}

	private File createTempFile() {
		File tmpDir = new File(System.getProperty("java.io.tmpdir"));
		String baseName = "record_" + FILE_NAME_FORMAT.format(new Date());
		File tmpFile = new File(tmpDir, baseName + ".wav");
		// Two recordings in the same second get names like record_<date>-1.wav, then -2, and so
		// on.
		int suffix = 1;
		while (tmpFile.exists()) {
			tmpFile = new File(tmpDir, baseName + "-" + suffix + ".wav");
			suffix++;
		}
		return tmpFile;
	}

	private class MetronomeButton extends ScaledContentDialog implements ToggleListener {

		public MetronomeButton() {
			super("metronome", context.getSkin(), "default-checkable", UiStyles.createSymmetricPanel(context.getSkin(), "button_metronome"));
			setStateListener(this);
		}

		@Override
		public void setChecked(boolean state) {
			setMetronomeVisible(state);
		}

	}

	private class RecordButton extends CheckableButton implements ClickCallback {

		public RecordButton() {
			super("record", UiStyles.createButtonStyle(context.getSkin(), "button_record", null, "button_record"));
			onClick(this);
		}

		@Override
		public boolean isDown() {
			// Reflects the recording flag instead of the button's own state, so it shows pressed
			// exactly while the record thread runs.
			return recording;
		}

		@Override
		public void invoke() {
			if ( recording ) {
				requestStop();
			}
			else {
				startRecording();
			}
		}
	}

}
