package com.ixrania.androsynth.ui.files;

import com.ixrania.androsynth.ui.tracker.Item;
import com.ixrania.common.ui.dialog.SaveDialog;

/**
 * Overwrite check against the item's library entry instead of the file system.
 */
public class TrackerNameCheck implements SaveDialog.OverwriteChecker<Item> {

	@Override
	public boolean checkExists(Item item, String name) {
		return item.entry.hasItem(name);
	}
}
