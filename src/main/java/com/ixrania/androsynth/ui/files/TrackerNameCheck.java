package com.ixrania.androsynth.ui.files;

import com.ixrania.androsynth.ui.tracker.TrackerTreeAdapter.Item;
import com.ixrania.common.ui.dialog.SaveDialog;

/**
 * Overwrite check against the item's library collection instead of the file system.
 */
public class TrackerNameCheck implements SaveDialog.OverwriteChecker {

	@Override
	public boolean exists(Object item, String name) {
		return ((Item) item).collection.hasItem(name);
	}
}
