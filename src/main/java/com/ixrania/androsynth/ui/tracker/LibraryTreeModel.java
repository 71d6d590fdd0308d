package com.ixrania.androsynth.ui.tracker;

import com.badlogic.gdx.f.a.a.j;
import com.badlogic.gdx.f.a.b.h;
import com.ixrania.androsynth.library.CollectionItem;
import com.ixrania.androsynth.library.Library;
import com.ixrania.androsynth.library.LibraryCollection;
import com.ixrania.androsynth.library.LibraryException;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree adapter over the sounds of Library.sounds(). Each node is an Entry that also carries
 * its path in the root collection, which Library.resolve turns into the sound's URI. The first
 * folder of a path names the sound's scheme, "sample" or "instrument".
 */
public class LibraryTreeModel extends TrackerTreeAdapter {
	private Entry rootEntry;

	public static class Entry extends Item {
		public String path;

		public Entry(LibraryCollection collection, CollectionItem file, String path) {
			super(collection, file);
			this.path = path;
		}
	}

	public LibraryTreeModel(Library root, boolean sdcard) {
		super(root, sdcard);
		this.rootEntry = new Entry(super.getRoot().collection, null, "");
	}

	@Override
	public Item getRoot() {
		return this.rootEntry;
	}

	/**
	 * Folders are listed before items, each path being the folder's path plus the child's name.
	 */
	@Override
	public List getChildren(Object node) {
		Entry folder = (Entry) node;
		String prefix = folder.path.length() == 0 ? "" : folder.path + "/";
		List result = new ArrayList();
		for (LibraryCollection coll : folder.collection.getFolders())
			result.add(new Entry(coll, null, prefix + coll.getName()));
		for (CollectionItem item : folder.collection.getItems()) {
			try {
				result.add(new Entry(folder.collection, item, prefix + folder.collection.pathOf(item)));
			} catch (LibraryException e) {
			}
		}
		return result;
	}

	@Override
	public String getDetail(Object node) {
		Entry entry = (Entry) node;
		if (entry.file == null)
			return "Collection";
		return isSample(entry) ? "Sample" : "Instrument";
	}

	@Override
	public h createNode(j skin, Object node) {
		Entry entry = (Entry) node;
		return skin.d(entry.file == null ? "ico_folder" : isSample(entry) ? "ico_spl" : "icon_instrument");
	}

	private static boolean isSample(Entry entry) {
		return entry.path.startsWith("sample/");
	}
}
