package com.ixrania.androsynth.ui.files;

import com.ixrania.common.AppContext;
import com.ixrania.common.ui.dialog.ValueCallback;

import java.io.File;

/**
 * Handler for picking a file in the open dialog.
 */
public class FileSelectionHandler implements ValueCallback {

	/** The application context. */
	private AppContext app;

	/**
	 * Constructor.
	 *
	 * @param app
	 *            The application context.
	 */
	public FileSelectionHandler(final AppContext app) {
		this.app = app;
	}

	@Override
	public void accept(Object value) {
		// The picked file goes straight to the audio component, with no suffix or existence check
		// here.
		app.getAudio().openFile((File) value);
	}
}
