/*
 * Defines a lazily loaded tree of collections and items addressed by slash-separated paths.
 * Subclasses fill the protected folders and items lists in scan. getItems and getFolders run scan
 * once through ensureLoaded, and invalidate clears both lists so the next access scans again.
 * resolveFolder and resolveItem descend one path segment per level, while pathOf and getPath walk
 * parent links upward. The file and write operations throw or return false by default, and
 * subclasses that support them override them.
 */
package com.ixrania.androsynth.library;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A LibraryCollection provides access to a set of objects that can be
 * used as resources by components.
 * Collections can contain items, which are themselves resources, or
 * sub-collections, which act as folders, creating an hierarchy
 * of resources.
 * 
 *
 */
public abstract class LibraryCollection {
	/**
	 * Filled only by scan; read them through getFolders and getItems so the collection is loaded
	 * first.
	 */
	protected List<LibraryCollection> folders = new ArrayList<>();
	protected List<CollectionItem> items = new ArrayList<CollectionItem>();
	
	private LibraryCollection parent;
	private String name;
	/**
	 * Set once scan has finished and cleared by invalidate; both run under this object's monitor.
	 */
	private boolean loaded;
	
	public LibraryCollection(LibraryCollection parent, String name) {
		super();
		this.parent = parent;
		this.name = name; 
	}

	public String getName() {
		return name;
	}
	
	public LibraryCollection getParent() {
		return parent;
	}
	
	protected abstract void scan();
	
	public List<CollectionItem> getItems() {
		ensureLoaded();
		return items;
	}
	
	/**
	 * Matches on fileName, not on the display name; when names repeat, the first match in listing
	 * order wins.
	 */
	public CollectionItem findItem(String fileName) {
		ensureLoaded();
		for (CollectionItem i : items) {
			if (i.fileName.equals(fileName)) {
				return i;
			}
		}
		return null;
	}
	
	public List<LibraryCollection> getFolders() {
		ensureLoaded();
		return this.folders;
	}
	
	/**
	 * Compares only direct children, by exact name; nested paths go through resolveFolder.
	 */
	public LibraryCollection findFolder(String name) {
		for (LibraryCollection col : getFolders()) {
			if (col.getName().equals(name)) {
				return col;
			}
		}
		return null;
	}
	
	/**
	 * Consumes the first segment and recurses with the rest: "a/b/c" finds a here, then "b/c" in
	 * a, then c in b. Throws as soon as any segment is not found.
	 */
	public LibraryCollection resolveFolder(String path) throws LibraryException {
		LibraryCollection collection;
		int index = path.indexOf("/");
		if (index == -1) {
			collection = findFolder(path);
			if (collection == null) {
				throw new LibraryException("Invalid collection path [" + path + "] : not found");
			}
		}
		else {
			String name = path.substring(0, index);
			LibraryCollection root = findFolder(name);
			if (root == null) {
				throw new LibraryException("Invalid collection path [" + path + "] : child collection [" + name + "] not found");
			}
			collection = root.resolveFolder(path.substring(index + 1));
		}
		
		return collection;
		
	}
	
	/**
	 * Every item under the folder "sample", at any depth, as in Library.sounds().
	 */
	public List<CollectionItem> getSamples() {
		return itemsUnder(findFolder("sample"), new ArrayList<CollectionItem>());
	}
	
	/**
	 * Works like getSamples for the folder instrument; both give an empty list when the folder is
	 * absent.
	 */
	public List<CollectionItem> getInstruments() {
		return itemsUnder(findFolder("instrument"), new ArrayList<CollectionItem>());
	}
	
	/**
	 * Depth-first: a collection's own items come before those of its subfolders, and each level
	 * keeps its listing order.
	 */
	private static List<CollectionItem> itemsUnder(LibraryCollection collection, List<CollectionItem> result) {
		if (collection != null) {
			result.addAll(collection.getItems());
			for (LibraryCollection folder : collection.getFolders()) {
				itemsUnder(folder, result);
			}
		}
		return result;
	}
	
	public boolean hasItem(String fileName) {
		return findItem(fileName) != null;
	}
	
	
	/**
	 * Descends folders like resolveFolder and looks up the last segment as an item file name, so
	 * "drums/kick.wav" finds kick.wav in folder drums.
	 */
	public CollectionItem resolveItem(String path) throws LibraryException {
		CollectionItem item;
		int index = path.indexOf("/");
		if (index == -1) {
			item = findItem(path);
			if (item == null) {
				throw new LibraryException("Invalid item path [" + path + "] : not found");
			}
		}
		else {
			String name = path.substring(0, index);
			LibraryCollection root = findFolder(name);
			if (root == null) {
				throw new LibraryException("Invalid item path [" + path + "] : child collection [" + name + "] not found");
			}
			item = root.resolveItem(path.substring(index + 1));
		}
		
		return item;
	}

	/**
	 * Prepends each folder name from the item's collection up to, but not including, this one, and
	 * throws when the walk passes a top-level collection without meeting this one. For kick.wav in
	 * drums under sdcard, sdcard.pathOf gives "drums/kick.wav".
	 */
	public String pathOf(CollectionItem item) throws LibraryException {
		LibraryCollection root = item.collection;
		String path = item.fileName;
		while (root != this) {
			path = root.getName() + "/" + path;
			root = root.parent;
			if (root == null) {
				throw new LibraryException("item is not contained in this collection.");
			}
		}
		return path;
	}
	
	File fileFor(String fileName) {
		throw new RuntimeException("Not implemented");
	}
	
	/**
	 * Opens the file given by fileFor, so streams work only where fileFor or this method is
	 * overridden.
	 */
	InputStream openStream(String fileName) throws FileNotFoundException {
		return new FileInputStream(fileFor(fileName));
	}
	
	public OutputStream openOutput(String fileName) throws FileNotFoundException {
		throw new RuntimeException("Not implemented");
	}
	
	public File fileForWrite(String fileName) {
		throw new RuntimeException("Not implemented");
	}
	
	public boolean accepts(CollectionItem item) {
		return false;
	}
	
	public void remove(CollectionItem item) {
		throw new RuntimeException("Not implemented");
	}
	
	public boolean isWritable() {
		return false;
	}
	
	public void createFolder(String name) {
		throw new RuntimeException("Not implemented");
	}
	
	public boolean isEmpty() {
		return false;
	}
	
	public void removeIfEmpty() {
		throw new RuntimeException("Not implemented");
	}
	
	/**
	 * Only drops the cached lists; the rescan happens on the next read.
	 */
	public void refresh() {
		invalidate();
	}

	/**
	 * Package-visible, so FileCollection can drop its parent's cached listing after deleting a
	 * folder.
	 */
	synchronized void invalidate() {
		this.items.clear();
		this.folders.clear();
		this.loaded = false;
	}

	/**
	 * Being synchronized makes the check and the scan one step, so two threads cannot both scan
	 * this collection and add its entries twice.
	 */
	private synchronized void ensureLoaded() {
		if (!this.loaded) {
			scan();
			this.loaded = true;
		}
	}
	
	/**
	 * A top-level collection gives "/", and each level appends its name and a slash, so folder
	 * drums under a top-level collection gives "/drums/".
	 */
	public String getPath() {
		return this.parent == null ? "/" : this.parent.getPath() + getName() + "/";
	}
	
	@Override
	public String toString() {
		return getPath();
	}

	/**
	 * Identity is the name plus the whole parent chain, the same fields equals compares; contents
	 * are ignored.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (name == null ? 0 : name.hashCode());
		result = prime * result + ((parent == null) ? 0 : parent.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		LibraryCollection other = (LibraryCollection) obj;
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		}
		else if (!name.equals(other.name)) {
			return false;
		}
		if (parent == null) {
			if (other.parent != null) {
				return false;
			}
		}
		else if (!parent.equals(other.parent)) {
			return false;
		}
		return true;
	}

}
