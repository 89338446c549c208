package de.caldenia.console;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A read-only text area showing lines of text, such as log messages; it keeps the last line in
 * view.
 */
public class ConsoleDisplay {

	private final JTextArea text = new JTextArea(6, 60);
	private final JScrollPane scroll = new JScrollPane(text);

	public ConsoleDisplay() {
		text.setEditable(false);
		text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
	}

	public JComponent getComponent() {
		return scroll;
	}

	/** Appends text at the end; may be called from any thread. */
	void append(final String line) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				text.append(line);
				text.setCaretPosition(text.getDocument().getLength());
			}
		});
	}
}
