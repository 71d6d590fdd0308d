package com.ixrania.common.text;

/**
 * A key of a translated text, looked up in the loaded {@link Translations}.
 */
public interface TextKey {

	/**
	 * @return the key as written in the message files, e.g. "button.ok".
	 */
	public String getKey();
}
