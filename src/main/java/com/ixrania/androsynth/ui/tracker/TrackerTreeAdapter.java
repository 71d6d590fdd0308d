/*
 * Feeds the library's collections and items to a tree through TreeAdapter, wrapping each node in
 * an Item. The root is the SD card or the active collection, chosen once in the constructor.
 * getChildren builds fresh Items on every call, folders first and then files. Each operation
 * branches on whether file is null, acting on the collection itself for folders and on the holding
 * collection for files.
 */
package com.ixrania.androsynth.ui.tracker;

import com.badlogic.gdx.f.a.a.j;
import com.badlogic.gdx.f.a.b.h;
import com.ixrania.androsynth.element.effect.EffectDefinition;
import com.ixrania.androsynth.library.CollectionItem;
import com.ixrania.androsynth.library.Library;
import com.ixrania.androsynth.library.LibraryCollection;
import com.ixrania.androsynth.library.LibraryException;
import com.ixrania.androsynth.library.LibraryUri;
import com.ixrania.common.ui.dialog.tree.TreeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree adapter over the library. A folder is an Item with only a collection; a file is an Item that
 * also carries the collection holding it.
 */
public class TrackerTreeAdapter implements TreeAdapter {
	private Library library;
	private Item rootItem;

	public static class Item {
		public Item(LibraryCollection collection) {
			this.collection = collection;
		}
		
		public Item(LibraryCollection collection, CollectionItem file) {
			this.collection = collection;
			this.file = file;
		}
		
		public LibraryCollection collection;
		public CollectionItem file;
	}

	public TrackerTreeAdapter(Library library, boolean sdcard) {
		this.library = library;
		this.rootItem = new Item(sdcard ? library.getSdCard() : library.getActive());
	}
	
	public Item getRoot() {
		return this.rootItem;
	}

	public boolean hasChildren(Object userObject) {
		// A node has children exactly when it has no file; an empty folder still reports true.
		return (((Item) userObject).file == null);
	}

	public List getChildren(Object node) {
		Item folder = (Item) node;
		// New Item objects per call, and Item keeps Object identity, so nodes from separate calls
		// are distinct objects for the same entry.
		List result = new ArrayList();
		for (LibraryCollection coll : folder.collection.getFolders())
			result.add(new Item(coll));
		for (CollectionItem item : folder.collection.getItems())
			result.add(new Item(folder.collection, item));
		return result;
	}

	public void createFolder(Object userObject, String string) {
		((Item) userObject).collection.createFolder(string);
	}

	public void remove(Object node) {
		// Files are removed from their holding collection; folders go through removeIfEmpty,
		// matching isDeletable's rule that only an empty folder can be deleted.
		Item item = (Item) node;
		if (item.file != null)
			item.collection.remove(item.file);
		else
			item.collection.removeIfEmpty();
	}

	public boolean isDeletable(Object node) {
		Item item = (Item) node;
		// A file is deletable when its holding collection accepts it, a folder only when it is
		// empty.
		return (item.file != null) ? item.collection.accepts(item.file) : item.collection.isEmpty();
	}

	public boolean isWritable(Object userObject) {
		return ((Item) userObject).collection.isWritable();
	}

	public String getLabel(Object userObject) {
		// The label is the same bare name that getPath returns, the folder's or the file's
		// getName.
		return getPath(userObject);
	}

	public String getPath(Object node) {
		Item item = (Item) node;
		return (item.file == null) ? item.collection.getName() : item.file.getName();
	}

	public String getDetail(Object node) {
		Item item = (Item) node;
		if (item.file == null)
			return "Collection";
		
		// Stays ? when the file cannot be turned into a uri; otherwise sample is checked first,
		// then effect, and anything else counts as an instrument.
		String label = "?";
		try {
			LibraryUri uri = library.toUri(item.file);
			label = (Library.isSample(uri)) ? "Sample" : (Library.isEffect(uri) ? "Effect" : "Instrument");
		} catch (LibraryException e1) {
		}
		return label;
	}

	public h createNode(j skin, Object node) {
		Item item = (Item) node;
		String icon;
		if (item.file == null)
			icon = "ico_folder";
		else {
			try {
				LibraryUri uri = library.toUri(item.file);
				if (Library.isSample(uri))
					icon = "ico_spl";
				else if (Library.isEffect(uri)) {
					icon = "ico_effect";
					// Only effects in the built-in collection look up a definition by path; when
					// one is found its icon replaces ico_effect, otherwise the generic icon stays.
					if ("built-in".equals(uri.getCollection())) {
						EffectDefinition effect = EffectDefinition.findByName(uri.getPath());
						if (effect != null)
							icon = effect.getIcon();
					}
				}
				else
					icon = "icon_instrument";
			} catch (LibraryException e) {
				// An unresolvable file gets ico_unknown instead of making node creation fail.
				icon = "ico_unknown";
			}
		}
		return skin.d(icon);
	}
}
