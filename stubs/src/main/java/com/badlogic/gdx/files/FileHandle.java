// Stand-in for libGDX (not the real library): FileHandle, either a class path resource or a file.
package com.badlogic.gdx.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;

public class FileHandle {
	private final String path;
	/** The file of an external handle; null for a class path resource. */
	private final File file;

	public FileHandle(String path, File file) {
		this.path = path;
		this.file = file;
	}

	private URL resource() {
		return FileHandle.class.getClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
	}

	/** The file; for a class path resource, its file when it lies in a directory, else the bare path. */
	public File file() {
		if (file != null) return file;
		URL url = resource();
		try {
			return url != null && "file".equals(url.getProtocol()) ? new File(url.toURI()) : new File(path);
		} catch (URISyntaxException e) {
			return new File(path);
		}
	}

	/** Same as file(). */
	public File e() {
		return file();
	}

	public InputStream read() {
		try {
			if (file != null) return new FileInputStream(file);
			URL url = resource();
			if (url == null) throw new RuntimeException("File not found: " + path);
			return url.openStream();
		} catch (IOException e) {
			throw new RuntimeException("Error reading file: " + path, e);
		}
	}

	public boolean exists() {
		return file != null ? file.exists() : resource() != null;
	}

	public FileHandle[] list() {
		File[] children = file().listFiles();
		if (children == null) return new FileHandle[0];
		FileHandle[] handles = new FileHandle[children.length];
		for (int i = 0; i < children.length; i++) {
			String childPath = path.endsWith("/") ? path + children[i].getName() : path + "/" + children[i].getName();
			handles[i] = new FileHandle(childPath, file != null ? children[i] : null);
		}
		return handles;
	}

	public String toString() {
		return path;
	}
}
