/*
 * Runs stress minimisation while selected nodes are dragged. startMode loads the graph and its
 * distance matrices into m_stressInfo. startDrag builds one StressTerm per node from hop
 * distances, chooses which nodes may move by MOVE_CRITERIA, and starts a worker thread that calls
 * iterate until stopDrag clears b_runThread. Each iterate passes the movable nodes' terms and the
 * current positions to StressCore and writes the results back to unselected nodes; DISTANCE mode
 * also frees more nodes through checkDistance and weighs anchor blocks against quality blocks.
 * When a step barely moves anything, the worker waits on mon until continueStressMin or stopDrag
 * notifies it.
 */
package de.caldenia.gui.view.stressmode;

import de.caldenia.base.Mediator;
import de.caldenia.visualization.layout.Helper4Layouts;
import de.caldenia.visualization.layout.stress.P2D;
import de.caldenia.visualization.layout.stress.StressCore;
import de.caldenia.visualization.layout.stress.StressTerm;
import de.caldenia.visualization.layout.stress.Term;
import de.caldenia.visualization.layout.stress.TermBlock;
import de.caldenia.visualization.layout.stress.TermBlock.BLOCK_TYPE;
import de.caldenia.visualization.layout.stress2.manager.TermManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.ce;
import org.calderio.graphml.planarity.b;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;
import org.calderio.graphml.i.t;

public class StressModeHandler {
	private static final Logger logger = Logger
			.getLogger(StressModeHandler.class);

	ce view;
	private final StressCore m_core;
	/**
	 * Terms handed to StressCore in the current step, rebuilt by iterate from m_stressTerms for
	 * nodes whose counter is at least 1 and that are not selected.
	 */
	private ArrayList m_currStressTerms;
	/**
	 * One StressTerm per node in graph.nodes() order; iterate reads it by node index d(), so that
	 * order has to match the indices.
	 */
	private ArrayList m_stressTerms;
	private final StressModeInfo m_stressInfo;
	// parameters for drag updates
	private double[] m_distStabilities;
	private double m_edgeLength = 200.0;
	private int m_layerDepth = 3;
	/**
	 * Marks nodes already freed in DISTANCE mode; checkDistance only tests unmarked nodes, so a
	 * node is freed at most once per drag.
	 */
	private boolean[] m_freed;
	private ArrayList m_freedNodes;
	private ArrayList m_newlyFreedNodes;
	/**
	 * Per-node counter: 0 keeps a node fixed, 1 or more lets it move, and in DISTANCE mode its
	 * value drives alpha; the array is also the lock shared by incrementIterationCount and
	 * iterate.
	 */
	private int[] m_nodeIterations;
	/**
	 * Tolerance of checkDistance: a node is freed when its distance grows past this factor times
	 * the reference or, if b_checkLowerThresh, shrinks below the reference divided by it.
	 */
	private double COMPARE_FACTOR = 2.0;
	private double ADDED_ALPHA = 0.05;
	private double m_initialAlpha = 0.0;
	/**
	 * Anchor positions appended after the node positions on every DISTANCE step, one per node in
	 * graph.nodes() order.
	 */
	private List m_anchorClones;
	private double m_selectedWeightRatio = .75;
	// threading and timers
	volatile boolean b_runThread;
	private Thread m_stressThread;
	private final boolean b_pauseStressMin = true;
	private boolean b_stressMinIsPaused = false;
	/**
	 * A step pauses the worker when the summed squared movement of all nodes falls below this.
	 */
	private final double m_pauseStressMinCriteria = 1e-5;
	long m_lastUpdateView;
	private final long m_updateViewDelay = 50;
	/**
	 * Monitor the worker waits on while paused; created in startDrag, so pausing and waking only
	 * work once a drag has started.
	 */
	private Object mon;

	public static enum MOVE_CRITERIA {
		ALL("all"), KTHNEIGHBOR("k-th neighborhood"), DISTANCE("distance");

		private String readableName;

		MOVE_CRITERIA(String readableName) {
			this.readableName = readableName;
		}

		@Override
		public String toString() {
			return this.readableName;
		}
	}

	protected MOVE_CRITERIA e_moveMode = MOVE_CRITERIA.KTHNEIGHBOR;

	public static enum CheckDistanceOf {
		neighborhood, bfs_all, bfs_threshold
	}

	private boolean b_updateAnchorPos = true;
	private boolean b_euclDist = true;
	private CheckDistanceOf e_checkDistanceOf = CheckDistanceOf.neighborhood;

	public static enum CheckDistanceCompareTo {
		neighor, freed, selected
	}

	private CheckDistanceCompareTo e_checkDistanceCompareTo = CheckDistanceCompareTo.neighor;
	private boolean b_linearStab = true;
	private boolean b_checkLowerThresh = true;

	/************** basic methods (set/get) ***********************/

	public StressModeHandler(Mediator mediator, StressMode mode) {
		m_core = new StressCore();
		m_stressInfo = new StressModeInfo(mediator, mode);
	}

	public void setView(ce view) {
		this.view = view;
	}

	public void set_edgeLength(double m_edgeLength) {
		this.m_edgeLength = m_edgeLength;
	}

	public double get_edgeLength() {
		return m_edgeLength;
	}

	public void set_moveMode(MOVE_CRITERIA e_moveMode) {
		this.e_moveMode = e_moveMode;
	}

	public MOVE_CRITERIA get_moveMode() {
		return e_moveMode;
	}

	public void set_layerDepth(int m_layerDepth) {
		this.m_layerDepth = m_layerDepth;
	}

	public int get_layerDepth() {
		return m_layerDepth;
	}

	public double get_compareFactor() {
		return COMPARE_FACTOR;
	}

	public void set_compareFactor(double d) {
		COMPARE_FACTOR = d;
	}

	public double get_addedAlpha() {
		return ADDED_ALPHA;
	}

	public void set_addedAlpha(double d) {
		ADDED_ALPHA = d;
	}

	public double get_initialAlpha() {
		return m_initialAlpha;
	}

	public void set_initialAlpha(double m_initialAlpha) {
		this.m_initialAlpha = m_initialAlpha;
	}

	public boolean get_updateAnchor() {
		return b_updateAnchorPos;
	}

	public void set_updateAnchor(boolean b_updateAnchorPos) {
		this.b_updateAnchorPos = b_updateAnchorPos;
	}

	public boolean get_euclDist() {
		return b_euclDist;
	}

	public void set_euclDist(boolean b_euclDist) {
		this.b_euclDist = b_euclDist;
	}

	public CheckDistanceOf get_checkDistanceOf() {
		return e_checkDistanceOf;
	}

	public void set_checkDistanceOf(CheckDistanceOf e_checkDistanceOf) {
		this.e_checkDistanceOf = e_checkDistanceOf;
	}

	public CheckDistanceCompareTo get_checkDistanceCompareTo() {
		return e_checkDistanceCompareTo;
	}

	public void set_checkDistanceCompareTo(
			CheckDistanceCompareTo e_checkDistanceCompareTo) {
		this.e_checkDistanceCompareTo = e_checkDistanceCompareTo;
	}

	public double get_selectedWeightRatio() {
		return m_selectedWeightRatio;
	}

	public void set_selectedWeightRatio(double m_selectedWeightRatio) {
		this.m_selectedWeightRatio = m_selectedWeightRatio;
	}

	public boolean get_checkLowerThresh() {
		return b_checkLowerThresh;
	}

	public void set_checkLowerThresh(boolean b_checkLowerThresh) {
		this.b_checkLowerThresh = b_checkLowerThresh;
	}

	public boolean get_linearStab() {
		return b_linearStab;
	}

	public void set_linearStab(boolean b_linearStab) {
		this.b_linearStab = b_linearStab;
	}

	/************* graph related methods ****************/

	public bt get_graph() {
		if (m_stressInfo != null) {
			return m_stressInfo.getGraph();
		}
		return null;
	}

	/**
	 * Must run before startDrag, which reads the graph and both distance matrices that init fills.
	 */
	void startMode() {
		m_stressInfo.init(this.view.B());
		m_nodeIterations = new int[m_stressInfo.getGraph().N()];
		this.view.x();
	}

	/**
	 * Drops the per-drag term, anchor and freed-node lists and clears the core; startDrag rebuilds
	 * them.
	 */
	void stopMode() {
		m_stressTerms = null;
		m_anchorClones = null;
		m_freedNodes = null;
		m_core.clear();
		this.view.x();
	}

	void startDrag() {

		bt graph = m_stressInfo.getGraph();
		double[][] shortestDist = m_stressInfo.getShortestDist();
		double[][] weights = TermManager.createLocalizedWeights(shortestDist,
				2.0);

		// create stressTerms from shortest path matrix
		m_stressTerms = new ArrayList(graph.N());
		q[] nodeArray = graph.getNodeArray();
		x it = graph.nodes();

		while (it.ok()) {
			int refIDX = it.node().d();
			StressTerm sterm = new StressTerm(refIDX);
			// Each node gets two QUALITY blocks, one for distances to selected nodes weighted
			// m_selectedWeightRatio and one for the others weighted by the rest, 0.75 and 0.25 by
			// default.
			TermBlock quality = new TermBlock(BLOCK_TYPE.QUALITY,
					m_selectedWeightRatio, graph.selectedNodes().size());
			TermBlock qualityOld = new TermBlock(BLOCK_TYPE.QUALITY,
					1 - m_selectedWeightRatio, graph.N()
							- graph.selectedNodes().size());
			for (int i = 0; i < graph.N(); i++) {
				if (refIDX != i) {
					if (graph.isSelected(nodeArray[i])) {
						// Target length is hop count times m_edgeLength, e.g. 2 hops at 200.0 give
						// 400.0; a node gets no term towards itself.
						quality.addTerm(new Term(i, shortestDist[i][refIDX]
								* this.m_edgeLength, weights[i][refIDX]));
					} else {
						qualityOld.addTerm(new Term(i, shortestDist[i][refIDX]
								* this.m_edgeLength, weights[i][refIDX]));
					}
				}
			}
			sterm.addBlock(quality);
			sterm.addBlock(qualityOld);
			m_stressTerms.add(sterm);
			it.next();
		}

		// KTHNEIGHBOR frees layers around the selection; DISTANCE and ALL share setupCore(), which
		// branches on the mode itself.
		if (this.e_moveMode == MOVE_CRITERIA.KTHNEIGHBOR) {
			this.setupCore(this.m_layerDepth);
		} else if (this.e_moveMode == MOVE_CRITERIA.DISTANCE) {
			this.setupCore();
		} else if (this.e_moveMode == MOVE_CRITERIA.ALL) {
			this.setupCore();
		}

		// Snapshot of Euclidean distances before any node moves; checkDistance compares current
		// distances against it.
		this.m_stressInfo.updateOriginalEuclDist();

		Runnable updaterRunnable = new Runnable() {
			public void run() {
				m_lastUpdateView = System.currentTimeMillis();
				while (b_runThread) {
					// Single steps keep the loop quick to notice stopDrag; once the flag clears,
					// seven more steps run before the final view.x().
					iterate(1);
				}
				iterate(7);
				view.x();
			}
		};

		mon = new Object(); // new monitor - for pause/continue
		// stressMin
		b_runThread = true;
		m_stressThread = new Thread(updaterRunnable);
		m_stressThread.start();
	}

	/**
	 * Clears the run flag and wakes a paused worker so it can leave its loop; without notifyAll a
	 * paused worker would stay blocked.
	 */
	void stopDrag() {
		b_runThread = false;
		if (mon != null) {
			synchronized (mon) {
				mon.notifyAll();
			}
		}
	}

	/**
	 * Sets up DISTANCE and ALL modes. DISTANCE starts with only the selected nodes freed, adds one
	 * ANCHORED block per node pointing at a clone of its current position, and sets initial
	 * alphas. ALL makes every unselected node movable at once and strips anchors left by an
	 * earlier drag.
	 */
	private void setupCore() {
		bt graph = m_stressInfo.getGraph();
		int nodeCount = graph.N();
		ArrayList positions = Helper4Layouts.getP2DLayout(graph);
		m_nodeIterations = new int[nodeCount]; // reset iterations counters

		if (this.e_moveMode == MOVE_CRITERIA.DISTANCE) {
			m_distStabilities = new double[nodeCount];
			m_anchorClones = new ArrayList();
			m_freedNodes = new ArrayList();
			m_newlyFreedNodes = new ArrayList();
			m_freed = new boolean[graph.N()];

			// copy selected nodes and their coordinates
			x it = graph.selectedNodes();
			while (it.ok()) {
				m_freedNodes.add(it.node());
				m_freed[it.node().d()] = true;
				it.next();
			}

			// copy frame of anchor positions
			int idx = 0;
			x it2 = graph.nodes();
			while (it2.ok()) {
				q node = it2.node();
				int refIdx = node.d();
				// Appending puts each anchor after all node positions: with 5 nodes the third
				// node's anchor lands at index 7, the index its ANCHORED term uses.
				positions.add(((P2D) positions.get(refIdx)).clone());
				m_anchorClones.add(((P2D) positions.get(refIdx)).clone());

				TermBlock anchorTerm = new TermBlock(BLOCK_TYPE.ANCHORED, 1.0,
						new Term(positions.size() - 1, 0.0, 1.0));
				((StressTerm) m_stressTerms.get(idx)).addBlock(anchorTerm);

				// initialize distanceStabilities
				if (graph.isSelected(node)) {
					m_distStabilities[refIdx] = 1.0;
				} else {
					m_distStabilities[refIdx] = m_initialAlpha;
				}
				idx++;
				it2.next();
			}
		} else if (this.e_moveMode == MOVE_CRITERIA.ALL) {
			// set iterations
			x it = graph.nodes();
			while (it.ok()) {
				q node = it.node();
				int refIdx = node.d();
				if (graph.isSelected(node)) {
					// Unselected nodes get a counter of 1 and take part from the first step;
					// selected nodes stay at 0.
					m_nodeIterations[refIdx] = 0;
				} else {
					m_nodeIterations[refIdx] = 1;
				}
				it.next();
			}
			for (Iterator refIt = m_stressTerms.iterator(); refIt.hasNext();) {
				// remove anchors if anything left
				((StressTerm) refIt.next())
						.removeAllBlocksOfType(BLOCK_TYPE.ANCHORED);
			}
		}
		m_currStressTerms = new ArrayList();
	}

	/**
	 * Frees the nodes of layers 1 to layerDepth-1 found for the selection; layer 0 and layers from
	 * layerDepth on keep a counter of 0 and stay fixed.
	 */
	private void setupCore(int layerDepth) {
		bt graph = m_stressInfo.getGraph();
		m_nodeIterations = new int[graph.N()]; // reset iterations counters
		y[] layer = b.a(graph,
				new y(graph.selectedNodes()));
		// Only layers 1 through layerDepth-1 are marked movable, layers 1 and 2 for the default
		// depth 3. Depths beyond the number of returned layers are limited to those layers.
		for (int i = 1; i < layerDepth && i < layer.length; i++) {
			x nodeIt = layer[i].a();
			while (nodeIt.ok()) {
				int refIdx = nodeIt.node().d();
				m_nodeIterations[refIdx] = 1;
				nodeIt.next();
			}
		}
		// ANCHORED blocks added by an earlier DISTANCE drag are removed, so only the quality
		// blocks remain.
		for (Iterator refIt = m_stressTerms.iterator(); refIt.hasNext();) {
			// remove anchors if anything left
			((StressTerm) refIt.next()).removeAllBlocksOfType(BLOCK_TYPE.ANCHORED);
		}
		m_currStressTerms = new ArrayList();
	}

	protected void continueStressMin() {
		// The flag is read without the lock; notify wakes the single worker waiting on mon.
		if (b_stressMinIsPaused) { // not synchronized
			synchronized (mon) {
				mon.notify();

			}
		}
	}

	/**
	 * Raises each freed node's counter by one, making it movable and, with linear stabilities,
	 * raising its alpha by ADDED_ALPHA; the lock keeps iterate from reading the array midway.
	 */
	protected void incrementIterationCount() {
		synchronized (m_nodeIterations) {
			for (Iterator it = m_freedNodes.iterator(); it.hasNext();) {
				q node = (q) it.next();
				m_nodeIterations[node.d()]++;
			}
		}
	}

	protected void iterate(int nrIterations) {
		iterate(nrIterations,
				Helper4Layouts.getP2DLayout(this.m_stressInfo.getGraph()));
	}

	protected void iterate(int nrIterations, List positions) {
		bt graph = m_stressInfo.getGraph();
		// DISTANCE mode first frees more nodes, then appends the anchor clones after the node
		// positions so the indices set in setupCore still match.
		if (this.e_moveMode == MOVE_CRITERIA.DISTANCE) {
			this.m_newlyFreedNodes.clear();
			checkDistance();

			Iterator it = m_newlyFreedNodes.iterator();
			while (it.hasNext()) {
				m_freedNodes.add((q) it.next());
			}
			// re-add anchors
			positions.addAll(this.m_anchorClones);
			this.m_core.setPositions(positions);
		} else {
			this.m_core.setPositions(positions);
		}
		this.m_currStressTerms.clear();
		synchronized (this.m_nodeIterations) {
			x it = graph.nodes();
			while (it.ok()) {
				int refIdx = it.node().d();
				// if refNode is not yet freed
				// and not selected itself
				if (this.m_nodeIterations[refIdx] >= 1
						&& !graph.isSelected(it.node())) {
					m_currStressTerms.add(m_stressTerms.get(refIdx));
					// update distance stabilities
					if (this.e_moveMode == MOVE_CRITERIA.DISTANCE) {
						// Linear: alpha = m_initialAlpha + counter * ADDED_ALPHA, e.g. 0 + 3 *
						// 0.05 = 0.15; otherwise m_initialAlpha + 1 - 1/counter, e.g. counter 4
						// adds 0.75. The cap keeps alpha at most 1.0, where the anchor weight
						// reaches 0.
						if (b_linearStab) {
							this.m_distStabilities[refIdx] = this.m_initialAlpha
									+ this.m_nodeIterations[refIdx]
									* this.ADDED_ALPHA;
						} else {
							// TODO: better function
							this.m_distStabilities[refIdx] = this.m_initialAlpha
									+ 1 - 1
									/ (double) this.m_nodeIterations[refIdx];
						}
						// cap alpha at 1.0
						if (this.m_distStabilities[refIdx] > 1.0) {
							this.m_distStabilities[refIdx] = 1.0;
						}
					}
				}
				it.next();
			}
		}
		this.m_core.setStressTerms(this.m_currStressTerms);

		runAlgorithm(nrIterations);

		// test if result position are similar to previous result - to turn
		// algorithm off
		boolean pause_it = false;
		// prevPos is the layout before this step's results are written back, so criteria is this
		// step's total squared movement; one node moving 0.001 adds 1e-6, below the 1e-5 limit.
		List tmpPos = this.m_core.getPositions();
		List prevPos = Helper4Layouts.getP2DLayout(this.m_stressInfo
				.getGraph());
		double criteria = 0;
		for (int j = 0; j < prevPos.size(); j++) {
			criteria = criteria
					+ this.sqrDistance(
							((P2D) prevPos.get(j)).convert2YPoint(),
							((P2D) tmpPos.get(j)).convert2YPoint());
		}
		if (criteria < this.m_pauseStressMinCriteria) {
			pause_it = true;
		}

		// update positions
		x it = graph.nodes();
		// Selected nodes are never overwritten, so the dragged positions win over the solver.
		while (it.ok()) {
			if (!graph.isSelected(it.node())) {
				graph.setCenter(it.node(), ((P2D) tmpPos
						.get(it.node().d())).convert2YPoint());
			}
			it.next();
		}
		if (this.e_moveMode == MOVE_CRITERIA.DISTANCE && b_updateAnchorPos) {
			// update anchor position only to where unselected nodes are moving
			// to
			int idx = 0;

			// idx follows graph.nodes() order, the order in which the clones were created.
			x it2 = graph.nodes();
			while (it2.ok()) {
				if (!graph.isSelected(it2.node())) {
					((P2D) this.m_anchorClones.get(idx))
							.setXY(((P2D) tmpPos.get(it2.node().d())));
				}
				idx++;
				it2.next();
			}
		}

		// repaint screen
		long now = System.currentTimeMillis();
		// Throttles view.x() to calls more than 50 ms apart.
		if (now - m_lastUpdateView > m_updateViewDelay) {
			this.view.x();
			m_lastUpdateView = now;
		}

		// pause (if allowed + needed)
		if (this.b_pauseStressMin && pause_it) {
			try {
				synchronized (mon) {
					// Checking the flag inside the lock means a worker never starts waiting after
					// stopDrag has already cleared it and notified.
					if (b_runThread) {
						b_stressMinIsPaused = true;
						this.view.x();
						// Blocks the stress thread until continueStressMin or stopDrag notifies this monitor.
						mon.wait();
					}
				}
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * In DISTANCE mode reweights every block from its node's alpha before running the core steps;
	 * other modes keep the block weights from startDrag.
	 */
	private void runAlgorithm(int nrIterations) {
		List sterms = this.m_core.getStressTerms();
		bt graph = this.m_stressInfo.getGraph();
		q[] nodeArray = graph.getNodeArray();
		if (this.e_moveMode == MOVE_CRITERIA.DISTANCE) {
			// set stabilities: for DISTANCE
			for (Iterator sitr = sterms.iterator(); sitr.hasNext();) {
				StressTerm sterm = (StressTerm) sitr.next();
				List blocks = sterm.getBlocks();
				for (Iterator bitr = blocks.iterator(); bitr.hasNext();) {
					TermBlock block = (TermBlock) bitr.next();
					if (block.getBlockType() == BLOCK_TYPE.ANCHORED) {
						// Weights for alpha 0.4 and ratio 0.75: anchor 0.6, selected block 0.3,
						// other block 0.1. Non-anchored blocks without terms are skipped,
						// because their first term decides which weight applies.
						block.updateStability(1 - this.m_distStabilities[sterm
								.getRefIndex()]);
					} else if (!block.getTerms().isEmpty()) {
						// weight quality block by selected ratio and
						// distStability
						if (graph.isSelected(nodeArray[((Term) block
								.getTerms().get(0)).getIndex()])) {
							block.updateStability(this.m_selectedWeightRatio
									* this.m_distStabilities[sterm
											.getRefIndex()]);
						} else {
							block.updateStability((1 - this.m_selectedWeightRatio)
									* this.m_distStabilities[sterm.getRefIndex()]);
						}
					}
				}
			}
		}
		for (int i = 0; i < nrIterations; i++) {
			this.m_core.nextIteration();
		}
	}

	/**
	 * Breadth-first search from the freed nodes that frees unfreed nodes reached through m() whose
	 * current distance left the band around the reference. With COMPARE_FACTOR 2 and reference
	 * 100, a node is freed above 200 or below 50. e_checkDistanceCompareTo picks the reference
	 * node: the current search node, each freed node, or each selected node.
	 */
	private void checkDistance() {
		bt graph = this.m_stressInfo.getGraph();
		ArrayList queue = new ArrayList();
		boolean[] visited = new boolean[graph.N()];
		double[][] dist;
		double scale = 1.0;
		if (b_euclDist) {
			dist = this.m_stressInfo.getOriginalEuclDist();
		} else {
			dist = this.m_stressInfo.getShortestDist();
			// Hop counts carry no unit, so current distances are divided by the edge length: 1 hop
			// at 200.0 with a current distance of 500 gives 2.5, above factor 2.
			scale = this.m_edgeLength;
		}

		// use BFS from freed nodes
		for (Iterator it = this.m_freedNodes.iterator(); it.hasNext();) {
			q node = (q) it.next();
			visited[node.d()] = true;
			queue.add(node);
		}
		while (!queue.isEmpty()) {
			q node = (q) queue.remove(0);
			int idx1 = node.d();
			x nodeIt = node.m();
			while (nodeIt.ok()) {
				q neighbor = nodeIt.node();
				int idx2 = neighbor.d();
				// Freed nodes are skipped, so each node lands in m_newlyFreedNodes at most once
				// per drag.
				if (!m_freed[idx2]) {
					if (this.e_checkDistanceCompareTo == CheckDistanceCompareTo.neighor) {
						double d_sqr_max = dist[idx1][idx2]
								* dist[idx1][idx2]
								* this.COMPARE_FACTOR
								* this.COMPARE_FACTOR;
						double d_sqr_min = dist[idx1][idx2]
								* dist[idx1][idx2]
								/ (this.COMPARE_FACTOR * this.COMPARE_FACTOR);
						double d_sqr = sqrDistance(graph.getCenter(node),
								graph.getCenter(neighbor)) / (scale * scale);
						if (d_sqr > d_sqr_max
								|| ((d_sqr < d_sqr_min) && b_checkLowerThresh)) {
							m_freed[idx2] = true;
							m_newlyFreedNodes.add(neighbor);
						}
					} else if (this.e_checkDistanceCompareTo == CheckDistanceCompareTo.freed) {
						// compare to freed nodes and selected
						Iterator freedIt = this.m_freedNodes.iterator();
						while (freedIt.hasNext()) {
							q freednode = (q) freedIt.next();
							int idx3 = freednode.d();
							double d_sqr_max = dist[idx3][idx2]
									* dist[idx3][idx2]
									* this.COMPARE_FACTOR
									* this.COMPARE_FACTOR;
							double d_sqr_min = dist[idx3][idx2]
									* dist[idx3][idx2]
									/ (this.COMPARE_FACTOR * this.COMPARE_FACTOR);
							double d_sqr = sqrDistance(
									graph.getCenter(freednode),
									graph.getCenter(neighbor)) / (scale * scale);
							if (d_sqr > d_sqr_max
									|| ((d_sqr < d_sqr_min) && b_checkLowerThresh)) {
								m_freed[idx2] = true;
								m_newlyFreedNodes.add(neighbor);
								break;
							}
						}
					} else if (this.e_checkDistanceCompareTo == CheckDistanceCompareTo.selected) {
						x freedCurs = graph.selectedNodes();
						while (freedCurs.ok()) {
							q freednode = freedCurs.node();
							int idx3 = freednode.d();
							double d_sqr_max = dist[idx3][idx2]
									* dist[idx3][idx2]
									* this.COMPARE_FACTOR
									* this.COMPARE_FACTOR;
							double d_sqr_min = dist[idx3][idx2]
									* dist[idx3][idx2]
									/ (this.COMPARE_FACTOR * this.COMPARE_FACTOR);
							double d_sqr = sqrDistance(
									graph.getCenter(freednode),
									graph.getCenter(neighbor)) / (scale * scale);
							if (d_sqr > d_sqr_max
									|| ((d_sqr < d_sqr_min) && b_checkLowerThresh)) {
								m_freed[idx2] = true;
								m_newlyFreedNodes.add(neighbor);
								break;
							}
							freedCurs.next();
						}
					}
					// add neighbor to queue for further BFS
					if (this.e_checkDistanceOf == CheckDistanceOf.bfs_all
							&& !visited[idx2]) {
						queue.add(neighbor);
						visited[idx2] = true;
					} else if (this.e_checkDistanceOf == CheckDistanceOf.bfs_threshold
							&& m_freed[idx2]) {
						queue.add(neighbor);
					}
				}
				nodeIt.next();
			}
		}

	}

	/**
	 * Sum of squared differences of a() and b(), e.g. differences 3 and 4 give 25; thresholds are
	 * squared as well, so no square root is needed.
	 */
	protected double sqrDistance(t p1, t p2) {
		double f = p1.a() - p2.a();
		double g = p1.b() - p2.b();
		return f * f + g * g;
	}

}
