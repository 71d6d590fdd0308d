package com.ixrania.androsynth.wav;

import com.ixrania.androsynth.library.LibraryListener;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.common.log.Logger;
import com.ixrania.common.math.SampleSource;
import com.ixrania.common.ui.dialog.ClickCallback;

import java.io.File;
import java.io.IOException;

/**
 * Pulls every frame of a source into a 16-bit PCM WAV file on its own thread, reporting progress
 * to a listener.
 */
public class WavWriter {

	private static final Logger log = Logger.forTag(WavWriter.class.getName());

	/** Frames pulled from the source per read. */
	private static final int BLOCK_FRAMES = 4096;

	private final SampleSource source;
	private final int sampleRate;
	private final int channels;

	public WavWriter(SampleSource source, int sampleRate, int channels) {
		this.source = source;
		this.sampleRate = sampleRate;
		this.channels = channels;
	}

	/**
	 * Returns at once; the file is written in the background until the source ends (-1, or 0 from
	 * an AudioStream). onDone runs once the file is complete, not after a cancel or a failure.
	 * 
	 * @param duration
	 *            expected length in seconds, for the progress only
	 */
	public void write(final File file, final LibraryListener progress, final ClickCallback onDone, final double duration) {
		progress.start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				double[] block = new double[BLOCK_FRAMES * channels];
				long frames = 0;
				try {
					com.ixrania.androsynth.file.WavWriter out = new com.ixrania.androsynth.file.WavWriter(file, sampleRate, channels);
					int read;
					while ((read = source.read(block, 0, BLOCK_FRAMES)) > 0) {
						if (progress.isCancelled()) {
							out.cancel();
							log.info("Writing %s cancelled", file);
							return;
						}
						out.writeSamples(block, read * channels, channels);
						frames += read;
						progress.reportProgress(frames / (double) sampleRate / duration);
					}
					out.finish();
					progress.finish();
					onDone.invoke();
				} catch (IOException e) {
					log.warn("Cannot write %s: %s", file, e);
					progress.fail(Keys.SAVE_FILE_ERROR, e);
					progress.finish();
				}
			}
		}, "WavWriter").start();
	}
}
