package de.caldenia.util;

import de.caldenia.base.Mediator;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * <code>Lang</code> offers a central point to access all strings that are used
 * in the GUI by specifying a unique key instead of the string itself. An
 * additional benefit is that the string itself can be accessed in different
 * languages.
 */
public class Lang {

	static Logger logger = Logger.getLogger(Lang.class);

	/**
	 * Loaded at class initialisation. If the bundle is missing, the class fails to initialise.
	 */
	private static ResourceBundle textResource = ResourceBundle.getBundle(
			"de.caldenia.resources.text.UITexts", Locale.getDefault());

	public static void setLocale(Locale locale) {
		// This also changes the JVM-wide default locale, not only these texts.
		Locale.setDefault(locale);
		textResource = ResourceBundle.getBundle("de.caldenia.resources.text.UITexts",
				locale);
	}

	public static ResourceBundle getTextResource() {
		return textResource;
	}

	/**
	 * Unlike getString, a missing key here logs nothing.
	 */
	public static boolean hasString(String key) {
		try {
			textResource.getString(key);
			return true;
		} catch (MissingResourceException ex) {
			return false;
		}
	}

	public static String getString(String key) {
		String value;
		try {
			value = textResource.getString(key);
		} catch (MissingResourceException ex) {
			logger.warn("Found no text for key " + key);
			if (Mediator.DEVEL_MODE) {
				value = key;
			} else {
				// A key "menu.file.open" shows as "open". A key without dots is shown whole.
				String[] array = key.split("\\.");
				value = array[array.length - 1];
			}
		}
		return value;
	}

	/**
	 * Order is kept, and each missing key falls back as in getString.
	 */
	public static String[] getStrings(String[] keys) {
		String[] strings = new String[keys.length];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = getString(keys[i]);
		}
		return strings;
	}

}
