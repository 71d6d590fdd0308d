package com.ixrania.common.text;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A bundle of texts by key, read from "key=text" lines. A text may hold {name} placeholders, which
 * format fills from name/value pairs.
 */
public class Translations {

	private Map<String, String> texts = new HashMap<String, String>();

	/**
	 * Adds the entries of the stream to the ones already read; a key read again replaces its text.
	 * Blank lines, lines starting with '#' and lines without '=' are skipped. The stream is read
	 * as UTF-8 and closed.
	 */
	public void read(InputStream in) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					int separator = line.indexOf('=');
					if (separator > 0 && !line.startsWith("#")) {
						texts.put(line.substring(0, separator).trim(), line.substring(separator + 1));
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Example: with "file.saved=Saved {name}.", format(key, "name", "a.wav") gives "Saved a.wav.".
	 * A value that is itself a TextKey is translated first. A key without text gives the key.
	 * @param key the key of the text.
	 * @param args alternating placeholder names and values.
	 * @return the text with the placeholders filled.
	 */
	public String format(TextKey key, Object[] args) {
		String text = texts.get(key.getKey());
		if (text == null) {
			text = key.getKey();
		}
		for (int i = 0; i + 1 < args.length; i += 2) {
			Object value = args[i + 1];
			if (value instanceof TextKey) {
				value = format((TextKey) value, new Object[0]);
			} else if (value instanceof Number && ((Number) value).doubleValue() % 1 == 0) {
				// A whole number shows without fraction: 30d gives "30", not "30.0".
				value = ((Number) value).longValue();
			}
			text = text.replace("{" + args[i] + "}", String.valueOf(value));
		}
		return text;
	}
}
