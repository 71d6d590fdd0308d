package com.ixrania.androsynth.ui.files;

import com.ixrania.androsynth.file.AudioReader;
import com.ixrania.androsynth.wav.WavWriter;
import com.ixrania.androsynth.library.LibraryCollection;
import com.ixrania.androsynth.messages.Keys;
import com.ixrania.androsynth.ui.sampler.ProgressDialog;
import com.ixrania.androsynth.ui.tracker.TrackerTreeAdapter.Item;
import com.ixrania.common.log.Logger;
import com.ixrania.common.math.SampleSource;
import com.ixrania.common.ui.BaseScreen;
import com.ixrania.common.ui.dialog.ClickCallback;
import com.ixrania.common.ui.dialog.SaveDialog;

import java.io.File;

/**
 * Handler for the sample save dialog, saves the sample source into a new file
 * of the library.
 */
public class SampleSaver implements SaveDialog.SaveHandler {

	/** Logger. */
	private static final Logger log = Logger.forTag(SampleSaver.class.getName());

	/** An estimate of the period of samples */
	private double duration;

	/** The parent screen. */
	private BaseScreen context;

	/** The audio reader. */
	private AudioReader reader;

	/** Wave source. */
	private SampleSource source;

	/**
	 * Constructor.
	 *
	 * @param context
	 *            The parent screen
	 * @param reader
	 *            The audio reader
	 * @param source
	 *            Sample source
	 * @param duration
	 *            An estimate of the period of samples
	 */
	public SampleSaver(final BaseScreen context, final AudioReader reader,
			final SampleSource source, double duration) {

		this.context = context;
		this.reader = reader;
		this.source = source;
		this.duration = duration;
	}

	@Override
	public boolean save(Object item, String filename) {

		this.context.getPlatform().getState()
				.trackAction("Save", "Sample");

		// The file is taken from the item's collection, and that same collection is refreshed once
		// writing completes.
		File file = ((Item) item).collection.fileForWrite(filename);
		ProgressDialog progress = new ProgressDialog(context,
				Keys.DIALOG_SAVE_TITLE);
		// save returns true whatever happens in writeSample, so the dialog never sees a failure
		// from here.
		writeSample(((Item) item).collection, reader, source, file, duration, progress);

		return true;
	}

	/**
	 * Export the sample to a file.
	 *
	 * @param library
	 *            The library refreshed after saving
	 * @param reader
	 *            The audio reader
	 * @param source
	 *            Sample source
	 * @param file
	 *            The target file
	 * @param duration
	 *            An estimate of the period of samples
	 * @param progress
	 *            The progress dialog.
	 */
	public static void writeSample(final LibraryCollection library,
			final AudioReader reader, final SampleSource source,
			final File file, double duration, final ProgressDialog progress) {

		// Output keeps the source's own sample rate and channel count, so no conversion is set up
		// here.
		WavWriter writer = new WavWriter(source, source.getSampleRate(),
				source.getChannels());

		log.info("Saving sample to %s", file);
		// Completion callback: the reader is closed first, then the library is refreshed
		// so the new file can be listed.
		writer.write(file, progress, new ClickCallback() {

			@Override
			public void invoke() {
				reader.close();
				library.refresh();
			}
		}, duration);
	}
}
