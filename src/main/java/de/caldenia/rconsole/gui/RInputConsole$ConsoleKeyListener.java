package de.caldenia.rconsole.gui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Enter submits the input, and Up and Down browse history.
 */
class RInputConsole$ConsoleKeyListener implements KeyListener {
	final RInputConsole inputConsole;

	RInputConsole$ConsoleKeyListener(final RInputConsole console) {
		inputConsole = console;
	}

	
	
	@Override
	public void keyPressed(final KeyEvent k) {
		int code = k.getKeyCode();
		if (code == KeyEvent.VK_ENTER) {
			// Makes the pane read-only while Enter is held, so the key does not insert a line
			// break before the text is sent.
			inputConsole.m_TextPane.setEditable(false);
		}
	}
	
	@Override
	public void keyReleased(final KeyEvent k) {
		int code = k.getKeyCode();
		if (code == KeyEvent.VK_ENTER) {
			// The pane becomes editable again only after the send has cleared the text.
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
