package de.caldenia.gui.view;

import de.caldenia.util.ConfigurationManager;

import java.awt.Rectangle;

import org.calderio.graphml.P.cO;
import org.calderio.graphml.P.ce;
import org.calderio.graphml.P.x;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * <p>
 * This class contains utility methods for view modes.
 * 
 */
public class ViewModeUtils {
	/**
	 * Check for a node at the coordinates.
	 * 
	 * @param view
	 *            the view
	 * @param x
	 *            the x coord
	 * @param y
	 *            the y coord
	 * @param ignoreSelection
	 *            not evaluated
	 * @return The node at the coordinates or <code>null</code>.
	 */
	public static q checkForNodeOnCoords(ce view, double x,
			double y, boolean ignoreSelection) {
		// A hit on a hidden node counts as no node. ignoreSelection is never read.
		final cO hf = new cO(view.B(), x + 1, y + 1,
				4, true);
		final q n = hf.i();

		if (n != null) {
			if (view.B().getRealizer(n).isVisible()) {
				return n;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Check for an edge at the coordinates.
	 * 
	 * @param view
	 *            the view
	 * @param x
	 *            the x coord
	 * @param y
	 *            the y coord
	 * 
	 * @return The edge at the coordinates or <code>null</code>.
	 */
	public static d checkForEdgeOnCoords(ce view, double x, double y) {
		final cO hf = new cO(view.B(), x + 1, y + 1,
				3, true);
		final d e = hf.k();

		if (e != null) {
			if (view.B().getRealizer(e).isVisible()) {
				return e;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Check for a bend of the specified edge at the coordinates.
	 * 
	 * @param view
	 *            the view
	 * @param edge
	 *            the edge
	 * @param x
	 *            the x coord
	 * @param y
	 *            the y coord
	 * 
	 * @return The bend of the edge at the coordinates or <code>null</code>.
	 */
	public static x checkForBendOnCoords(ce view, d edge, double x,
			double y) {
		// A bend is only looked up once an edge was hit. The bend returned comes from the hit test
		// alone.
		if (edge == null) {
			return null;
		} else {
			final cO hf = new cO(view.B(), x + 1, y + 1,
					1, true);
			final x b = hf.j();

			return b;
		}
	}

	/**
	 * show popup mode.
	 * 
	 * @param view
	 *            the graph view
	 * @param x
	 *            the x coord
	 * @param y
	 *            the y coord
	 * @param caldeniaMode
	 *            caldenia mode for opening popup
	 */
	public static void showPopupMenu(ce view, double x, double y,
			CaldeniaPopupMode caldeniaMode) {

		// The popup is placed at these integer coordinates, while the hit tests use the double
		// ones.
		final int intX = view.c(x);
		final int intY = view.d(y);

		final q n = checkForNodeOnCoords(view, x, y, false);
		final d e = checkForEdgeOnCoords(view, x, y);
		final x b = checkForBendOnCoords(view, e, x, y);

		// A node takes precedence over an edge, and paper or selection menus appear only when
		// neither was hit. Clicking an unselected element replaces the selection with it, while a
		// click on an already selected element keeps a multi-selection.
		if (n != null) { // there is a node
			if (!view.B().isSelected(n)) {
				view.B().unselectAll();
				view.B().setSelected(n, true);
				view.B().updateViews();
			}
			caldeniaMode.getNodePopup(n).show(view.r(), intX, intY);
		}
		if (n == null && e != null) { // there is an edge
			if (!view.B().isSelected(e)) {
				view.B().unselectAll();
				view.B().setSelected(e, true);
				view.B().updateViews();
			}
			if (b == null) { // it's not a bend
				caldeniaMode.getEdgePopup(e).show(view.r(), intX,
						intY);
			} else {
				caldeniaMode.getEdgeBendPopup(e, b).show(view.r(),
						intX, intY);
			}
		}

		if (n == null && e == null) { // there's nothing
			// With nothing hit, the choice depends only on whether anything is selected.
			if (view.B().isSelectionEmpty()) {
				caldeniaMode.getPaperPopup(intX, intY).show(
						view.r(), intX, intY);
			} else {
				caldeniaMode.getSelectionPopup(intX, intY).show(
						view.r(), intX, intY);
			}
		}
	}

	/**
	 * <p>
	 * Adopt the geometry properties and render settings from another graph
	 * view.
	 * </p>
	 * 
	 * <p>
	 * The following will be adopted:
	 * <ul>
	 * <li>visible rect</li>
	 * <li>zoom</li>
	 * <li>view point</li>
	 * <li>render settings</li>
	 * </ul>
	 * </p>
	 * 
	 * @param other
	 *            the view whose properties are adopted
	 * @param view
	 *            the view that adopts the properties
	 */
	public static void adoptViewProperties(ce other, ce view) {
		// specific settings
		ConfigurationManager.applyProperties(view);

		// geometry
		final Rectangle visibleRect = other.q();
		// The zoom is set before the visible rectangle and view point are adopted.
		view.a(other.z());
		view.a(visibleRect.x, visibleRect.y, visibleRect.width,
				visibleRect.height);
		view.b(other.F().getX(), other.E().getY());

		// render settings
		view.a(other.K());
		view.b(other.L());
	}
}
