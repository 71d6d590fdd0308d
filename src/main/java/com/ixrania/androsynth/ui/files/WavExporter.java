package com.ixrania.androsynth.ui.files;

import com.ixrania.androsynth.SynthContext;
import com.ixrania.androsynth.wav.WavWriter;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.androsynth.sample.SampleCache;
import com.ixrania.androsynth.sample.SampleManager;
import com.ixrania.androsynth.song.Song;
import com.ixrania.androsynth.ui.sampler.ProgressDialog;
import com.ixrania.androsynth.ui.tracker.playback.TrackRenderer;
import com.ixrania.common.state.Gain;
import com.ixrania.common.log.Logger;
import com.ixrania.common.math.AudioStream;
import com.ixrania.common.math.SampleSource;
import com.ixrania.common.ui.BaseScreen;
import com.ixrania.common.ui.dialog.ClickCallback;
import com.ixrania.common.ui.dialog.SaveDialog;

import java.io.File;

/**
 * Handler for the song export dialog, renders the song into a new wav file.
 */
public class WavExporter implements SaveDialog.SaveHandler {

	/** Logger. */
	private static final Logger log = Logger.forTag(WavExporter.class.getName());

	/** The song. */
	private Song song;

	/** The sample manager. */
	private SampleManager sampleManager;

	/** The instrument cache. */
	private SampleCache instrumentCache;

	/** The parent screen. */
	private BaseScreen context;

	/** Normalize samples or not. */
	private boolean normalize;

	/** Prevent samples from saturating or not. */
	private boolean preventSaturation;

	/**
	 * Plain constructor.
	 *
	 * @param context
	 *            The parent screen
	 * @param sampleManager
	 *            The sample manager
	 * @param instrumentCache
	 *            The instrument cache
	 * @param song
	 *            all song values
	 * @param normalize
	 *            whether to normalize or not
	 * @param preventSaturation
	 *            whether to prevent saturation or not
	 */
	public WavExporter(final BaseScreen context, final SampleManager sampleManager,
			final SampleCache instrumentCache, final Song song,
			final boolean normalize, final boolean preventSaturation) {

		this.context = context;
		this.sampleManager = sampleManager;
		this.instrumentCache = instrumentCache;
		this.song = song;
		this.normalize = normalize;
		this.preventSaturation = preventSaturation;
	}

	@Override
	public boolean save(final Object destination, final String name) {

		log.info("Exporting song with normalize=%b, preventSaturation=%b",
				normalize, preventSaturation);

		this.context.getPlatform().getState().trackAction("Save",
				"SongAsWav");

		// The export format is fixed at 44100 frames per second, stereo, whatever the song's
		// samples use.
		final int frameRate = 44100;
		final int channels = 2;

		// A gain needs the peak of the whole song, so the song is rendered twice. The first pass
		// only measures and the second is written through a gain filter. This runs on its own
		// thread, so save returns before the file is written.
		if (normalize || preventSaturation) {

			Thread renderThread = new Thread(new Runnable() {

				@Override
				public void run() {

					TrackRenderer pass1 = createRenderer(frameRate, channels);
					double maxAmplitude = findPeak(pass1,
							song.getDurationSeconds());
					// normalize brings the peak to 1 in either direction: a peak of 0.5 gives
					// scale 2, and a peak of 2 gives 0.5. A silent song keeps scale 1.
					double scale = normalize && maxAmplitude > 0 ? 1 / maxAmplitude : 1;
					// With only preventSaturation, a quiet song keeps scale 1 and only a peak
					// above 1 is pulled down. For example, a peak of 1.25 gives 0.8.
					if (preventSaturation && maxAmplitude > 1) {
						scale = 1 / maxAmplitude;
					}

					AudioStream normalizer = new AudioStream(new Gain(
							scale));
					// A fresh renderer is needed because findPeak reads pass1 to its end.
					TrackRenderer pass2 = createRenderer(frameRate, channels);
					normalizer.setSource(pass2);

					writeWav((File) destination, name, normalizer, frameRate, channels);
				}
			});

			renderThread.start();

		} else {
			// No gain wanted: a single pass, started from the calling thread.
			TrackRenderer pass = createRenderer(frameRate, channels);
			writeWav((File) destination, name, pass, frameRate, channels);
		}

		return true;
	}

	/**
	 * Creates a renderer for the whole song.
	 */
	private TrackRenderer createRenderer(final int frameRate,
			final int channels) {

		TrackRenderer renderer = new TrackRenderer(song, frameRate,
				channels, sampleManager, instrumentCache);
		renderer.stop();

		return renderer;
	}

	/**
	 * Saves the sample buffers to the file at destination.
	 *
	 * @param target
	 *            where to save the sample
	 * @param name Target sample file name
	 * @param source
	 *            The frame source as float
	 * @param frameRate
	 *            Frame rate of the created file
	 * @param channels
	 *            Number of audio channels
	 */
	private void writeWav(final File target, final String name, final SampleSource source,
			int frameRate, int channels) {

		WavWriter writer = new WavWriter(source, frameRate, channels);

		File file = new File(target, name);
		log.info("Exporting song to %s", file);
		final double duration = this.song.getDurationSeconds();
		log.info("Song duration %fs", duration);

		ProgressDialog progress = new ProgressDialog(this.context,
				Keys.DIALOG_SAVE_TITLE);
		// ExportCallback reports the file to the platform once writing completes.
		writer.write(file, progress, new ExportCallback(file), duration);
	}

	/**
	 * Callback run once the song has been exported.
	 */
	private final class ExportCallback implements ClickCallback {

		/** The file the song has been saved to. */
		private final File file;

		/**
		 * Constructor.
		 *
		 * @param file
		 *            The file the song has been saved to
		 */
		public ExportCallback(final File file) {
			this.file = file;
		}

		@Override
		public void invoke() {
			((SynthContext) context.getPlatform()).getFiles().onFileSaved(file);
		}
	}

	/**
	 * Runs a simulation pass on the given stream, finds out and returns the
	 * maximum sample amplitude.
	 *
	 * @param pass
	 *            A sample stream
	 * @param duration
	 *            An estimate of the song period
	 */
	private double findPeak(final SampleSource pass, final double duration) {

		ProgressDialog progress = new ProgressDialog(this.context,
				Keys.DIALOG_ANALYSIS_TITLE);
		progress.start();

		final int channels = pass.getChannels();
		final int frameRate = pass.getSampleRate();
		// read counts frames, so the buffer holds chunkSize * channels values. In stereo that is
		// 2000 doubles.
		final int chunkSize = 1000;
		final double[] buffer = new double[chunkSize * channels];
		double max = 0;

		long position = 0;
		while (true) {
			int read = pass.read(buffer, 0, chunkSize);
			// Only -1 ends the loop, so a read of 0 keeps polling.
			if (read == -1) {
				break;
			}

			// Scans every interleaved value, so the peak covers all channels.
			for (int i = 0; i < read * channels; i++) {
				double sample = Math.abs(buffer[i]);
				if (max < sample) {
					max = sample;
				}
			}

			position += read;
			// Progress is seconds rendered over song seconds. For example, 88200 frames at 44100
			// in a 10 s song gives 0.2.
			progress.reportProgress((double) position / frameRate / duration);
		}

		progress.finish();
		return max;
	}
}
