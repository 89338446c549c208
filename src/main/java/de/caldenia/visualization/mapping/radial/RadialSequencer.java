/*
 * Computes a circular order of a network's nodes and an angle for each one. The work runs lazily
 * when getNodeSequence or getNodeAngles first finds its result missing, so setModel and setScope
 * must come first, and setEdgeWeight too for the COMPLETE and IMPROVE scopes. COMPLETE builds a
 * new order with BBCircularSequencer. IMPROVE sifts the current angular order on an undirected
 * copy of the graph. EQUALIZE keeps the current order but spaces the nodes evenly, and ALIGN only
 * reads angles from the current positions. clear releases the node map and drops the model, so
 * setModel is needed again before the next computation.
 */
package de.caldenia.visualization.mapping.radial;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;
import de.caldenia.util.UnderlyingUndirectedGraph;
import de.caldenia.visualization.mapping.ProminenceModel;

import java.awt.Point;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.calderio.graphml.N.E;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

public class RadialSequencer {

	private ProminenceModel model;
	A_2 nodeAngles;
	private List nodeSequence;
	private RadialVisualization.Scope scope;
	private AttributeInterface edgeWeight;
	private Point center;

	/**
	 * Runs at the start of every computation; it also replaces center with a new point at (0, 0),
	 * and position-derived angles are then measured around that point.
	 */
	protected void init() {
		nodeSequence = new LinkedList();
		nodeAngles = model.getNetwork().getGraph2D().createNodeMap();
		center = new Point();
	}

	public void clear() {
		nodeSequence = null;
		if (nodeAngles != null) {
			model.getNetwork().getGraph2D().disposeNodeMap(nodeAngles);
			nodeAngles = null;
		}
		model = null;
		edgeWeight = null;
		center = null;
	}

	protected void computeNodeSequence() {
		init();
		switch (scope) {
		case COMPLETE:
			BBCircularSequencer bbseq = new BBCircularSequencer();
			bbseq.setNetwork(model.getNetwork());
			bbseq.setEdgeWeight(new UnconfirmedEdgeWeightWrapper(edgeWeight));
			bbseq.doLayout();
			nodeSequence = bbseq.getLayout();
			// angles
			calculateEquidistantAngles(nodeSequence);
			break;
		case IMPROVE:
			// get initial sequence
			UnderlyingUndirectedGraph ug = new UnderlyingUndirectedGraph(model.getNetwork());
			h edgeWeightMap = ug.getAccumulatedEdgeWeight(new UnconfirmedEdgeWeightWrapper(edgeWeight));
			// IMPROVE and EQUALIZE read the current angles first and sort all nodes by them to get
			// the starting order.
			calculateAnglesFromPositions();
			nodeSequence.addAll(Arrays.asList(model.getNetwork().getGraph2D().getNodeArray()));
			Collections.sort(nodeSequence, new NodeAngleComparator(this));
			List modifiedSequence = new LinkedList();
			for (Iterator iter = nodeSequence.iterator(); iter.hasNext();) {
				q realNode = (q) iter.next();
				// Sifting works on the undirected copy, so nodes are translated to their copies
				// here and back to originals afterwards.
				modifiedSequence.add(ug.getCopy(realNode));
			}

			// sift nodes
			CircularSifting cs = new CircularSiftingSimplified();
			cs.setGraph(ug.getGraphCopy(), edgeWeightMap);
			cs.setInitalLayout(modifiedSequence);
			cs.doLayout();
			List siftedSequence = cs.getLayout();
			cs.cleanUp();
			nodeSequence = new LinkedList();
			for (Iterator iter = siftedSequence.iterator(); iter.hasNext();) {
				nodeSequence.add(ug.getOriginal((q) iter.next()));
			}
			// compute angles from sequence
			int i = 0;
			// The sifted order gets plain equal steps of 2π/n, with no special slot for a hub
			// node.
			double step = Math.PI * 2.0 / nodeSequence.size();
			for (Iterator iter = nodeSequence.iterator(); iter.hasNext();) {
				q tNode = (q) iter.next();
				nodeAngles.setDouble(tNode, i * step);
				i++;
			}
			break;
		case EQUALIZE:
			// get initial sequence
			calculateAnglesFromPositions();
			nodeSequence.addAll(Arrays.asList(model.getNetwork().getGraph2D().getNodeArray()));
			Collections.sort(nodeSequence, new NodeAngleComparator(this));
			// compute new angles
			calculateEquidistantAngles(nodeSequence);
			break;
		case ALIGN:
			// just derive angles from positions - including gaps between nodes
			calculateAnglesFromPositions();
			break;
		default:
			break;
		}

	}

	/**
	 * Returns the sequence of nodes.
	 * 
	 * @return a List
	 */
	public List getNodeSequence() {
		if (nodeSequence == null) {
			computeNodeSequence();
		}
		return nodeSequence;
	}

	public A_2 getNodeAngles() {
		if (nodeAngles == null) {
			computeNodeSequence();
		}
		return nodeAngles;
	}

	/**
	 * executes the selected scope at the next layout run
	 * 
	 * @param scope
	 *            The scope to set.
	 */
	public void setScope(RadialVisualization.Scope scope) {
		this.scope = scope;
	}

	/**
	 * The edge weight is used for node sequence calculation
	 * 
	 * @param edgeWeight
	 *            The edgeWeight to set.
	 */
	public void setEdgeWeight(AttributeInterface edgeWeight) {
		this.edgeWeight = edgeWeight;
	}

	public void setModel(ProminenceModel model) {
		this.model = model;
	}

	public void setCenter(Point center) {
		this.center = center;
	}

	private void calculateEquidistantAngles(List nodeSequence) {
		// With exactly one maximum node, that node gets angle 0 and the others share the full
		// circle, e.g. 5 nodes with one hub gives steps of π/2.
		int dividor = nodeSequence.size();
		boolean hasCenter = false;
		if (model.getMaximumNodes().size() == 1) {
			hasCenter = true;
			dividor--;
		}
		double step = Math.PI * 2.0 / dividor;
		double angle = 0;
		for (Iterator iter = nodeSequence.iterator(); iter.hasNext();) {
			q tNode = (q) iter.next();
			if (hasCenter && model.getMaximumNodes().contains(tNode)) {
				nodeAngles.setDouble(tNode, 0);
			} else {
				nodeAngles.setDouble(tNode, angle);
				angle += step;
			}
		}
	}

	private void calculateAnglesFromPositions() {
		bt graph = model.getNetwork().getGraph2D();
		for (x nc = graph.nodes(); nc.ok(); nc.next()) {
			double val = 0.0;
			double xn = graph.getCenterX(nc.node()) - center.getX();
			double yn = graph.getCenterY(nc.node()) - center.getY();

			// Angles run clockwise in screen terms from the positive y axis and lie in [0, 2π):
			// (0, 1) gives 0, (1, 1) gives π/4, (1, 0) gives π/2, (0, -1) gives π and (-1, 0)
			// gives 3π/2.
			if (xn == 0 && yn >= 0)
				val = 0;
			if (xn == 0 && yn < 0)
				val = Math.PI;
			if (xn > 0 && yn >= 0)
				val = Math.PI / 2 - Math.atan(yn / xn);
			if (xn > 0 && yn < 0)
				val = Math.PI / 2 + Math.atan(-yn / xn);
			if (xn < 0 && yn >= 0)
				val = 3 * Math.PI / 2 + Math.atan(yn / -xn);
			if (xn < 0 && yn < 0)
				val = 3 * Math.PI / 2 - Math.atan(-yn / -xn);

			nodeAngles.setDouble(nc.node(), val);
		}
	}

	static class NodeAngleComparator implements Comparator {
		final RadialSequencer sequencer;

		NodeAngleComparator(RadialSequencer sequencer) {
			this.sequencer = sequencer;
		}

		/**
		 * Orders nodes by ascending angle; a NaN angle compares neither greater, equal nor less
		 * and yields 0.
		 */
		public int compare(Object o1, Object o2) {
			q n1 = (q) o1;
			q n2 = (q) o2;
			double angle1 = sequencer.nodeAngles.getDouble(n1);
			double angle2 = sequencer.nodeAngles.getDouble(n2);
			int result = 0;
			if (angle1 > angle2)
				result = 1;
			if (angle1 == angle2)
				result = 0;
			if (angle1 < angle2)
				result = -1;
			return result;
		}
	}

	/**
	 * Reports the edge weights of the given attribute, halving them for edges that are neither
	 * confirmed nor selected, e.g. 4.0 becomes 2.0.
	 */
	public static class UnconfirmedEdgeWeightWrapper extends E {
		
		private final double unconfirmedEdgeWeightFactor = 0.5;
		private final b map;
		private final Network network;
		
		public UnconfirmedEdgeWeightWrapper(AttributeInterface edgeWeight) {
			this.network = edgeWeight.getManager().getNetwork();
			this.map = edgeWeight.getDataMap();
		}

		@Override
		public double getDouble(Object forObj) {
			double result =  map.getDouble(forObj);
			if (!(network.isConfirmed((d) forObj)||network.getGraph2D().isSelected((d) forObj))) {
				return result*unconfirmedEdgeWeightFactor;
			} else {
				return result;
			}
		}

	}
}
