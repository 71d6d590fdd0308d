// Stand-in for libGDX (not the real library): shrunk StringBuilder.
package com.badlogic.gdx.utils;

/**
 * Hands each call to a wrapped java.lang.StringBuilder, whose rules apply unchanged.
 */
public class ai implements CharSequence {
	private final java.lang.StringBuilder builder = new java.lang.StringBuilder();

	/** setLength */
	public void a(int length) {
		builder.setLength(length);
	}

	/** append */
	public ai b(String text) {
		builder.append(text);
		return this;
	}

	public int length() {
		return builder.length();
	}

	public char charAt(int index) {
		return builder.charAt(index);
	}

	public CharSequence subSequence(int start, int end) {
		return builder.subSequence(start, end);
	}

	public String toString() {
		return builder.toString();
	}
}
