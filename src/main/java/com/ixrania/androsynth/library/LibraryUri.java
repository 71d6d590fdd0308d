/*
 * Identifies a library item by scheme, top-level collection and path, written as
 * scheme:collection:path.
 */
package com.ixrania.androsynth.library;

public class LibraryUri {

	String scheme;
	String collection;
	String path;
	
	/**
	 * Splits at the first two colons only, so the path keeps any later colons:
	 * "sample:sdcard:drums/kick.wav" gives sample, sdcard and drums/kick.wav. Fewer than two
	 * colons throws IllegalArgumentException.
	 */
	public LibraryUri(String uri) {
		int firstColon = uri.indexOf(':');
		int secondColon = uri.indexOf(':', firstColon + 1);
		
		if (firstColon == -1 || secondColon == -1) {
			throw new IllegalArgumentException("Invalid Library URI " + uri);
		}
		
		this.scheme = uri.substring(0, firstColon);
		this.collection = uri.substring(firstColon + 1, secondColon);
		this.path = uri.substring(secondColon + 1);
	}
	
	public LibraryUri(String scheme, String collection, String path) {
		this.scheme = scheme;
		this.collection = collection;
		this.path = path;
	}
	
	public String getCollection() {
		return this.collection;
	}
	
	public String getPath() {
		return this.path;
	}

	/**
	 * Hashes all three parts, matching equals, so a parsed URI and one built from the same parts
	 * serve as the same map key or set member.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((collection == null) ? 0 : collection.hashCode());
		result = prime * result + ((path == null) ? 0 : path.hashCode());
		result = prime * result + ((scheme == null) ? 0 : scheme.hashCode());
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
		LibraryUri other = (LibraryUri) obj;
		if (collection == null) {
			if (other.collection != null) {
				return false;
			}
		}
		else if (!collection.equals(other.collection)) {
			return false;
		}
		if (path == null) {
			if (other.path != null) {
				return false;
			}
		}
		else if (!path.equals(other.path)) {
			return false;
		}
		if (scheme == null) {
			if (other.scheme != null) {
				return false;
			}
		}
		else if (!scheme.equals(other.scheme)) {
			return false;
		}
		return true;
	}
	
	@Override
	public String toString() {
		// Inverse of the parsing constructor; the output parses back to an equal URI as long as
		// scheme and collection contain no colon.
		return scheme + ":" + collection + ":" + path;
	}
	
}
