/*
 * Presents a directory tree as a library collection: each subdirectory becomes a nested
 * collection, and each file whose extension is in a sorted list becomes an item. Listing is lazy,
 * through scan, which the base class runs on first access. The write operations change the disk
 * and then call invalidate, so the next access rescans.
 */
package com.ixrania.androsynth.library;

import com.ixrania.androsynth.util.FileNames;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class FileCollection extends LibraryCollection {
	
	private File root;
	private String[] extensions;
	
	/**
	 * Creates the root directory when it is missing, but rejects a path that names an existing
	 * plain file.
	 */
	public FileCollection(LibraryCollection parent, String name, File root, String... extensions) {
		super(parent, name);
		this.root = root;

		
		if (!this.root.isDirectory()) {
			if (this.root.isFile()) {
				throw new IllegalArgumentException("Root directory '" + this.root + "' is not a directory.");
			}
			else {
				this.root.mkdirs();
			}
		}
		
		// The extensions array is sorted in place so scan can use binary search; the same array is
		// handed to every child collection.
		this.extensions = extensions;
		Arrays.sort(this.extensions);
	}
		
	/* (non-Javadoc)
	 * @see com.ixrania.androsynth.library.LibraryCollection#scan()
	 */
	@Override
	protected void scan() {
		File[] files = this.root.listFiles();
		if (files != null) {
			// Files are sorted by path name, so items and folders list in name order; listFiles
			// gives null for an unreadable directory, which leaves the collection empty.
			Arrays.sort(files);
			for (File file : files) {
				if (file.isDirectory()) {
					this.folders.add(new FileCollection(this, file.getName(), file, this.extensions));
				}
				else {
					String ext = FileNames.getExtension(file);
					// The match is exact, so the string from FileNames.getExtension must have the
					// same form as the configured extensions.
					if (Arrays.binarySearch(this.extensions, ext) >= 0) {
						this.items.add(new CollectionItem(this, file.getName(), FileNames.getBaseName(file)));
					}
				}
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ixrania.androsynth.library.LibraryCollection#fileFor(java.lang.String)
	 */
	@Override
	public File fileFor(String fileName) {
		return new File(this.root, fileName);
	}
	
	@Override
	public OutputStream openOutput(String fileName) throws FileNotFoundException {
		return new FileOutputStream(fileForWrite(fileName));
	}
	
	@Override
	public File fileForWrite(String fileName) {
		// The directory is created again before a write, so the returned path has an existing
		// parent even after removeIfEmpty deleted it.
		this.root.mkdirs();
		return new File(this.root, fileName);
	}
	
	@Override
	public boolean accepts(CollectionItem item) {
		return true;
	}
	
	@Override
	public void remove(CollectionItem item) {
		new File(this.root, item.fileName).delete();
		invalidate();
	}
	
	@Override
	public boolean isWritable() {
		return true;
	}
	
	@Override
	public void createFolder(String name) {
		new File(this.root, name).mkdir();
		invalidate();
	}
	
	@Override
	public boolean isEmpty() {
		File[] elements = this.root.listFiles();
		return elements == null || elements.length == 0; 
	}
	
	@Override
	public void removeIfEmpty() {
		if (isEmpty()) {
			// The parent is invalidated so that its next listing no longer shows this folder.
			this.root.delete();
			LibraryCollection parent = getParent();
			if (parent != null) {
				parent.invalidate();
			}
		}
	}
}
