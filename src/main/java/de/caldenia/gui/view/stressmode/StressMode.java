/*
 * Runs stress minimization while a node is dragged. A graph listener flags structural changes, and
 * activation compares view.B() with the graph that was last set up. The first drag event on a hit
 * node either rebuilds the handler, restarting it and moving the listener to view.B(), when
 * anything changed, or starts a stress drag. Later drag events continue the minimization, and
 * release ends the drag and rearms the next one.
 */
package de.caldenia.gui.view.stressmode;

import de.caldenia.gui.view.AnalysisMode;
import de.caldenia.gui.window.CaldeniaWindow;

import java.awt.event.MouseEvent;

import org.apache.log4j.Logger;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.l;
import org.calderio.graphml.h.o;
import org.calderio.graphml.h.q;

/**
 * implements stress-minimization methods
 * 
 * 
 */
public class StressMode extends AnalysisMode {

	private static final Logger logger = Logger.getLogger(StressMode.class);

	private boolean drag;

	private boolean doneDrag;

	private boolean firstDrag = true;

	private final StressModeHandler stressHandler;

	private StressModeOptionsDialog optionsDiag;

	private final CaldeniaWindow window;

	private bt m_graph;

	/**
	 * graph listener to check whether structure changes
	 */
	private final o m_graphListener;

	/**
	 * set by external class to temporarily ignore graph-changes (i.e. for
	 * reducing outside changes)
	 */
	boolean b_ignoreGraphEvents = false;

	/**
	 * set if graph object changes
	 */
	private boolean b_graphChanged = false;

	/**
	 * set if graph object changes topologically
	 */
	boolean b_graphStructureChanged = false;

	private boolean b_settingUpCore = false;
	

	/**
	 * node hit by the last left mouse press
	 */
	private q hitNode;

	/**
	 * constructor
	 * 
	 * @param window
	 */
	public StressMode(final CaldeniaWindow window) {
		super(window);
		stressHandler = new StressModeHandler(window.getMediator(), this);
		this.window = window;
		// Only the listed event codes set the structure flag, and none do while
		// b_ignoreGraphEvents is set.
		m_graphListener = new o() {

			@Override
			public void onGraphEvent(l event) {

				if (!b_ignoreGraphEvents) {
					if (event.a() == 5 || event.a() == 3 || event.a() == 1 || event.a() == 0 || event.a() == 10 || event.a() == 11) {
						b_graphStructureChanged = true;
					}
				}
			}
		};
	}

	/**
	 * set to ignore graph-changes (i.e. for reducing outside changes)
	 * 
	 * @param b_ignore
	 */
	public void ignoreGraphEvents(boolean b_ignore) {
		this.b_ignoreGraphEvents = b_ignore;
	}

	/**
	 * updated shortest paths
	 */
	public void updatedShortestPaths() {
		// Clearing all three lets the next first drag start a stress drag instead of repeating
		// setup.
		b_graphChanged = false;
		b_graphStructureChanged = false;
		b_settingUpCore = false;

	}

	/**
	 * shows options dialog
	 */
	public void showOptions() {
		if (isActive()) {
			if (optionsDiag != null) {
				optionsDiag.setVisible(true);
			}
		}

	}

	@Override
	public void activate(boolean setActive) {
		super.activate(setActive);
		if (setActive) {
			stressHandler.setView(view);

			if (optionsDiag == null) {
				optionsDiag = new StressModeOptionsDialog(window.getMediator(), stressHandler, this);
			}

			// Compared by identity; on first activation m_graph is null, so a non-null view.B()
			// marks the graph as changed.
			if (view.B() != m_graph) {
				b_graphChanged = true;
			} else {
				b_graphChanged = false;
			}

		} else {
			stressHandler.stopMode();
		}
	}

	@Override
	public void mousePressedLeft(double x, double y) {
		if (isActive()) {
			hitNode = getHitInfo(x, y).i();
			super.mousePressedLeft(x, y);
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (!isActive()) {
			return;
		}

		super.mouseDragged(e);

		if (firstDrag) {

			if (hitNode != null) {

				// While b_settingUpCore is set, drag events of this gesture do nothing further,
				// and no drag starts until updatedShortestPaths clears the flags.
				if (b_graphChanged || b_graphStructureChanged) {
					/*
					 * if graph changed re-setup core
					 */
					if (!b_settingUpCore) {
						b_settingUpCore = true;

						stressHandler.stopMode();
						stressHandler.startMode();
						if (m_graph != null) {
							m_graph.removeGraphListener(m_graphListener);
						}
						m_graph = view.B();
						m_graph.addGraphListener(m_graphListener);

					}
				} else {
					/*
					 * else start stress drag
					 */
					stressHandler.startDrag();
					drag = true;
					firstDrag = false;
				}
			}
		}

		if (drag) {
			// Each drag event calls view.d(0) and one continuation; DISTANCE mode also counts it
			// as an iteration.
			view.d(0);
			stressHandler.continueStressMin();
			if (stressHandler.e_moveMode == StressModeHandler.MOVE_CRITERIA.DISTANCE) {
				stressHandler.incrementIterationCount();
			}
			doneDrag = true;
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (!isActive()) {
			return;
		}

		super.mouseReleased(e);

		// stopDrag runs only if at least one continuation happened; firstDrag is rearmed so the
		// next press can start again.
		drag = false;
		if (doneDrag) {
			stressHandler.stopDrag();
			doneDrag = false;
		}
		firstDrag = true;
	}

}
