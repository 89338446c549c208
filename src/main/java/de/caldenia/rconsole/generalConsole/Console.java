package de.caldenia.rconsole.generalConsole;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * A read-only text pane showing the console text of one {@link ConsoleType}. Every console
 * created is registered, so that {@link ConsoleWriter}s reach it.
 */
public class Console {

	private static final List<Console> consoles = new ArrayList<Console>();

	private final ConsoleType m_type;
	private final JTextPane m_pane = new JTextPane();
	private final JScrollPane m_scroll = new JScrollPane(m_pane);

	public Console(ConsoleType type) {
		m_type = type;
		m_pane.setEditable(false);
		m_pane.setBackground(Color.white);
		synchronized (consoles) {
			consoles.add(this);
		}
	}

	public JComponent getComponent() {
		return m_scroll;
	}

	/** Text of the given kinds reaches every console of one of these kinds. */
	static void write(final ConsoleType[] types, final String text, final Color color) {
		List<Console> targets = new ArrayList<Console>();
		synchronized (consoles) {
			for (Console c : consoles) {
				for (ConsoleType t : types) {
					if (c.m_type == t) {
						targets.add(c);
						break;
					}
				}
			}
		}
		for (final Console c : targets) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					c.append(text, color);
				}
			});
		}
	}

	private void append(String text, Color color) {
		SimpleAttributeSet style = new SimpleAttributeSet();
		StyleConstants.setForeground(style, color);
		StyledDocument doc = m_pane.getStyledDocument();
		try {
			doc.insertString(doc.getLength(), text.endsWith("\n") ? text : text + "\n", style);
		} catch (BadLocationException e) {
			// cannot happen: the text goes to the end of the document
		}
		m_pane.setCaretPosition(doc.getLength());
	}

	/**
	 * Kinds of console text. A {@link ConsoleWriter} writes to every {@link Console} showing one of
	 * its kinds; ALL is the kind of consoles that show everything.
	 */
	public enum ConsoleType {
		USER, OUTPUT, ERROR, WARNING, ALL
	}
}
