package com.ixrania.androsynth.ui.files;

import com.ixrania.common.ui.dialog.SaveDialog;

import java.io.File;

/**
 * A SaveDialog.OverwriteChecker, which checks if the selected file already
 * exists. Appends the suffix to the name if it is missing.
 */
public class SuffixedFileCheck implements SaveDialog.OverwriteChecker {

	/** Suffix required for the file. */
	private final String suffix;

	/**
	 * Constructor.
	 *
	 * @param suffix
	 *            Suffix required for the file
	 */
	public SuffixedFileCheck(final String suffix) {
		this.suffix = suffix;
	}

	@Override
	public boolean exists(Object folder, String selected) {
		String target = selected;

		// Check that the filename is correct
		if (selected.toLowerCase().endsWith(suffix.toLowerCase()) == false) {
			// The suffix test ignores case. With suffix ".wav", "Beat.WAV" is checked unchanged
			// and "Beat" is checked as "Beat.wav".
			target = selected + suffix;
		}

		return new File((File) folder, target).exists();
	}
}
