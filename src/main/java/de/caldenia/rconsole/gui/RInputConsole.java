/*
 * Runs the text pane where commands are typed and, on Enter, sends them to RConsole. On Enter
 * release, sendInput writes the text to a ConsoleWriter and passes it to RConsole. It then stores
 * the text in a history of at most 100 entries and clears the pane. Up and Down walk that history
 * through m_MemoryPos, where -1 means the fresh empty line and 0 the newest entry. A navigation
 * filter stops the caret from moving vertically, so those keys are free for history recall.
 */
package de.caldenia.rconsole.gui;

import de.caldenia.rconsole.generalConsole.Console;
import de.caldenia.rconsole.generalConsole.ConsoleWriter;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.NavigationFilter;
import javax.swing.text.Position;

/** 
 * The text field area where user can write his command to be evaluated by R.
 */

public class RInputConsole {
	
	// max memory size in Anzahl an Enters
	private final int MEMORY_SIZE = 100;
	
	final JTextPane m_TextPane;
	
	private final ArrayList m_Memory;// contains last ENTERs
	
	/**
	 * Offset back from the newest history entry; -1 means nothing is recalled. Every send resets
	 * it to -1.
	 */
	private int m_MemoryPos;// Memory pointer
	
	private final ConsoleWriter m_UserInputWriter;
	
	RInputConsole() {
		m_TextPane = new JTextPane();
		m_TextPane.setNavigationFilter(new CaretNavigation(this));
		m_TextPane.addKeyListener(new ConsoleKeyListener(this));
		m_TextPane.setForeground(RConsoleComponent.USER_INPUT_COLOR);
		m_TextPane.setText(""); //$NON-NLS-1$
		m_TextPane.setBackground(Color.white);
		m_Memory = new ArrayList();
		m_MemoryPos = -1;
		m_UserInputWriter = new ConsoleWriter(new Console.ConsoleType[] { Console.ConsoleType.USER, Console.ConsoleType.ALL },
				"UserInput", RConsoleComponent.USER_INPUT_COLOR); //$NON-NLS-1$
	}
	
	void setEnabled(boolean enabled) {
		m_TextPane.setEnabled(enabled);
		
	}
	
	JComponent getComponent() {
		return m_TextPane;
	}
	
	
	/**
	 * Empty text is not recorded, but the pane is still cleared and the history pointer reset.
	 * Once a 101st entry is added, the oldest at index 0 is dropped.
	 */
	final void sendInput() {
		final String inputText = m_TextPane.getText();
		if (inputText.length() > 0) {
			final String output = inputText.substring(0, inputText.length());
			m_UserInputWriter.write(output);
			RConsole.getInstance().setInput(output);
			m_Memory.add(output);
			if (m_Memory.size() > MEMORY_SIZE) {
				m_Memory.remove(0);
			}
		}
		m_TextPane.setText(""); //$NON-NLS-1$
		m_MemoryPos = -1;
		
	}
	
	/**
	 * Steps toward older entries; the entry shown is at index size - pos - 1. Example with 3
	 * entries: the first Up gives pos 0 and index 2, the newest. The third Up gives pos 2 and
	 * index 0, and further Ups do nothing.
	 */
	final void loadNext() {
		if (m_MemoryPos < m_Memory.size() - 1) {
			m_MemoryPos++;
			m_TextPane.setText((String) m_Memory.get(m_Memory.size() - m_MemoryPos - 1));
		}
	}
	
	/**
	 * Steps back toward newer entries; reaching -1 clears the pane. Nothing happens when no entry
	 * is recalled.
	 */
	final void loadPrevious() {
		if ((m_Memory.size() > 0) && (m_MemoryPos != -1)) {
			m_MemoryPos--;
			if (m_MemoryPos == -1) {
				m_TextPane.setText(""); //$NON-NLS-1$
			} else {
				m_TextPane.setText((String) m_Memory.get(m_Memory.size() - m_MemoryPos - 1));
			}
		}
	}
	
	static class CaretNavigation extends NavigationFilter {
		final RInputConsole inputConsole;

		CaretNavigation(final RInputConsole console) {
			super();
			inputConsole = console;
		}

		@Override
		public int getNextVisualPositionFrom(final JTextComponent text, final int pos, final Position.Bias bias,
				final int direction, final Position.Bias[] biasRet) throws BadLocationException {
			// Only WEST and EAST reach the default caret movement; any other direction returns pos
			// unchanged, so the caret stays put.
			boolean enable;
			switch (direction) {
			case SwingConstants.WEST: // left
			case SwingConstants.EAST: // right
				enable = true;
				break;
			default:
				enable = false;
			}
			if (enable) {
				return super.getNextVisualPositionFrom(text, pos, bias, direction, biasRet);
			}
			return pos;
		}
	}

	static class ConsoleKeyListener implements KeyListener {
		final RInputConsole inputConsole;

		ConsoleKeyListener(final RInputConsole console) {
			inputConsole = console;
		}

	
	
		@Override
		public void keyPressed(final KeyEvent k) {
			int code = k.getKeyCode();
			if (code == KeyEvent.VK_ENTER) {
				// The pane stays read-only from Enter press until sendInput has run on release, so
				// the keystroke cannot edit the text being sent.
				inputConsole.m_TextPane.setEditable(false);
			}
		}
	
		@Override
		public void keyReleased(final KeyEvent k) {
			int code = k.getKeyCode();
			if (code == KeyEvent.VK_ENTER) {
				inputConsole.sendInput();
				inputConsole.m_TextPane.setEditable(true);
			} else if (code == KeyEvent.VK_UP) {
				inputConsole.loadNext();
			} else if (code == KeyEvent.VK_DOWN) {
				inputConsole.loadPrevious();
			}
		}
	
		@Override
		public void keyTyped(final KeyEvent k) {
			// nothing to do
		}
	
	
	}
}
