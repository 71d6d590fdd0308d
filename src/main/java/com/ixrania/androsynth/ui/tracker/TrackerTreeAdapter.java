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
 * Tree adapter over the library. A folder is an Item with only an entry; a file is an Item that
 * also carries the collection holding it.
 */
public class TrackerTreeAdapter implements TreeAdapter {
	private Library root;
	private Item rootItem;

	public static class Item {
		public Item(LibraryCollection entry) {
			this.entry = entry;
		}
		
		public Item(LibraryCollection entry, CollectionItem sample) {
			this.entry = entry;
			this.sample = sample;
		}
		
		public LibraryCollection entry;
		public CollectionItem sample;
	}

	public TrackerTreeAdapter(Library root, boolean sdcard) {
		this.root = root;
		// The root is fixed at construction: either the SD-card collection or the active one.
		this.rootItem = new Item(sdcard ? root.getSdCard() : root.getActive());
	}
	
	public Item getRoot() {
		return this.rootItem;
	}

	public boolean hasChildren(Object userObject) {
		return (((Item) userObject).sample == null);
	}

	/**
	 * Folders are listed before items. Every call builds new Item objects, and Item has no equals,
	 * so identity comparisons between calls never match.
	 */
	public List getChildren(Object node) {
		Item userObject = (Item) node;
		List result = new ArrayList();
		for (LibraryCollection coll : userObject.entry.getFolders())
			result.add(new Item(coll));
		for (CollectionItem item : userObject.entry.getItems())
			result.add(new Item(userObject.entry, item));
		return result;
	}

	public void createFolder(Object userObject, String string) {
		((Item) userObject).entry.createFolder(string);
	}

	/**
	 * A file is removed from its parent collection. A collection is only passed to removeIfEmpty,
	 * so deleting a folder goes through that method.
	 */
	public void remove(Object node) {
		Item userObject = (Item) node;
		if (userObject.sample != null)
			userObject.entry.remove(userObject.sample);
		else
			userObject.entry.removeIfEmpty();
	}

	public boolean isDeletable(Object node) {
		Item userObject = (Item) node;
		return (userObject.sample != null) ? userObject.entry.accepts(userObject.sample) : userObject.entry.isEmpty();
	}

	public boolean isWritable(Object userObject) {
		return ((Item) userObject).entry.isWritable();
	}

	public String getLabel(Object userObject) {
		return getPath(userObject);
	}

	public String getPath(Object node) {
		Item userObject = (Item) node;
		return (userObject.sample == null) ? userObject.entry.getName() : userObject.sample.getName();
	}

	public String getDetail(Object node) {
		Item userObject = (Item) node;
		// Collections get a fixed label. A file whose URI cannot be resolved keeps "?".
		if (userObject.sample == null)
			return "Collection";
		
		String label = "?";
		try {
			LibraryUri uri = root.toUri(userObject.sample);
			label = (Library.isSample(uri)) ? "Sample" : (Library.isEffect(uri) ? "Effect" : "Instrument");
		} catch (LibraryException e1) {
		}
		return label;
	}

	/**
	 * A file whose URI cannot be resolved gets ico_unknown instead of throwing.
	 */
	public h createNode(j skin, Object node) {
		Item userObject = (Item) node;
		String icon;
		if (userObject.sample == null)
			icon = "ico_folder";
		else {
			try {
				LibraryUri uri = root.toUri(userObject.sample);
				if (Library.isSample(uri))
					icon = "ico_spl";
				else if (Library.isEffect(uri)) {
					icon = "ico_effect";
					// Only effects in the "built-in" collection are looked up by path. An unknown
					// name keeps the generic effect icon.
					if ("built-in".equals(uri.getCollection())) {
						EffectDefinition effect = EffectDefinition.findByName(uri.getPath());
						if (effect != null)
							icon = effect.getIcon();
					}
				}
				else
					icon = "icon_instrument";
			} catch (LibraryException e) {
				icon = "ico_unknown";
			}
		}
		return skin.d(icon);
	}
}
