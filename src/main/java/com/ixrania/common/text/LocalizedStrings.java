package com.ixrania.common.text;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * A static class to hold translations to use for the application.
 * There is one {@link Translations} for the default language and one for the English fallback.
 * The default language is the language of the system default locale.
 */
public class LocalizedStrings {

	/**
	 * Holds the texts in the system language. The fallback below always loads English.
	 */
	private static Translations primary = new Translations();

	private static Translations fallback = new Translations();
	
	/**
	 * The language is read once at class load, so a later change of the default locale is not
	 * seen.
	 */
	private static String language = Locale.getDefault().getLanguage();

	private static Set<String> loaded = new HashSet<String>();
	
	private LocalizedStrings() {
	}
	
	/**
	 * Loads the localized sources in addition to the already loaded sources.
	 * Each file pattern is loaded only once.
	 * @param fileName the pattern of the file to load, such as "mysources_%s.properties"
	 */
	public static void load(String fileName) {
		synchronized (LocalizedStrings.class) {
			// Set.add returns false for a pattern already present, so each pattern is read once
			// even with concurrent callers.
			if (loaded.add(fileName)) {
				loadInto(primary, fileName, language);
				loadInto(fallback, fileName, "en");
			}
		}
	}
	
	/**
	 * Translates the key using the primary translation.
	 * @param key a {@link TextKey} representing a resource key.
	 * @param args the parameters to insert in the message.
	 * @return the localized message, with parameters inserted.
	 */
	public static String translate(TextKey key, Object... args){
		Translations trans = primary != null ? primary : fallback;
		return trans.format(key, args);
	}
	
	/**
	 * Translates the key using the English fallback translation.
	 * @param key a {@link TextKey} representing a resource key.
	 * @param params the parameters to insert in the message.
	 * @return the formatted string from fallback translation.
	 */
	public static String translateWithFallback(TextKey key, Object[] params){
		return fallback.format(key, params);
	}
	
	/**
	 * Loads the file for the given language into the translations bundle.
	 * If a translation is not found, the English default translation will be loaded.
	 * @param trans the translation bundle to load into.
	 * @param fileName the pattern of the file to load, such as "mysources_%s.properties"
	 * @param lang the language to load the resources for.
	 */
	private static void loadInto(Translations trans, String fileName, String lang) {
		// A missing language file falls back to the English file. If that is missing too, the
		// bundle stays unchanged.
		InputStream resource = openResource(fileName, lang);
		if (resource == null) {
			resource = openResource(fileName, "en");
		}
		if (resource != null) {
			trans.read(resource);
		}
	}

	private static InputStream openResource(String fileName, String lang) {
		// The pattern gets the language inserted, e.g. "mysources_%s.properties" with "de" gives
		// "mysources_de.properties". The path is resolved against this class's package unless it
		// starts with "/".
		return LocalizedStrings.class.getResourceAsStream(String.format(fileName, lang));
	}

}
