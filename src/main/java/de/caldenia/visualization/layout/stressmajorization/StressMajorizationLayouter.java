package de.caldenia.visualization.layout.stressmajorization;

import de.caldenia.visualization.layout.ProcrustesAnalysis;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.calderio.graphml.planarity.y;
import org.calderio.graphml.h.c;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.i.t;
import org.calderio.graphml.multistage.P;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.i;
import org.calderio.graphml.multistage.k;

/**
 * Layouter that computes node positions by stress majorization. In the online
 * (dynamic) mode, the positions of nodes that are not new are stabilized
 * according to the selected online method and stability.
 */
public class StressMajorizationLayouter extends i {

	public StressMajorizationLayouter() {
		// Set the arrangement mode of the component layouter
		k componentLayouter = (k) getComponentLayouter();
		componentLayouter.a((byte) 5);

		setSelfLoopLayouterEnabled(false);
	}

	public void setDynamicMode(int dynamicMode) {
		this.dynamicMode = dynamicMode;
	}
	public void setOnlineMethod(int onlineMethod) {
		this.onlineMethod = onlineMethod;
	}
	public void setStability(double stability) {
		this.stability = stability;
	}
	public void setFixedXCoordinates(boolean fixedXCoordinates) {
		this.fixedXCoordinates = fixedXCoordinates;
	}
	public void setFixedYCoordinates(boolean fixedYCoordinates) {
		this.fixedYCoordinates = fixedYCoordinates;
	}
	public void setDefaultEdgeLength(double defaultEdgeLength) {
		this.defaultEdgeLength = defaultEdgeLength;
	}

	public double getOverallStress() {
		return overallStress;
	}

	private double qualityStress = 0;
	public double getQualityStress() {
		return qualityStress;
	}
	/**
	 * Returns the quality stress of the specified layouted graph,
	 * which is the weighted sum of the squared differences between the
	 * graph-theoretic node distances and their respective euclidean center
	 * distances.
	 * Unlike the objective stress, the quality stress does not depend on
	 * the stability or the fixed coordinates.
	 * @param g The layouted graph.
	 */
	private double getQualityStress(Y g) {
		// Each pair is counted once, with unscaled weights, so stability and fixed axes do not
		// affect this value.
		double qualityStress = 0.0;

		q[] nodeArray = g.getNodeArray();

		double distances[] = new double[g.nodeCount()];

		// check if we should use edge lengths
		double edgeLengths[] = null;
		c edgeLengthDp = g.getDataProvider("EdgeLength");
		if (edgeLengthDp != null) {
			edgeLengths = new double[g.edgeCount()];
			e edges = g.edges();
			while (edges.ok()) {
				d edge = edges.edge();
				// edgeLengths is indexed by edge.b() and sized by edgeCount.
				edgeLengths[edge.b()] = edgeLengthDp.getDouble(edge);
				if (edgeLengths[edge.b()] < 0.0) {
					throw new RuntimeException("Negative edge length");
				}
				if (Double.isNaN(edgeLengths[edge.b()])) {
					throw new RuntimeException("Edge length is NaN");
				}
				edges.next();
			}
		}

		for (int i = 0; i < g.nodeCount(); i++) {
			q v = nodeArray[i];
			if (edgeLengths != null) {
				y.a(g, v, false, edgeLengths,
				distances);
			} else {
				y.a(g, v, false, distances);
			}

			for (int j = i + 1; j < g.nodeCount(); j++) {
				q w = nodeArray[j];
				double graphDistance = distances[j];
				// A disconnected pair has no finite target, so the layout is rejected.
				if (graphDistance == Double.POSITIVE_INFINITY)
					throw new RuntimeException("Connected graph expected");

				if (edgeLengths == null) {
					// Without "EdgeLength", distances count hops and are scaled to layout units.
					graphDistance *= defaultEdgeLength;
				}
				double weight = 1.0 / (graphDistance * graphDistance);
				double d = g.getCenter(v).a(g.getCenter(w));
				double stressTerm = d - graphDistance;
				qualityStress += weight * stressTerm * stressTerm;
			}
		}

		return qualityStress;
	}

	public int getMaxNumberOfIterations() {
		return maxNumberOfIterations;
	}

	@Override
	public P calcLayout(Y g) {
		// These totals accumulate over every doLayoutCore call within one calcLayout, so they are
		// reset here.
		qualityStress = 0;
		maxNumberOfIterations = 0;
		overallStress = 0;
		return super.calcLayout(g);
	}

	@Override
	public void doLayoutCore(Y g) {
		graph = g;

		// Collect new nodes
		kernel.clear();
		newNodeSet.clear();
		c newDp = graph.getDataProvider("isNew");
		if (newDp != null) {
			x nodes = graph.nodes();
			while (nodes.ok()) {
				q node = nodes.node();
				if (newDp.getBool(node))
					newNodeSet.add(node);
				nodes.next();
			}
		}

		debug("Initial");

		// Initialize Procrustes analysis
		if (dynamicMode == StressMajorizationLayouter.ONLINE) {
			// Reference locations must be taken from the old nodes before the centers are
			// overwritten below.
			procrustes = new ProcrustesAnalysis(true, false, true);
			x nodes = g.nodes();
			while (nodes.ok()) {
				q node = nodes.node();
				if (!newNodeSet.contains(node))
					procrustes.addReferenceLocation(node, g.getCenter(node));
				nodes.next();
			}
		}

		// Copy the node positions to the stress majorization kernel.
		if (dynamicMode == StressMajorizationLayouter.ONLINE
				|| fixedXCoordinates || fixedYCoordinates) {
			c positionDp = g.getDataProvider("InitialPosition");

			x nodes = g.nodes();
			while (nodes.ok()) {
				q node = nodes.node();

				double x = g.getCenterX(node);
				double y = g.getCenterY(node);

				// "InitialPosition" overrides the current center as the start position.
				if (positionDp != null) {
					t location = (t) positionDp.get(node);
					x = location.a();
					y = location.b();
				}

				// Outside online mode, only fixed axes keep their value. A free axis starts at 0.
				if (dynamicMode != StressMajorizationLayouter.ONLINE) {
					if (!fixedXCoordinates)
						x = 0;
					if (!fixedYCoordinates)
						y = 0;
				}

				kernel.setPosition(node, x, y);
				nodes.next();
			}
		}

		// Special case: stability ~ 1 - all old nodes will remain and have
		// (almost) their old position
		if (dynamicMode == StressMajorizationLayouter.ONLINE
				&& this.stability > ALMOST_ONE) {

			x nodes = graph.nodes();
			while (nodes.ok()) {
				q node = nodes.node();
				if (!newNodeSet.contains(node)) {
					kernel.setPosition(node, graph.getCenterX(node), graph
					.getCenterY(node));
					kernel.setFixed(node, true);
				}
				nodes.next();
			}

			// Online mode is switched off only for this call so that the pair weights are not
			// scaled by 1 - stability, which would be below 0.0001 here. It is restored so that
			// later online checks still see the right mode.
			dynamicMode = STATIC;
			addSingleGraphStressTerms(graph);
			dynamicMode = ONLINE;
		}
		// Add stress terms for all pairs of nodes (normal case).
		else {
			addSingleGraphStressTerms(g);

			// More stress terms for online aesthetic dynamic layout
			// (depending on the online method)
			if (dynamicMode == StressMajorizationLayouter.ONLINE) {
				if (onlineMethod == StressMajorizationLayouter.ANCHORS
						|| onlineMethod == StressMajorizationLayouter.WEIGHTED_ANCHORS) {
					prepareOldPositionsMethod();
				} else {
					if (onlineMethod == StressMajorizationLayouter.WEIGHTED_EUCLIDEAN_DISTANCES
							|| onlineMethod == StressMajorizationLayouter.UNWEIGHTED_EUCLIDEAN_DISTANCES) {
						addEuclideanStressTerms(g);
					}
				}
			}
		}

		// Pass the fixed-coordinate flags to the kernel
		kernel.setFixedXCoordinates(fixedXCoordinates);
		kernel.setFixedYCoordinates(fixedYCoordinates);

		// --- Stress minimization ---
		kernel.run();
		// The iteration count keeps the maximum over the calls, while the stress is summed.
		maxNumberOfIterations = Math.max(maxNumberOfIterations, kernel
				.getNumberOfIterations());
		overallStress += kernel.getStress();

		q[] nodes = g.getNodeArray();
		for (int i = 0; i < nodes.length; i++) {
			q node = nodes[i];
			// Centers are written back before stabilization, because Procrustes and post-movement
			// read them from the graph.
			g.setCenter(node, kernel.getX(node), kernel.getY(node));
		}

		debug("Stress");

		// Stabilization (if not all old nodes have been fixed there)
		if (dynamicMode == StressMajorizationLayouter.ONLINE
				&& this.stability <= ALMOST_ONE) {
			// Procrustes Analysis (not applied for anchor methods with
			// non-zero stability)
			if ((onlineMethod == StressMajorizationLayouter.ANCHORS || onlineMethod == StressMajorizationLayouter.WEIGHTED_ANCHORS)
					&& this.stability != 0.0) {
				// Nothing to do here :-)
			} else {
				// procrustes is never null here, because online mode always creates it above.
				procrustes.applyAnalysis(graph);
				debug("Procrustes");
			}

			// Post-movement: Move freshly drawn graph towards its initial
			// position
			if (onlineMethod == StressMajorizationLayouter.POST_MOVEMENT) {
				postMovement();
				debug("Post-Movement");
			}
		}

		// Compute the final stress for analysis.
		qualityStress += getQualityStress(g);
	}

	@Override
	public boolean canLayoutCore(Y g) {
		return org.calderio.graphml.f.k.c(g);
	}

	private void postMovement() {
		// Drops the terms and fixed flags left from the main run.
		kernel.clear();

		x nodes = graph.nodes();
		while (nodes.ok()) {
			q node = nodes.node();

			double oldX = graph.getCenterX(node);
			double oldY = graph.getCenterY(node);

			if (!newNodeSet.contains(node)) {
				// Only old nodes are looked up in the initial layout map.
				t initialPos = (t) ((HashMap) procrustes
						.getInitialLayoutMap().get(graph)).get(node);

				double diffX = initialPos.a - oldX;
				double diffY = initialPos.b - oldY;

				// Old nodes move toward their initial position by the stability fraction, then
				// stay fixed. Example: x 100, initial x 200, stability 0.25 gives 125.
				oldX += diffX * stability;
				oldY += diffY * stability;
				graph.setCenter(node, oldX, oldY);

				kernel.setFixed(node, true);
			}
			kernel.setPosition(node, oldX, oldY);
			nodes.next();
		}

		// Only pairs with a new node get terms, and old nodes are fixed, so only new nodes move in
		// this second run.
		addSingleGraphStressTerms(graph, newNodeSet);
		kernel.run();

		final x nodes2 = graph.nodes();
		while (nodes2.ok()) {
			final q node = nodes2.node();
			graph.setCenter(node, kernel.getX(node), kernel.getY(node));
			nodes2.next();
		}
	}

	private void prepareOldPositionsMethod() {
		// Get nodes of graph
		q[] nodes = graph.getNodeArray();

		// For weighted anchors, modify strength of attraction force to
		// cached nodes depending on the distanceToChange-value
		double mout = 0.0;
		for (int i = 0; i < nodes.length; i++) {
			q node = nodes[i];

			if (!newNodeSet.contains(node)) {
				mout = this.stability;
				if (onlineMethod == StressMajorizationLayouter.WEIGHTED_ANCHORS) {
					// Weighted anchors require a "DistanceToChange" provider. Stability 0.5 with
					// value 3 gives weight 1.5.
					mout *= graph.getDataProvider("DistanceToChange").getInt(
							node);
				}

				// The target distance 0 to the node's own pre-layout position acts as an anchor
				// toward it.
				kernel.addDistanceToPointStressTerm(node, graph
						.getCenterX(node), graph.getCenterY(node), 0, mout);
			}
		}
	}

	/**
	 * Add stress terms for all pairs of nodes.
	 */
	private void addSingleGraphStressTerms(Y g) {
		addSingleGraphStressTerms(g, null);
	}

	/**
	 * Add stress terms for pairs of nodes. If <code>subset</code> is given,
	 * only pairs containing at least one node from <code>subset</code> are
	 * considered.
	 * @param g the graph
	 * @param subset the nodes to restrict the pairs to, or null for all pairs
	 */
	private void addSingleGraphStressTerms(Y g, Set subset) {
		q[] nodeArray = g.getNodeArray();

		double distances[] = new double[g.nodeCount()];

		// check if we should use edge lengths
		double edgeLengths[] = null;
		c edgeLengthDp = g.getDataProvider("EdgeLength");
		if (edgeLengthDp != null) {
			edgeLengths = new double[g.edgeCount()];
			e edges = g.edges();
			while (edges.ok()) {
				d edge = edges.edge();
				edgeLengths[edge.b()] = edgeLengthDp.getDouble(edge);
				if (edgeLengths[edge.b()] < 0.0) {
					throw new RuntimeException("Negative edge length");
				}
				if (Double.isNaN(edgeLengths[edge.b()])) {
					throw new RuntimeException("Edge length is NaN");
				}
				edges.next();
			}
		}

		for (int i = 0; i < g.nodeCount(); i++) {
			q v = nodeArray[i];
			if (subset != null && !subset.contains(v))
				continue;

			// store distances from v in distances[]
			if (edgeLengths != null) {
				y.a(g, v, false, edgeLengths,
				distances);
			} else {
				y.a(g, v, false, distances);
			}

			for (int j = 0; j < g.nodeCount(); j++) {
				q w = nodeArray[j];
				// With no subset, this skips j <= i, so each unordered pair is added once and no
				// node is paired with itself. With a subset, pairs inside the subset are added
				// once, and pairs with an outside node are added from the subset side only.
				if (i >= j && (subset == null || subset.contains(w)))
					continue;

				double graphDistance = distances[j];
				if (graphDistance == Double.POSITIVE_INFINITY)
					throw new RuntimeException("Connected graph expected");

				if (edgeLengths == null) {
					graphDistance *= defaultEdgeLength;
				}
				// Example: 2 hops at default length 200 give a target of 400 and a weight of
				// 1/160000.
				double weight = 1.0 / (graphDistance * graphDistance);

				// Modify strength of attraction force of cached and new
				// nodes depending on the stability-value
				if (dynamicMode == StressMajorizationLayouter.ONLINE
						&& onlineMethod != StressMajorizationLayouter.POST_MOVEMENT) {

					// A stability of 0.5 halves every pair weight; the rest of the pull comes from
					// the anchor or Euclidean terms. Post-movement is excluded because it
					// stabilizes after the layout.
					weight *= 1.0 - stability;
				}

				kernel.addStressTerm(v, w, graphDistance, weight);
			}
		}
	}

	private void addEuclideanStressTerms(Y g) {
		q[] nodeArray = g.getNodeArray();

		for (int i = 0; i < g.nodeCount(); i++) {
			q v = nodeArray[i];

			for (int j = i + 1; j < g.nodeCount(); j++) {
				q w = nodeArray[j];
				// Only pairs of old nodes get a term, and its target length is their current
				// distance.
				if (newNodeSet.contains(v)
						|| newNodeSet.contains(nodeArray[j]))
					continue;

				double graphDistance = g.getCenter(v).a(
						g.getCenter(nodeArray[j]));
				double weight = this.stability;

				if (onlineMethod == StressMajorizationLayouter.WEIGHTED_EUCLIDEAN_DISTANCES) {
					double dist_sqr = Math.pow(graphDistance, 2);
					// Coincident nodes keep the plain stability weight, which avoids dividing by
					// zero. At distance 100 with stability 0.5 the weight is 0.00005.
					if (dist_sqr != 0.0)
						weight *= 1.0 / dist_sqr;
				}
				kernel.addStressTerm(v, w, graphDistance, weight);
			}
		}
	}

	private void debug(String desc) {
		// Debug output of intermediate layouts is disabled
	}

	private int dynamicMode = StressMajorizationLayouter.STATIC;
	private int onlineMethod = StressMajorizationLayouter.ANCHORS;
	private double stability = 0.5;
	private final StressMajorizationKernel kernel = new StressMajorizationKernel();
	private boolean fixedXCoordinates = false;
	private boolean fixedYCoordinates = false;
	private final Set newNodeSet = new HashSet();
	private Y graph;
	private ProcrustesAnalysis procrustes;
	private double defaultEdgeLength = 200;
	private final boolean debugMode = false;
	private double overallStress;
	private int maxNumberOfIterations;

	/**
	 * Any stability above this fixes all old nodes instead of weighting them.
	 */
	public static final double ALMOST_ONE = 0.9999;

	public static final int STATIC = 0;
	public static final int ONLINE = 1;
	/**
	 * Online methods are a separate value range from the STATIC/ONLINE modes, so equal numbers do
	 * not conflict.
	 */
	public static final int ANCHORS = 0;
	public static final int WEIGHTED_ANCHORS = 1;
	public static final int POST_MOVEMENT = 2;
	public static final int WEIGHTED_EUCLIDEAN_DISTANCES = 3;
	public static final int UNWEIGHTED_EUCLIDEAN_DISTANCES = 4;
}
