package de.caldenia.rconsole.gui;

import javax.swing.SwingConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.NavigationFilter;
import javax.swing.text.Position;

/**
 * Lets the caret move only left or right, so the Up and Down keys stay free for history browsing.
 */
class RInputConsole$CaretNavigation extends NavigationFilter {
	final RInputConsole inputConsole;

	RInputConsole$CaretNavigation(final RInputConsole console) {
		super();
		inputConsole = console;
	}

	@Override
	public int getNextVisualPositionFrom(final JTextComponent text, final int pos, final Position.Bias bias,
			final int direction, final Position.Bias[] biasRet) throws BadLocationException {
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
		// Up, down and any other direction leave the caret where it is.
		return pos;
	}
}
