/*
 * Routes zoom, pan and realizer-scaling input to whichever graph view is active, and keeps a
 * percentage combo box in step with it. setActiveView moves one shared mouse wheel listener from
 * the old view's component to the new one and refreshes the box. Every zoom change, whether from a
 * menu action, the wheel, a combo choice, fit content or an area, runs through a ZoomCommand as
 * startExecute, one execute call, then endExecute. Step targets come from the configured zoom
 * steps, walked upward or downward from the current value. On macOS and on other systems,
 * different modifier keys choose between zooming, panning and scaling node or edge realizers.
 */
package de.caldenia.gui.view;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.window.CaldeniaWindow;
import de.caldenia.util.ConfigurationManager;
import de.caldenia.visualization.geometry.RealizerScaling;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;

import org.apache.log4j.Logger;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.ce;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.x;
import org.jdesktop.application.Action;

/**
 * @noinspection OverlyPolymorphicClass 
 */
public class Zoomer {

	private static final Logger logger = Logger.getLogger(Zoomer.class);

	/**
	 * Factor per wheel notch for realizer scaling: rotation of -1 or less uses 1.20, anything else
	 * uses 1/1.20, so one notch each way returns to the starting size.
	 */
	public static final double SCALINGSTEP = 1.20d;

	/**
	 * Compared only in doMouseZoom, where any value other than ZOOM_IN steps out.
	 */
	public static final int ZOOM_IN = 1;

	public static final int ZOOM_OUT = -1;

	/**
	 * Null until setActiveView receives a non-null view; most public actions return early while it
	 * is null.
	 */
	ce view;

	private final ZoomBox zoomBox;

	private final MouseWheelListener mouseWheelListener;

	final CaldeniaWindow window;

	private final ActionMap actionMap;

	private final Mediator mediator;

	public Zoomer(CaldeniaWindow window) {
		super();
		this.window = window;
		this.mediator = window.getMediator();
		this.actionMap = mediator.getContext().getActionMap(this);
		zoomBox = new ZoomBox();
		// listener for zooming, panning and realizer scaling
		mouseWheelListener = new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent e) {				
				int menuShortcutKey = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
				// mac gets its own handling because of its shortcut keys
				boolean isMac = Mediator.isMacOS();

				boolean scaleNodeWidth = false;
				boolean scaleEdgeWidth = false;
				boolean scaleNodeHeight = false;
				boolean scaleEdgeHeight = false;

				// Ctrl marks node width and Alt marks edge width; Shift then turns each set flag
				// into its height flag. Ctrl+Shift therefore scales node height, Ctrl+Alt+Shift
				// scales both heights, and Shift alone sets no flag.
				if (e.isControlDown()) {
					scaleNodeWidth = true;
				}
				if (e.isAltDown()) {
					scaleEdgeWidth = true;
				}
				if (e.isShiftDown()) {
					if (scaleNodeWidth) {
						scaleNodeWidth = false;
						scaleNodeHeight = true;
					} 
					if (scaleEdgeWidth) {
						scaleEdgeWidth = false;
						scaleEdgeHeight = true;
					}
				}
				if (isMac) {
					//first check if the meta is pressed for zooming
					if (((e.getModifiers() & menuShortcutKey) == menuShortcutKey) && !e.isAltDown() && !e.isControlDown() && !e.isShiftDown()) {
						if (e.getWheelRotation() <= -1) {
							doMouseZoom(ZOOM_IN, e.getX(), e.getY());
						} else {
							doMouseZoom(ZOOM_OUT, e.getX(), e.getY());
						}

					} else if (!e.isAltDown() && !e.isControlDown() ) {
						//otherwise pan if nothing is pressed
						final int wheelRotation = e.getWheelRotation();
						int rotationAmount;
						// Distance is 10 per notch divided by view.z(), truncated toward zero:
						// rotation 2 with view.z() 0.5 gives 40, rotation 1 with view.z() 4 gives
						// 2.5 and so 2.
						Double i = new Double(10*wheelRotation*(1/view.z()));
						rotationAmount=i.intValue(); 
						//set x y values
						Point2D beforePoint = view.w();
						double newX = beforePoint.getX();
						double newY = beforePoint.getY();
						// scroll vertical
						if ((e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != InputEvent.SHIFT_DOWN_MASK) {
							newY=newY + rotationAmount;
						}
						// scroll horizontal
						else {
							newX=newX + rotationAmount;
						}
						// If the moved visible rectangle no longer meets the bounding box from
						// view.B(), the previous position is restored, so the pan is refused
						// rather than leaving that box out of sight.
						final Point2D oldPoint = view.w();
						view.a(newX, newY);
						if (!view.getVisibleRect().intersects(view.B().getBoundingBox())) {
							view.a(oldPoint.getX(), oldPoint.getY());
						}
						view.x();


					} else {
						// else scale realizers
						scaleRealizers(window, e, scaleNodeWidth, scaleEdgeWidth, scaleNodeHeight, scaleEdgeHeight);
					}


				// alle anderen OS
				} else {
					
					// Any modifier-derived flag scales realizers; otherwise every wheel move zooms
					// around the pointer, including with Shift alone.
					if (scaleNodeWidth || scaleNodeHeight || scaleEdgeWidth || scaleEdgeHeight) {
						scaleRealizers(window, e, scaleNodeWidth, scaleEdgeWidth, scaleNodeHeight, scaleEdgeHeight);
					} else {
						if (e.getWheelRotation() <= -1) {
							doMouseZoom(ZOOM_IN, e.getX(), e.getY());
						} else {
							doMouseZoom(ZOOM_OUT, e.getX(), e.getY());
						}
					}
				}

			}

			// Each flag applies on its own, so several scalings can happen in one event; width
			// passes the factor first and 1.0 second, height the reverse.
			private void scaleRealizers(CaldeniaWindow window, MouseWheelEvent e, boolean scaleNodeWidth, boolean scaleEdgeWidth, boolean scaleNodeHeight, boolean scaleEdgeHeight) {
				final Network currentNetwork = window.getMediator().getActiveNetwork();
				double scaleFactor = SCALINGSTEP;
				if (e.getWheelRotation() > -1) {
					scaleFactor = 1d / SCALINGSTEP;
				}
				if (scaleNodeWidth) {
					RealizerScaling.scaleNodeRealizer(currentNetwork, scaleFactor, 1.0d);
				} 
				if (scaleNodeHeight) {
					RealizerScaling.scaleNodeRealizer(currentNetwork, 1.0d, scaleFactor);
				}
				if (scaleEdgeWidth) {
					RealizerScaling.scaleEdgeRealizer(currentNetwork, scaleFactor, 1.0d);
				} 
				if (scaleEdgeHeight) {
					RealizerScaling.scaleEdgeRealizer(currentNetwork, 1.0d, scaleFactor);
				}
			}
		};
	}

	/**
	 * Passing null detaches the listener and leaves the combo box showing its last value.
	 */
	public void setActiveView(ce newView) {
		if (view != null) {
			view.r().removeMouseWheelListener(mouseWheelListener);
		}
		this.view = newView;
		if (view != null) {
			view.r().addMouseWheelListener(mouseWheelListener);
			updateZoom();
		}
	}

	/**
	 * The box ignores a value equal to the one it already shows, so repeated calls are cheap.
	 */
	public void updateZoom() {
		if (view != null) {
			zoomBox.updateZoom(view.z());
		}
	}

	public ce getGraph2DView() {
		return view;
	}

	public JComboBox getZoomBox() {
		return zoomBox;
	}

	/**
	 * Returns true whenever a view exists, even if the step lookup leaves the value unchanged at
	 * the top step.
	 */
	@Action
	public boolean doZoomIn() {
		if (view == null) {
			return false;
		}
		double currentZoom = view.z();
		double newZoom = getZoomStepIn(currentZoom);
		doZoom(newZoom);
		return true;
	}

	@Action
	public boolean doZoomOut() {
		if (view == null) {
			return false;
		}
		double currentZoom = view.z();
		double newZoom = getZoomStepOut(currentZoom);
		doZoom(newZoom);
		return true;
	}

	@Action
	public boolean doZoomOriginal() {
		if (view == null) {
			return false;
		} else {
			doZoom(1.0);
			return true;
		}
	}

	/**
	 * The only caller here that passes true to ZoomCommand.
	 */
	@Action
	public void doFitContent() {
		if (view == null) {
			return;
		}

		final ZoomCommand command = new ZoomCommand(this, view, true);
		command.startExecute();
		command.executeFitContent();
		command.endExecute();
	}

	/**
	 * Temporarily makes the network's view active so the no-argument version acts on it, calls t()
	 * on that view, then restores the previous view; the listener moves and the box refreshes with
	 * each switch.
	 */
	public void doFitContent(Network network) {
		ce tmp = this.view;
		setActiveView(mediator.getBundle(network).getView());
		doFitContent();
		mediator.getBundle(network).getView().t();
		setActiveView(tmp);
	}

	/**
	 * Computes the bounding box of all selected nodes and edges, adds a margin
	 * of 3%, and sets the view to this box.
	 */
	public void doZoomToSelection() {
		// The rectangle starts from the first selected node's realizer box and is grown by each
		// further node. With no selected nodes it starts from the realizers of the first edge's
		// c() and d(), and every selected edge realizer is then added.
		final bt graph = mediator.getActiveNetwork().getGraph2D();
		final x sN = graph.selectedNodes();
		final e sE = graph.selectedEdges();

		if (!sN.ok() && !sE.ok()) {
			return;
		}

		Rectangle2D r = null;

		if (sN.ok()) {
			r = graph.getRealizer(sN.node()).getBoundingBox();
			for (sN.next(); sN.ok(); sN.next()) {
				graph.getRealizer(sN.node()).calcUnionRect(r);
			}
		}
		if (sE.ok()) {
			if (r == null) {
				r = graph.getRealizer(sE.edge().c()).getBoundingBox()
						.createUnion(graph.getRealizer(sE.edge().d()).getBoundingBox());
			}
			for (; sE.ok(); sE.next()) {
				graph.getRealizer(sE.edge()).calcUnionRect(r);
			}

		}
		// The margin is 3% of the larger side, added on every side: a 200 by 100 box gains 6 on
		// each side and becomes 212 by 112.
		final double margin = 0.03;
		final double absHorMargin = margin * Math.max(r.getWidth(), r.getHeight());
		final double absVertMargin = margin * Math.max(r.getWidth(), r.getHeight());

		r = new Rectangle2D.Double(r.getMinX() - absHorMargin, r.getMinY() - absVertMargin, r.getWidth() + 2 * absHorMargin, r.getHeight() + 2 * absVertMargin);

		view.b(r.getX(), r.getY(), r.getWidth(), r.getHeight());
		view.B().updateViews();
	}

	/**
	 * Zooms and scrolls the current view to the area defined by x, y, width and
	 * height.
	 * 
	 * @param x
	 *            the x-position of the area
	 * @param y
	 *            the y-position of the area
	 * @param width
	 *            the width of the area
	 * @param height
	 *            the height of the area
	 */
	public void doZoomToArea(double x, double y, double width, double height) {
		if (view == null) {
			return;
		}

		final ZoomCommand command = new ZoomCommand(this, view, false);
		command.startExecute();
		command.executeZoomToArea(x, y, width, height);
		command.endExecute();
	}

	/**
	 * Sets the zoom factor of the current view.
	 * 
	 * @param newZoom
	 *            the new zoom factor
	 */
	public void doZoom(double newZoom) {
		if (view == null) {
			return;
		}

		final ZoomCommand command = new ZoomCommand(this, view, false);
		command.startExecute();
		command.executeZoom(newZoom);
		command.endExecute();
	}

	/**
	 * The zoom is anchored at the pointer coordinates, and view.x() runs after the command
	 * completes.
	 */
	public void doMouseZoom(int zoomtype, int x, int y) {
		double newZoom = zoomtype == ZOOM_IN ? getZoomStepIn(view.z()) : getZoomStepOut(view.z());
		final ZoomCommand command = new ZoomCommand(this, view, false);
		command.startExecute();
		command.executeZoom(newZoom, x, y);
		command.endExecute();
		view.x();
	}

	/**
	 * Walks from the last step down, keeping each step above the current value until one is at or
	 * below it. With ascending steps {0.5, 1, 2}, 1 gives 2, 0.7 gives 1, and 2 or more stays
	 * unchanged.
	 */
	private static double getZoomStepIn(double currentZoom) {
		double[] steps = ConfigurationManager.getZoomSteps();

		double newZoom = currentZoom;
		for (int i = steps.length - 1; i >= 0; --i) {
			if (steps[i] <= currentZoom) {
				break;
			}
			newZoom = steps[i];
		}
		return newZoom;
	}

	/**
	 * Mirror of getZoomStepIn: with {0.5, 1, 2}, 1 gives 0.5, 1.5 gives 1, and 0.5 or less stays
	 * unchanged.
	 */
	private static double getZoomStepOut(double currentZoom) {
		double[] steps = ConfigurationManager.getZoomSteps();
		double newZoom = currentZoom;
		for (int i = 0; i < steps.length; ++i) {
			if (steps[i] >= currentZoom) {
				break;
			}
			newZoom = steps[i];
		}
		return newZoom;
	}

	/**
	 * Item 0 is always the current value as a percentage, followed by each configured step.
	 */
	class ZoomBox extends JComboBox {

		private static final long serialVersionUID = 8875135980183695213L;
		/**
		 * Starts at 0 so the constructor's updateZoom(1.0) fills the list instead of returning
		 * early.
		 */
		private double currentZoom = 0d;

		public ZoomBox() {
			super();
			setBorder(BorderFactory.createEmptyBorder(0, 0, 1, 1));
			setEditable(false);
			updateZoom(1.0);
			addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					Object item = getSelectedItem();
					// Refilling the list and setSelectedIndex(0) fire this listener with a null
					// item or index 0; returning there keeps a refresh from triggering a zoom.
					if (item == null || getSelectedIndex() == 0) {
						return;
					}
					try {
						// A percent string such as "150%" parses to 1.5; text that fails to parse
						// is ignored.
						Number value = NumberFormat.getPercentInstance().parse(item.toString());
						doZoom(value.doubleValue());
					} catch (ParseException pe) {
						// just leave it
					}
				}
			});//addActionListener()
			// Widened by 10 pixels after the initial items are in, then fixed as both minimum and
			// preferred size.
			Dimension d = new Dimension(getPreferredSize().width + 10, getPreferredSize().height);
			setMinimumSize(d);
			setPreferredSize(d);
		}

		final void updateZoom(double zoom) {
			if (zoom == currentZoom) {
				return;
			}
			currentZoom = zoom;
			final double[] steps = ConfigurationManager.getZoomSteps();
			removeAllItems();
			// One row per step plus the current-value row, so the whole list shows without
			// scrolling.
			setMaximumRowCount(steps.length + 1);
			NumberFormat nf = NumberFormat.getPercentInstance();
			// Without grouping, 12.5 formats as "1250%", which the percent parser reads back as
			// the same value.
			nf.setGroupingUsed(false);
			addItem(nf.format(currentZoom));
			for (double t : steps) {
				addItem(nf.format(t));
			}
			setSelectedIndex(0);
		}

	}

}//eof class Zoomer
