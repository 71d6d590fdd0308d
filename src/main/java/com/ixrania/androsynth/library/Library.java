/*
 * Builds named libraries of samples, effects and instruments over collections, and converts
 * between items and LibraryUri values of the form scheme:collection:path. Each library wraps its
 * collections in a CompositeCollection whose folders are those collections. A URI's collection
 * part therefore selects a top-level folder, and its path is resolved beneath that folder. The
 * static factories build a new library with new collection objects on each call, so toFile and
 * openStream scan afresh every time. The URI scheme picks the factory: sample, effect or
 * instrument.
 */
package com.ixrania.androsynth.library;

import com.badlogic.gdx.f_2;
import com.ixrania.androsynth.element.effect.EffectDefinition;
import com.ixrania.common.log.Logger;
import com.ixrania.common.text.LocalizedStrings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class Library {
	private final static Logger log = Logger.forTag(Library.class.getName());
	
	private String name;
	private LibraryCollection composite;
	private LibraryCollection active;

	/**
	 * With a single collection, that collection becomes the active one directly; otherwise the
	 * composite is active, and paths in the active collection then begin with a collection name.
	 */
	public Library(String name, LibraryCollection... collection) {
		super();
		this.name = name;
		this.composite = new CompositeCollection(collection);
		
		if (collection.length == 1) {
			this.active = collection[0];
		}
		else {
			this.active = this.composite;
		}
	}
	
	public LibraryCollection getActive() {
		return this.active;
	}
	
	/**
	 * Looks up the top-level collection named sdcard; if the library has none, the
	 * LibraryException is wrapped in an unchecked exception.
	 */
	public LibraryCollection getSdCard() {
		try {
			return this.composite.resolveFolder("sdcard");
		}
		catch (LibraryException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Prefixes the names of the item's folders up to the top-level collection, whose name becomes
	 * the URI's collection part. For kick.wav in folder drums of the sdcard collection of
	 * samples(), pathOf gives "kick.wav", one step gives "drums/kick.wav", and the result is
	 * sample:sdcard:drums/kick.wav.
	 */
	public LibraryUri toUri(CollectionItem item) throws LibraryException {
		LibraryCollection collection = item.collection;
		String path = collection.pathOf(item);
		while (collection.getParent() != null) {
			path = collection.getName() + "/" + path;
			collection = collection.getParent();
		}
			 
		return new LibraryUri(this.name, collection.getName(), path);
	}
	
	/**
	 * Gives the URI of an item of the active collection by its path there, whose first folder
	 * names the scheme, as in sounds(). For example "sample/drums/kick.wav" gives
	 * "sample:sdcard:drums/kick.wav". Throws when there is no such item.
	 */
	public LibraryUri resolve(String path) throws LibraryException {
		this.active.resolveItem(path);
		int index = path.indexOf('/');
		return new LibraryUri(path.substring(0, index), "sdcard", path.substring(index + 1));
	}
	
	public static boolean isSample(LibraryUri soundUri) {
		return soundUri.scheme.equals("sample");
	}
	
	public static boolean isEffect(LibraryUri uri) {
		return uri.scheme.equals("effect");
	}
	
	/**
	 * Schemes other than sample, effect and instrument give null.
	 */
	public static File toFile(LibraryUri uri) throws LibraryException {
		return "sample".equals(uri.scheme) ? 
				fileIn(uri, samples()) : 
					"effect".equals(uri.scheme) ? 
							fileIn(uri, effects()) : 
								"instrument".equals(uri.scheme) ? fileIn(uri, instruments()) : null;
	}
	
	public static InputStream openStream(LibraryUri uri) throws LibraryException, FileNotFoundException {
		return "sample".equals(uri.scheme) ? 
				openStreamIn(uri, samples()) : 
					"effect".equals(uri.scheme) ? 
							openStreamIn(uri, effects()) : 
								"instrument".equals(uri.scheme) ? openStreamIn(uri, instruments()) : null;
	}

	/**
	 * Only a missing item is rewrapped with the URI in its message; a missing collection passes on
	 * the exception from resolveFolder. The stream comes from the item's own collection, so a
	 * built-in effect is read as a class resource.
	 */
	private static InputStream openStreamIn(LibraryUri uri, Library library) throws LibraryException, FileNotFoundException {
		LibraryCollection collection = library.composite.resolveFolder(uri.collection);
		CollectionItem item;
		try {
			item = collection.resolveItem(uri.path);
		} catch (LibraryException e) {
			throw new LibraryException("Invalid URI " + uri, e);
		}
		return item.collection.openStream(item.fileName);
	}
	
	/**
	 * Both a missing collection and a missing item are reported as an invalid URI.
	 */
	private static File fileIn(LibraryUri uri, Library library) throws LibraryException {
		try {
			LibraryCollection collection = library.composite.resolveFolder(uri.collection);
			CollectionItem item = collection.resolveItem(uri.path);
			return item.collection.fileFor(item.fileName);
		} catch (LibraryException e) {
			throw new LibraryException("Invalid URI " + uri, e);
		}
	}
	
	public static Library samples() {
		// Each single-scheme factory names its library after the scheme it serves and its disk
		// collection sdcard, which matches the collection part of URIs made by toUri.
		return new Library("sample", new FileCollection(null, "sdcard", directoryFor("/androsynth/samples"), ".wav"));
	}
	
	/**
	 * The sounds a track can play: the samples and the instruments on the SD card, in top-level
	 * collections named by their scheme.
	 */
	public static Library sounds() {
		// The empty library name means toUri on this library gives an empty scheme; resolve
		// instead takes the scheme from the first path segment.
		return new Library("", new FileCollection(null, "sample", directoryFor("/androsynth/samples"), ".wav"),
				new FileCollection(null, "instrument", directoryFor("/androsynth/instruments"), ".json"));
	}
	
	public static Library instruments() {
		return new Library("instrument", new FileCollection(null, "sdcard", directoryFor("/androsynth/instruments"), ".json"));
	}
	
	public static Library effects() {
		// Effects combine the disk directory with the built-in definitions, so the composite is
		// active and URIs name either sdcard or built-in.
		return new Library("effect", new FileCollection(null, "sdcard", directoryFor("/androsynth/effects"), ".json"), 
				new ResourceCollection(null, "built-in"));
	}

	private static File directoryFor(String path) {
		File dir = f_2.e.c(path).e();
		log.debug("Directory for path %s : %s", path, dir);
		return dir;
	}
	
	/**
	 * Collection whose folders are exactly the given collections, in the given order, and which
	 * has no items. The children keep their own null parent, so walking parents from an item stops
	 * at a child and never reaches the composite.
	 */
	public static class CompositeCollection extends LibraryCollection {
		private LibraryCollection[] children;
		
		public CompositeCollection(LibraryCollection... children) {
			super(null, "");
			this.children = children;
		}
		
		@Override
		protected void scan() {
			for (LibraryCollection child : this.children) {
				this.folders.add(child);
			}
		}
		
	}
	
	/**
	 * Lists every EffectDefinition constant as an item whose file name is the constant name and
	 * whose display name is its translated name key. openStream maps that name back with valueOf
	 * to load the definition's class-path resource.
	 */
	private static class ResourceCollection extends LibraryCollection {

		public ResourceCollection(LibraryCollection parent, String name) {
			super(parent, name);
		}

		@Override
		protected void scan() {
			for (EffectDefinition def : EffectDefinition.values()) {
				this.items.add(new CollectionItem(this, def.name(), LocalizedStrings.translate(def.getNameKey())));
			}
		}
		
		@Override
		public InputStream openStream(String fileName) {
			return getClass().getResourceAsStream(
					EffectDefinition.valueOf(fileName).getPath());
		}
	}
	
}
