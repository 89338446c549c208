package de.caldenia.console;

import de.caldenia.base.Mediator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Shows log messages in a {@link ConsoleDisplay}. A log display has a name and shows the
 * messages (level INFO and above) of the loggers that have this name as one part of their dotted
 * name, e.g. the display "knime" shows those of de.caldenia.ext.knime.KnimeConnection.
 */
public class LogDisplay extends AppenderSkeleton {

	private static final Map<String, LogDisplay> displays = new HashMap<String, LogDisplay>();

	private final ConsoleDisplay display = new ConsoleDisplay();

	private LogDisplay(String name) {
		setName(name);
		setLayout(new PatternLayout(Mediator.WARN_PATTERN));
		setThreshold(Level.INFO);
	}

	/** @return the log display of that name, created and attached to the logging at first use */
	public static synchronized LogDisplay getLogDisplay(String name) {
		LogDisplay display = displays.get(name);
		if (display == null) {
			display = new LogDisplay(name);
			displays.put(name, display);
			Logger.getRootLogger().addAppender(display);
		}
		return display;
	}

	public ConsoleDisplay getDisplay() {
		return display;
	}

	@Override
	protected void append(LoggingEvent event) {
		if (Arrays.asList(event.getLoggerName().split("\\.")).contains(getName())) {
			display.append(getLayout().format(event));
		}
	}

	public boolean requiresLayout() {
		return true;
	}

	public void close() {
		closed = true;
	}
}
