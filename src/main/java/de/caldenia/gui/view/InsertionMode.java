package de.caldenia.gui.view;

import de.caldenia.gui.window.CaldeniaWindow;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.q;

/**
 * The view mode for building a network by hand: a left click on empty space creates a node
 * there, dragging from one node to another creates a link between them (its direction and
 * confirmation come from the edge template settings), a click on a node selects it and a right
 * click opens the popup menu.
 */
public class InsertionMode extends AbstractViewMode {

	/** The node the left button was pressed on, or null. */
	private q source;

	private boolean dragged;

	public InsertionMode(CaldeniaWindow window) {
		super(window);
	}

	@Override
	public void mousePressed(MouseEvent ev) {
		dragged = false;
		source = null;
		if (SwingUtilities.isLeftMouseButton(ev)) {
			source = ViewModeUtils.checkForNodeOnCoords(view, view.e(ev.getX()), view.f(ev.getY()), false);
		}
	}

	@Override
	public void mouseDragged(MouseEvent ev) {
		if (source != null) {
			dragged = true;
			window.getStatusBar().setPosition(view.e(ev.getX()), view.f(ev.getY()));
		}
	}

	@Override
	public void mouseReleased(MouseEvent ev) {
		final double x = view.e(ev.getX());
		final double y = view.f(ev.getY());
		if (SwingUtilities.isRightMouseButton(ev)) {
			ViewModeUtils.showPopupMenu(view, x, y, new CaldeniaPopupMode(window));
			return;
		}
		if (!SwingUtilities.isLeftMouseButton(ev)) {
			return;
		}
		final bt graph = view.B();
		final q target = ViewModeUtils.checkForNodeOnCoords(view, x, y, false);
		boolean changed = false;
		graph.firePreEvent();
		try {
			if (source == null && target == null && !dragged) {
				final q node = graph.createNode();
				graph.setCenter(node, x, y);
				changed = true;
			} else if (source != null && dragged && target != null && target != source) {
				graph.createEdge(source, target);
				changed = true;
			} else if (source != null && !dragged) {
				graph.unselectAll();
				graph.setSelected(source, true);
			}
		} finally {
			graph.firePostEvent();
		}
		source = null;
		dragged = false;
		if (changed) {
			window.setNetworkChanged(true);
		}
		graph.updateViews();
	}
}
