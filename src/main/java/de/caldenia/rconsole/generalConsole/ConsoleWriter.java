package de.caldenia.rconsole.generalConsole;

import java.awt.Color;

import org.apache.log4j.Logger;

/**
 * Writes text in one colour to all consoles of the given kinds; the text is also logged under the
 * writer's name.
 */
public class ConsoleWriter {

	private static final Logger logger = Logger.getLogger(ConsoleWriter.class);

	private final Console.ConsoleType[] m_types;
	private final String m_name;
	private final Color m_color;

	public ConsoleWriter(Console.ConsoleType[] types, String name, Color color) {
		m_types = types;
		m_name = name;
		m_color = color;
	}

	public void write(String text) {
		if (text == null) {
			return;
		}
		logger.debug(m_name + ": " + text);
		Console.write(m_types, text, m_color);
	}
}
