package de.caldenia.gui.view;

import de.caldenia.gui.window.CaldeniaWindow;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import org.calderio.graphml.P.eC;

/**
 * is a view mode that allows grabbing the view
 * and move around freely within the graph structure with
 * the right mouse button pressed;
 * left button events are ignored.
 * 
 *  it also sets a navigation cursor 
 * 
 */
public class DragNavigationMode extends eC {
	protected final CaldeniaWindow window;
	/**
	 * Counts right-drag events in the current gesture; 0 means none have happened yet.
	 */
	private int flag;

	public DragNavigationMode(final CaldeniaWindow window) {
		this.window = window;
		setNavigationCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
	}
	
	public void activate(final boolean activate) {
		super.activate(activate);
		
		if (!activate) {
			view.a(30, 20);
		}
	}
	
	public void mouseMoved(double x, double y){
	}
	
	/**
	 * Left-button events are swallowed, so only the right button navigates.
	 */
	public void mousePressedLeft(double x, double y){}
	
	public void mouseDraggedLeft(double x, double y){}
	
	public void mouseReleasedLeft(double x, double y){}
	
	// the right mouse button drag-navigates
	public void mousePressedRight(double x, double y) {
			
		}
	
	public void mouseDraggedRight(double x, double y) {
			// Because mousePressedRight does nothing, the first right-drag event replays a left
			// press at its own position. The base class then sees an ordinary left drag.
			if (flag == 0) {
				super.mousePressedLeft(x, y);
			}
			super.mouseDraggedLeft(x, y);
			flag++;
		}
	
	
	public void mouseReleasedRight(double x, double y) {
			super.mouseReleasedLeft(x, y);
			// Reset so that the next right drag starts with a new press.
			flag = 0;
		}
	
	public void mouseClicked(final MouseEvent e){}
	
	public void mouseDragged(final MouseEvent e) {
		super.mouseDragged(e);
	}

	public void mousePressed(final MouseEvent e) {
		super.mousePressed(e);
	}
	
}
