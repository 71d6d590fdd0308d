package com.ixrania.common.text;

/**
 * An exception whose message is a {@link TextKey} with its format arguments, so it can be shown
 * translated.
 */
public class LocalizedException extends Exception {

	private TextKey key;
	private Object[] args;

	public LocalizedException(TextKey key, Object... args) {
		super(key.getKey());
		this.key = key;
		this.args = args;
	}

	public LocalizedException(Throwable cause, TextKey key, Object... args) {
		super(key.getKey(), cause);
		this.key = key;
		this.args = args;
	}

	public TextKey getKey() {
		return key;
	}

	public Object[] getArgs() {
		return args;
	}
}
