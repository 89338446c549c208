package de.caldenia.gui;

import java.awt.GraphicsEnvironment;

import org.apache.log4j.Logger;

/**
 * Loads the fonts of the system once in the background after the start, so the first font
 * chooser (label fonts in templates and properties) opens without delay.
 */
public class FontsHandler extends Thread {

	private static final Logger logger = Logger.getLogger(FontsHandler.class);

	private static FontsHandler instance;

	private FontsHandler() {
		super("FontsHandler");
		setDaemon(true);
		setPriority(Thread.MIN_PRIORITY);
	}

	public static synchronized FontsHandler getFontHandler() {
		if (instance == null) {
			instance = new FontsHandler();
		}
		return instance;
	}

	@Override
	public void run() {
		// The graphics environment caches the font list after the first call.
		String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		logger.debug(names.length + " font families loaded");
	}
}
