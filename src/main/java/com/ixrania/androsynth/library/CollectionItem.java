/*
 * Holds one entry of a library collection: the collection that listed it, the file name that
 * collection uses to find or open it, and a display name.
 */
package com.ixrania.androsynth.library;

/**
 * An item contained in a library collection.
 * 
 *
 */
public class CollectionItem {
	LibraryCollection collection;
	String fileName;
	String name;
	
	public CollectionItem(LibraryCollection collection, String fileName, String name) {
		super();
		this.collection = collection;
		this.fileName = fileName;
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}

	@Override
	public String toString() {
		return "Item [collection=" + this.collection + ", fileName=" + this.fileName + "]";
	}

}
