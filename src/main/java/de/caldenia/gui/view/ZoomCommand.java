/*
 * Carries out one zoom on a view in three steps: startExecute, then one of executeFitContent,
 * executeZoom or executeZoomToArea, then endExecute. While it runs, the optional Zoomer is pointed
 * at this view, and afterwards it is set back to the view it had before. The resulting zoom is
 * kept in newZoom for toString.
 */
package de.caldenia.gui.view;

import de.caldenia.util.Lang;
import de.caldenia.visualization.mapping.BackgroundDrawable;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

import org.calderio.graphml.P.ce;

/**
 * Implementation of zoom commands.
 * 
 */
public class ZoomCommand {
	private final Zoomer m_zoomer;
	ce view;
	ce savedView;
	double newZoom;
	Point2D oldCenter, newCenter;
	boolean fitContent;

	private static final int MARGIN = 50;

	public ZoomCommand(Zoomer zoomer, ce view, boolean fitContent) {
		m_zoomer = zoomer;
		this.view = view;
		this.fitContent = fitContent;
	}

	private void updateZoomBox(double factor) {
		if (m_zoomer == null)
			return;

		// Refreshes the zoomer only when it is showing this command's view; the factor argument is
		// not read.
		if (!m_zoomer.view.equals(view))
			return;

		m_zoomer.updateZoom();
	}

	private void adjustWorldRect() {
		Rectangle viewRect = new Rectangle(view.B().getBoundingBox());

		// Pads the bounding box by MARGIN on every side: a box at (0, 0) sized 100 × 80 becomes
		// (-50, -50) sized 200 × 180.
		view.a(viewRect.x - MARGIN, viewRect.y - MARGIN,
				viewRect.width + 2 * MARGIN, viewRect.height + 2 * MARGIN);
	}

	public void startExecute() {
		if (m_zoomer != null) {
			m_zoomer.setActiveView(this.view);
			// save view to reset m_zoomer to that view
			savedView = m_zoomer.getGraph2DView();
		}
		oldCenter = view.w();
	}

	public void endExecute() {
		adjustWorldRect();
		updateZoomBox(newZoom);
		view.B().updateViews();

		if (m_zoomer != null)
			m_zoomer.setActiveView(savedView);
	}

	public void executeFitContent() {
		double zoomShift = 50;
		// get world rect containing graph elements and
		// all background drawables
		Rectangle r = new Rectangle(view.B().getBoundingBox());

		Collection<BackgroundDrawable> bgs = (Collection<BackgroundDrawable>) view.J();
		for (BackgroundDrawable d : bgs) {
			// Grows r in place to cover each background drawable's lines area before the 50-unit
			// padding is added.
			Rectangle2D.union(d.getLinesArea(), r, r);
		}

		view.b(r.getMinX() - zoomShift, r.getMinY() - zoomShift, r
				.getWidth()
				+ 2 * zoomShift, r.getHeight() + 2 * zoomShift);

		newZoom = view.z();
		newCenter = view.w();
	}

	void executeZoom(double newZoom) {
		newCenter = oldCenter;
		this.newZoom = newZoom;

		view.a(this.newZoom);
	}

	void executeZoom(double factor, int dx, int dy) {
		double x1 = view.e(dx);
		double y1 = view.f(dy);

		// view.e(dx) is read before and after the zoom; moving by the difference (x1 - x2) cancels
		// the shift the zoom caused at that screen point.
		view.a(x1, y1);
		view.a(factor);

		double x2 = view.e(dx);
		double y2 = view.f(dy);

		view.a(x1 + x1 - x2, y1 + y1 - y2);

		newCenter = view.w();
		newZoom = view.z();

	}

	void executeZoomToArea(double x, double y, double width, double height) {
		view.b(x, y, width, height);

		newCenter = view.w();
		newZoom = view.z();
	}

	@Override
	public String toString() {
		if (fitContent) {
			// The cast truncates: a zoom of 1.257 is shown as 125%.
			int newPer = (int) (newZoom * 100);
			return Lang.getString("status.zoomTo") + " " + newPer + "%";
		} else {
			return Lang.getString("status.zoom");
		}
	}

}
