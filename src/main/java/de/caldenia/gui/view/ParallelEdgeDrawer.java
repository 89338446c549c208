/*
 * Lays out the edge lists held in a ParallelEdgesMap so that the edges of one list are spread side
 * by side. It does this by giving their ports matching sideways offsets, and for lists handled by
 * drawLoops it adds and places one bend above the node. The constructor links the map back to this
 * drawer, and drawEdges sends each list to the loop, single-edge or parallel layout. The enabled
 * flag and multiEdgeDistance are static, so all instances share them, and every constructor resets
 * them to true and to the configured general.multiEdgeDistance. While disabled, redraw() undoes
 * the offsets and loop bends instead of drawing.
 */
package de.caldenia.gui.view;

import de.caldenia.util.ConfigurationManager;
import de.caldenia.util.ParallelEdgesMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.calderio.graphml.P.aB;
import org.calderio.graphml.P.ce;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

public class ParallelEdgeDrawer {

	private final ParallelEdgesMap parallelEdgesMap;
	private final ce view;
	private static boolean enabled;
	private static double multiEdgeDistance;


	/**
	 * Returns true only when the stored value changes; an equal value leaves it untouched and
	 * returns false. The new distance takes effect at the next redraw.
	 */
	public static boolean setMultiEdgeDistance(double newMultiEdgeDistance) {
		if (multiEdgeDistance != newMultiEdgeDistance) {
			multiEdgeDistance = newMultiEdgeDistance;
			return true;
		}
		else {
			return false;
		}
	}

	public static double getMultiEdgeDistance() {
		return multiEdgeDistance;

	}

	public static void setEnabled(boolean newEnabled) {
		enabled = newEnabled;
	}

	public static boolean isEnabled() {
		return enabled;
	}


	public ParallelEdgeDrawer(ParallelEdgesMap parallelEdgesMap, ce view) {
		enabled = true;
		this.parallelEdgesMap = parallelEdgesMap;
		this.view = view;
		parallelEdgesMap.setDrawer(this);
		multiEdgeDistance = ConfigurationManager.getConfig().getDouble("general.multiEdgeDistance");

	}


	private void drawEdges(LinkedList edgeList) {
		if (edgeList == null || edgeList.isEmpty()) {
			return;
		}
		// A list goes to drawLoops when e() holds for its first edge. A lone edge with no bends
		// has both ports set back to (0, 0); if it has bends, it is left alone.
		if (((d) edgeList.getFirst()).e())
			drawLoops(edgeList);
		else if (edgeList.size() == 1) { // single edge
			d edge = (d)edgeList.getFirst();
			if(view.B().getRealizer(edge).bendCount() == 0) {
				view.B().getRealizer(edge).getSourcePort().b(0.0, 0.0);
				view.B().getRealizer(edge).getTargetPort().b(0.0, 0.0);
			}
		}
		else
			drawParallelEdges(edgeList);
	}

	private void drawParallelEdges(LinkedList edgeList) {
		q refNode;
		q oppNode;
		double angle = 0;
		double fi;
		double  comp, x, y, x1, y1, x0, y0;
		double minDistance;
		double offset, offsetStep;
		double length1, length2;
		// check for existence of unbent edges
		int numUnbent = 0;
		for (d e: (LinkedList<d>) edgeList) {
			if (view.B().getRealizer(e).bendCount() == 0) {
				numUnbent++;
			}
		}
		// With at most one unbent edge there is nothing to spread; bent edges keep their ports and
		// never take a slot in the loop below.
		if (numUnbent <= 1) {
			// nothing to do
			return;
		}
		// compute relevant data
		refNode = parallelEdgesMap.getReferenceNode(edgeList);
		d first = (d)edgeList.getFirst();
		q n1 = first.a(refNode);
		oppNode = n1;
		x1 = view.B().getCenterX(refNode);
		y1 = view.B().getCenterY(refNode);
		x0 = view.B().getCenterX(oppNode);
		y0 = view.B().getCenterY(oppNode);
		y = y1 - y0;
		x = x1 - x0;
		// The six cases amount to atan2(x, y) mapped into [0, 2π): for example x = 0 with y < 0
		// gives π, and x < 0 with y = 0 gives 3π/2, while equal centres give 0. fi adds a quarter
		// turn, so (sin fi, cos fi) is perpendicular to the vector (x, y) between the two centres.
		if ((x == 0) && (y >= 0))
			angle = 0;
		if ((x == 0) && (y < 0))
			angle = Math.PI;
		if ((x > 0) && (y >= 0))
			angle = Math.PI / 2 - Math.atan(y / x);
		if ((x > 0) && (y < 0))
			angle = Math.PI / 2 + Math.atan(- y / x);
		if ((x < 0) && (y >= 0))
			angle = (3 * Math.PI) / 2 + Math.atan(y / (- x));
		if ((x < 0) && (y < 0))
			angle = (3 * Math.PI) / 2 - Math.atan((- y) / (- x));
		fi = angle + Math.PI / 2;
		// compute the width over which the parallel edges are spread
		length1 = view.B().getRealizer(refNode).getWidth();
		length2 = view.B().getRealizer(refNode).getHeight();
		// comp is 0.9 times the smaller of the two nodes' extents, each measured as sqrt((sin
		// fi·width)² + (cos fi·height)²), so the spread fits within the narrower node; minDistance
		// then caps it at numUnbent × multiEdgeDistance.
		comp = Math.min(Math.sqrt(Math.pow(Math.sin(fi)*length1,2) + Math.pow(Math.cos(fi)*length2,2)), Math.sqrt(Math.pow(Math.sin(fi)*view.B().getRealizer(oppNode).getWidth(),2)+Math.pow(Math.cos(fi)*view.B().getRealizer(oppNode).getHeight(),2))) * 0.9;
		minDistance = comp > (numUnbent) * multiEdgeDistance ? (numUnbent) * multiEdgeDistance : comp;
		// offset counts the unbent edges handled so far
		offset = 0;
		// numUnbent is at least 2 here, so positions run evenly from -minDistance/2 to
		// +minDistance/2. Example: 3 unbent edges, multiEdgeDistance 10 and comp 50 give
		// minDistance 30, step 15 and positions -15, 0, 15.
		offsetStep = minDistance / (double)(numUnbent-1);
		for (d e: (LinkedList<d>) edgeList) {
			if (view.B().getRealizer(e).bendCount() == 0) {
				double position = -minDistance / 2.0 + offset * offsetStep;

				if (enabled) {

					// Source and target ports get the same offset, position times the
					// perpendicular unit vector, so each edge moves sideways to the line between
					// the centres.
					view.B().getRealizer(e).getSourcePort().b(position * Math.sin(fi),position * Math.cos(fi));
					view.B().getRealizer(e).getTargetPort().b(position * Math.sin(fi),position * Math.cos(fi));
				}
				else {
					// While disabled, unbent edges are set back to (0, 0) rather than spread.
					view.B().getRealizer(e).getSourcePort().b(0.0, 0.0);
					view.B().getRealizer(e).getTargetPort().b(0.0, 0.0);
				}
				offset++;
			}
		}
	}


	private void drawLoops(LinkedList edgeList) {
		final d first = (d)edgeList.getFirst();
		// Height and centre come from the node returned by first.c(); every edge of the list is
		// placed around it.
		double height = view.B().getRealizer(((d)first).c()).getHeight();
		double centerNodeX = view.B().getRealizer(((d)first).c()).getCenterX();
		double centerNodeY = view.B().getRealizer(((d)first).c()).getCenterY();
		int count = 0;
		aB eD;
		int numEdges  = edgeList.size();
		double loopWidth = (numEdges - 1) * multiEdgeDistance / 2.0;
		double offset, offsetStep;

		for (d loop: (LinkedList<d>) edgeList) {

			eD = view.B().getRealizer(loop);
			offset = 0;

			// Edges sit multiEdgeDistance apart when numEdges × multiEdgeDistance is below 80% of
			// the node height; otherwise they are squeezed into 70% of the height, with loopWidth
			// set to 0.35 × height. Example: 2 edges, distance 10 and height 40 give 20 < 32, so
			// offset 15 and step 10, port values 10 and 20, and loop heights 56 and 66.
			if (numEdges * multiEdgeDistance < height * .8d) {
				offset = 1.5 * multiEdgeDistance;
				offsetStep = multiEdgeDistance;
			}
			else {
				loopWidth = height * .35d;
				offsetStep = (height * .7d) / Math.max(numEdges - 1, 1);
				offset = offsetStep;

			}


			eD.getSourcePort().a(-loopWidth + offset + count*offsetStep);
			eD.getTargetPort().a(-loopWidth + offset + count*offsetStep);
			double loopHeight = height * 1.4d + count*offsetStep;
			// An edge with no bends gets one. Only an edge with exactly one bend is placed, at the
			// node's centre X and loopHeight above its centre; edges with more bends stay as they
			// are and do not advance count.
			if (eD.bendCount() == 0) {
				eD.appendBend(0, 0);
			}
			if (eD.bendCount() == 1) {
				eD.getBend(0).a(centerNodeX, centerNodeY - loopHeight);
				count++;
			}

		}


	}

	private static final Logger logger = Logger.getLogger(ParallelEdgeDrawer.class);

	public void redraw() {
		logger.trace("redrawing links");
		// A disabled drawer undoes earlier layouts instead of drawing; unlike the other redraw
		// overloads, this one ends by refreshing the views.
		if (!enabled) {
			disableParallelDraw();
			return;
		}

		Iterator lists = parallelEdgesMap.getEdgeLists().iterator();
		while (lists.hasNext()) {
			drawEdges((LinkedList)lists.next());
		}
		view.B().updateViews();
	}

	/**
	 * Resets the port offsets of all edges in the view and removes bends from loops
	 */
	public void disableParallelDraw() {
		Iterator edges;
		d currEdge;
		aB eR;
		Iterator lists = parallelEdgesMap.getEdgeLists().iterator();
		while (lists.hasNext()) {
			edges = ((LinkedList)lists.next()).iterator();
			while (edges.hasNext()) {
				currEdge = (d) edges.next();
				eR = view.B().getRealizer(currEdge);
				eR.getSourcePort().b(0.0, 0.0);
				eR.getTargetPort().b(0.0, 0.0);
				// Only edges where e() holds and that carry exactly one bend lose it, which is the
				// shape drawLoops leaves behind.
				if (currEdge.e() && eR.bendCount() == 1) {
					eR.removeBend(eR.getBend(0));
				}
			}
		}
		view.B().updateViews();
	}

	/**
	 * Lays out only the list for this node pair and does not refresh the views.
	 */
	public void redraw(q node1, q node2) {
		if (!enabled) {
			return;
		}
		drawEdges(parallelEdgesMap.getEdgeList(node1, node2));
	}

	public void redraw(q node) {
		if (!enabled) {
			return;
		}
		Iterator it = parallelEdgesMap.getEdgeLists(node).iterator();
		while (it.hasNext()) {
			drawEdges((LinkedList)it.next());
		}
	}

	public void redraw(x node) {
		if (!enabled) {
			return;
		}
		LinkedList currentList;
		// Records the lists already drawn, so a list reached through several nodes of the cursor
		// is laid out once; the loop calls node.next() until node.ok() is false.
		HashMap listFlags = new HashMap();
		while (node.ok()) {
			Iterator it = parallelEdgesMap.getEdgeLists(node.node()).iterator();
			while (it.hasNext()) {
				currentList = (LinkedList)it.next();
				if (listFlags.containsKey(currentList)) {
					continue;
				}
				drawEdges(currentList);
				listFlags.put(currentList, Boolean.TRUE);
			}
			node.next();
		}
	}

}
