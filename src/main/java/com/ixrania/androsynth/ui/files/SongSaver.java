package com.ixrania.androsynth.ui.files;

import com.ixrania.androsynth.SynthGame;
import com.ixrania.androsynth.persistence.PersistenceException;
import com.ixrania.androsynth.persistence.ProjectStorage;
import com.ixrania.androsynth.ui.tracker.TrackerState;
import com.ixrania.common.log.Logger;
import com.ixrania.common.ui.dialog.SaveDialog;
import com.ixrania.common.util.IoUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Handler for the song save dialog, saves all song values into
 * a new project file.
 */
public class SongSaver implements SaveDialog.SaveHandler {

	/** Logger. */
	private static final Logger log = Logger.forTag(SongSaver.class.getName());

	/** The project state. */
	private TrackerState state;

	/**
	 * Plain constructor.
	 *
	 * @param state
	 *            The project state
	 */
	public SongSaver(final TrackerState state) {
		this.state = state;
	}

	@Override
	public boolean save(Object destination, String name) {

		boolean result = false;

		// The project name is stored with the ".as" suffix removed.
		this.state.song.setName(IoUtils.removeSuffix(name, ".as"));
		SynthGame.currentContext.getAnalytics().trackAction("Save", "Song");

		try {
			File projectFile = new File((File) destination, name);
			// The JSON is built before writeState runs, so a PersistenceException aborts before
			// any folder or file is created.
			this.writeState(ProjectStorage.trackerToJson(state),
					projectFile);

			result = true;

		} catch (IOException e) {
			e.printStackTrace();

		} catch (PersistenceException e) {
			e.printStackTrace();
		}

		// false after any IOException or PersistenceException, which are only printed.
		return result;
	}

	/**
	 * Save the project to disk.
	 *
	 * @param json
	 *            The project JSON object
	 * @param file
	 *            The file to write to
	 * @throws IOException
	 *             If the file cannot be written
	 */
	private void writeState(org.json.JSONObject json, File file)
			throws IOException {

		log.info("Saving state to %s", file.getAbsolutePath());

		// Create the parent folders
		file.getParentFile().mkdirs();

		// Write the JSON object
		FileWriter writer = null;
		try {
			// FileWriter truncates an existing file and encodes with the platform default charset.
			writer = new FileWriter(file);
			writer.write(json.toString());

		} finally {
			// Closing in finally releases the handle even if write throws. If the constructor
			// fails, writer stays null and nothing is closed.
			if (writer != null) {
				writer.close();
			}
		}
	}


}
