package de.caldenia.gui.view;

import de.caldenia.gui.window.CaldeniaWindow;

import org.calderio.graphml.P.gG;

/**
 * Abstract base class for caldenia view modes that show the current mouse
 * position in the status bar.
 * 
 */
public abstract class AbstractViewMode extends gG {

	protected CaldeniaWindow window;
	
	/**
	 * Creates a new instance of <code>AbstractViewMode</code>.
	 * 
	 * @param window
	 *            CaldeniaWindow which initiated this mode.
	 */
	protected AbstractViewMode(CaldeniaWindow window) {
		this.window = window;
	}

	public void mouseMoved(double x, double y){
		// Reports every move to the status bar, then passes it on so the base class keeps its own
		// move handling.
		this.window.getStatusBar().setPosition(x, y);
		
		super.mouseMoved(x, y);
	}
}
