/*
 * Moves the centres of a set of rectangles apart until their padded boxes stop overlapping or an
 * iteration cap is reached, while keeping the layout's shape close to the input. Each iteration
 * rebuilds proximityGraph from a Delaunay triangulation of the current centres. It then gives each
 * edge an expansion factor from the box overlap of its endpoints. If any edge overlaps, it solves
 * two sparse linear systems, one per axis, so that overlapping edges stretch toward their factor.
 * The arrays nodeX, nodeY, nodeWidth and nodeHeight are the state every step reads, and each solve
 * overwrites the centres. The static RemoveOverlap methods build an instance, run removeOverlap
 * and return the final centres.
 */
package de.caldenia.visualization.layout.overlapRemoval;

import de.caldenia.algorithms.geometry.delaunay_triangulation.Delaunay_Triangulation;
import de.caldenia.algorithms.geometry.delaunay_triangulation.Point_dt;
import de.caldenia.algorithms.geometry.delaunay_triangulation.Triangle_dt;
import de.caldenia.base.Mediator;
import de.caldenia.util.math.ConjugateGradientSolver;
import de.caldenia.util.math.DoubleMatrix2D;
import de.caldenia.util.math.LinearAlgebra;
import de.caldenia.util.math.LinearAlgebraException;
import de.caldenia.util.math.MutableDoubleMatrix2D;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.D;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;
import org.calderio.graphml.i.f;
import org.calderio.graphml.i.g;
import org.calderio.graphml.i.y;

public class NodeOverlapRemoval {

	private static Logger logger = Logger
			.getLogger(NodeOverlapRemoval.class);

	/**
	 * Cleared and rebuilt by computeDT at the start of every iteration, so its edges, and the edge
	 * map created from it, are valid for one iteration only.
	 */
	i proximityGraph = new i();

	/**
	 * Replaced on each computeDT call; entry i is the graph node created for rectangle i, so graph
	 * node order matches the index into nodeX and nodeY.
	 */
	protected q[] nodes;
	protected int numNodes;
	/**
	 * Half extents padded with half of nodeSeperation, not full sizes; rectOverlap compares sums
	 * of these against centre gaps.
	 */
	protected double[] nodeWidth;
	protected double[] nodeHeight;
	/**
	 * Centre coordinates, seeded from the rectangles and overwritten by each minimizeStress solve;
	 * RemoveOverlap reads them as the result.
	 */
	double[] nodeX;
	double[] nodeY;
	protected NodeOverlapRemovalSettings settings;
	/**
	 * Counts iterations across both passes and is reset only at the start of removeOverlap, so
	 * settings.whileLoopIterations caps the two passes together.
	 */
	int currIter = 0;

	protected NodeOverlapRemoval(Rectangle2D.Double[] rects,
			NodeOverlapRemovalSettings settings) {
		// The settings must be stored first, because initNodePositionsAndSize reads nodeSeperation
		// from them.
		setSettings(settings);
		initNodePositionsAndSize(rects);
	}

	protected NodeOverlapRemoval(final Rectangle2D.Double[] rects) {
		this(rects, new NodeOverlapRemovalSettings());
	}

	/**
	 * The first pass uses only triangulation edges and stops when none of them overlaps or the cap
	 * is hit. The second pass also adds edges from addEdgesBetweenOverlappingNodes, so overlapping
	 * pairs that the triangulation leaves unconnected can still be pushed apart.
	 */
	protected void removeOverlap() {
		currIter = 0;
		if (settings.doInitRandomization) {
			randomize();
		}
		// nextIteration is evaluated before the cap test, so the second loop always runs at least
		// one iteration even when currIter has already reached whileLoopIterations.
		while (nextIteration(false) && currIter < settings.whileLoopIterations)
			;
		logger.debug("NeededIterationsFirstPass: " + currIter);

		while (nextIteration(true) && currIter < settings.whileLoopIterations)
			;
		logger.debug("NeededIterationsSecondPass: " + currIter);
	}

	/*
	 * One iteration: rebuilds the proximity graph, computes the overlap
	 * factors and, if there is overlap, minimizes the stress.
	 */
	private boolean nextIteration(boolean addEdges) {
		computeDT(proximityGraph);
		if (addEdges) {
			addEdgesBetweenOverlappingNodes(proximityGraph);
		}
		// A fresh edge map is needed every iteration because computeDT clears the graph and
		// creates new edges.
		h overlapMap = proximityGraph.createEdgeMap();
		boolean calculateOverlapFactors = calculateOverlapFactors(
				proximityGraph, overlapMap);
		if (calculateOverlapFactors) {
			minimizeStress(proximityGraph, overlapMap);
		}
		++currIter;
		// Returns false once no edge with a factor above 1 is confirmed by hasOverlapByShape,
		// which ends the calling loop.
		return calculateOverlapFactors;
	}

	@SuppressWarnings("unused")
	private void ShowProxGraph(i proximityGraph) {
		bt graph = Mediator.getInstance().createNetwork().getGraph2D();
		q[] nodeArray = proximityGraph.getNodeArray();
		A_2 arrayNodeMap = proximityGraph.createNodeMap();
		for (int i = 0; i < numNodes; i++) {
			q newNode = graph.createNode();
			graph.setCenter(newNode, nodeX[i], nodeY[i]);
			arrayNodeMap.set(nodeArray[i], newNode);
		}

		for (d edge : proximityGraph.getEdgeArray()) {
			graph.createEdge((q) arrayNodeMap.get(edge.c()),
					(q) arrayNodeMap.get(edge.d()));
		}

	}

	/**
	 * Each point carries its array index as refObj, which maps triangle corners back to nodes[i]
	 * and so to nodeX and nodeY. A side shared by two triangles is met twice, so both orderings
	 * are checked before createEdge to keep at most one edge per pair.
	 */
	private void computeDT(i proximityGraph) {
		proximityGraph.clear();
		Point_dt[] points = new Point_dt[numNodes];
		nodes = new q[numNodes];
		for (int i = 0; i < numNodes; ++i) {
			nodes[i] = proximityGraph.createNode();

			points[i] = new Point_dt(nodeX[i], nodeY[i]);
			points[i].setRefObj(i);
		}
		Delaunay_Triangulation delaunay_Triangulation = new Delaunay_Triangulation(
				points);
		Iterator trianglesIterator = delaunay_Triangulation.trianglesIterator();
		while (trianglesIterator.hasNext()) {
			Triangle_dt next = (Triangle_dt) trianglesIterator.next();
			// Triangles flagged by isHalfplane are skipped; edges come only from the three sides
			// of the remaining triangles.
			if (next.isHalfplane()) {
				continue;
			}
			q n1 = nodes[(Integer) next.p1().getRefObj()];
			q n2 = nodes[(Integer) next.p2().getRefObj()];
			q n3 = nodes[(Integer) next.p3().getRefObj()];
			if (!proximityGraph.containsEdge(n1, n2)
					&& !proximityGraph.containsEdge(n2, n1)) {
				proximityGraph.createEdge(n1, n2);
			}
			if (!proximityGraph.containsEdge(n2, n3)
					&& !proximityGraph.containsEdge(n3, n2)) {
				proximityGraph.createEdge(n2, n3);
			}
			if (!proximityGraph.containsEdge(n1, n3)
					&& !proximityGraph.containsEdge(n3, n1)) {
				proximityGraph.createEdge(n1, n3);
			}
		}

	}

	/**
	 * Converts each rectangle from corner form to centre plus padded half extents; index i in
	 * every array refers to rects[i].
	 */
	private void initNodePositionsAndSize(Rectangle2D.Double[] rects) {
		double halfSeparation = settings.nodeSeperation / 2;
		numNodes = rects.length;
		nodeX = new double[numNodes];
		nodeY = new double[numNodes];
		nodeWidth = new double[numNodes];
		nodeHeight = new double[numNodes];

		for (int i = 0; i < numNodes; ++i) {

			Rectangle2D.Double r = rects[i];
			nodeX[i] = r.x + r.width / 2d;
			nodeY[i] = r.y + r.height / 2d;

			// Each side gains half the separation, so two separated boxes end the full separation
			// apart. Width 10 with separation 4 gives a half width of 10 / 2 + 2 = 7.
			nodeWidth[i] = r.width / 2d + halfSeparation;
			nodeHeight[i] = r.height / 2d + halfSeparation;

		}
	}

	/**
	 * Rebuilds each padded box from its centre and half extents and maps it back to its graph
	 * node. The callback passed to f.a creates an edge for a pair only when y.a(r1, r2) holds and
	 * no edge exists in either direction. Index i must match nodeArray[i], which holds after
	 * computeDT.
	 */
	private void addEdgesBetweenOverlappingNodes(final i graph) {
		q[] nodeArray = graph.getNodeArray();
		D rectList = new D();
		final Map<y, q> map = new HashMap<y, q>();
		for (int i = 0; i < numNodes; i++) {
			y rect = new y(nodeX[i] - nodeWidth[i], nodeY[i]
					- nodeHeight[i], nodeWidth[i] * 2, nodeHeight[i] * 2);
			rectList.add(rect);
			map.put(rect, nodeArray[i]);
		}

		f.a(rectList, new g() {
			@Override
			public void checkIntersection(Object rect1, Object rect2) {
				y r1 = (y) rect1;
				y r2 = (y) rect2;
				if (!y.a(r1, r2)) {
					return;
				}
				if (!graph.containsEdge(map.get(r1), map.get(r2))
						&& !graph.containsEdge(map.get(r2), map.get(r1))) {
					graph.createEdge(map.get(r1), map.get(r2));
				}
			}

		});

	}

	/**
	 * For each edge to neighbour a, the off-diagonal entry is -w with w = 1 / (factor *
	 * distance)^2, multiplied by stressWeightOverlap when the factor exceeds 1. The last slot is
	 * the diagonal, column i, holding the sum of the w values, so every row sums to zero. Example:
	 * centres 10 apart with factor 1.5 give a target length of 15 and w = 1/225.
	 */
	private DoubleMatrix2D calculateWeightedLaplacian(
			final i graph, h overlapMap) {
		// Result Laplacian
		final int[][] neighbours;
		final double[][] weights;
		final q[] nodeArray = graph.getNodeArray();
		neighbours = new int[graph.N()][];
		weights = new double[graph.N()][];
		{

			for (int i = 0; i < graph.N(); i++) {
				q n = nodeArray[i];
				int[] nbIdx = new int[n.a() + 1];
				final double[] nbDv = new double[n.a() + 1];
				neighbours[i] = nbIdx;
				weights[i] = nbDv;

				int k = 0;
				e ec = n.j();
				for (; ec.ok(); ec.next()) {
					d e = ec.edge();
					q a = e.a(n);
					final int ai = a.d();
					double factorX = overlapMap.getDouble(e);
					final double dx = nodeX[i] - nodeX[ai];
					final double dy = nodeY[i] - nodeY[ai];
					double distance = (factorX)
							* Math.sqrt(dx * dx + dy * dy);
					double val = 1d / (distance * distance);
					if (factorX > 1.0) {
						val *= settings.stressWeightOverlap;
					}
					final double wg = -val;

					nbIdx[k] = a.d();
					nbDv[k] = wg;
					nbDv[nbDv.length - 1] += -wg;
					k++;
				}
				nbIdx[nbIdx.length - 1] = i;
			}
		}
		// Reorders each row by ascending column index, with the diagonal included and the weights
		// carried along, before the entries are written into the sparse matrix.
		for (int i = 0; i < graph.N(); i++) {

			int[] nbIdx = neighbours[i];
			final double[] nbDv = weights[i];

			Integer[] sortIdx = new Integer[nbIdx.length];
			for (int k = 0; k < sortIdx.length; k++) {
				sortIdx[k] = k;
			}

			Arrays.sort(sortIdx, new Comparator<Integer>() {
				@Override
				public int compare(Integer o1, Integer o2) {
					int diff = nbIdx[o1] - nbIdx[o2];
					if (diff < 0) {
						return -1;
					} else if (diff > 0) {
						return 1;
					} else {
						return 0;
					}
				}

			});
			int sortIdx2[] = new int[nbIdx.length];
			double[] nbDv2 = new double[nbIdx.length];
			for (int k = 0; k < nbIdx.length; k++) {
				sortIdx2[k] = nbIdx[sortIdx[k]];
				nbDv2[k] = nbDv[sortIdx[k]];
			}

			neighbours[i] = sortIdx2;
			weights[i] = nbDv2;
		}
		// 2E + N counts two off-diagonal entries per edge plus one diagonal entry per node.
		return createCompressedRowMatrix(neighbours, weights, 2
				* graph.E() + graph.N());
	}

	/**
	 * Writes every (row, column, value) triple through setDouble into an N by N sparse matrix; the
	 * columns within one row are distinct because each pair has at most one edge.
	 */
	private DoubleMatrix2D createCompressedRowMatrix(int[][] iCols,
			double[][] aVals, int pos) {

		int size = iCols.length;
		MutableDoubleMatrix2D m = LinearAlgebra.makeSparse(size, size);

		for (int i = 0; i < iCols.length; ++i) {
			int[] nodes = iCols[i];
			double[] values = aVals[i];
			for (int j = 0; j < nodes.length; ++j) {
				m.setDouble(i, nodes[j], values[j]);
			}
		}
		return m;

	}

	/**
	 * Uses the same row layout as the weighted Laplacian, but each off-diagonal entry is -w *
	 * distance / distanceP0, which equals -w * factor. Example: with distance 10 and factor 1.5, w
	 * = 1/225 and the entry is -1.5/225. Multiplied by the current coordinates, it gives
	 * right-hand sides that pull each edge toward factor times its current length.
	 */
	private DoubleMatrix2D calculateLXmatrix(final i graph,
			h overlapMap) {
		// Result matrix L_X
		final int[][] neighbours;
		final double[][] weights;
		final q[] nodeArray = graph.getNodeArray();

		neighbours = new int[graph.N()][];
		weights = new double[graph.N()][];
		{

			for (int i = 0; i < graph.N(); i++) {
				q n = nodeArray[i];
				int[] nbIdx = new int[n.a() + 1];
				final double[] nbDv = new double[n.a() + 1];
				neighbours[i] = nbIdx;
				weights[i] = nbDv;

				int k = 0;
				e ec = n.j();
				for (; ec.ok(); ec.next()) {
					d e = ec.edge();
					q a = e.a(n);
					final int ai = a.d();
					double factorX = overlapMap.getDouble(e);
					final double dx = nodeX[i] - nodeX[ai];
					final double dy = nodeY[i] - nodeY[ai];
					double distanceP0 = Math.sqrt(dx * dx + dy * dy);
					double distance = (factorX) * distanceP0;
					double val = 1d / (distance * distance);
					if (factorX > 1.0) {
						val *= settings.stressWeightOverlap;
					}
					final double wg = -val * distance / distanceP0;

					nbIdx[k] = a.d();
					nbDv[k] = wg;
					nbDv[nbDv.length - 1] += -wg;
					k++;
				}
				nbIdx[nbIdx.length - 1] = i;
			}
		}
		for (int i = 0; i < graph.N(); i++) {

			int[] nbIdx = neighbours[i];
			final double[] nbDv = weights[i];

			Integer[] sortIdx = new Integer[nbIdx.length];
			for (int k = 0; k < sortIdx.length; k++) {
				sortIdx[k] = k;
			}

			Arrays.sort(sortIdx, new Comparator<Integer>() {
				@Override
				public int compare(Integer o1, Integer o2) {
					int diff = nbIdx[o1] - nbIdx[o2];
					if (diff < 0) {
						return -1;
					} else if (diff > 0) {
						return 1;
					} else {
						return 0;
					}
				}

			});
			int sortIdx2[] = new int[nbIdx.length];
			double[] nbDv2 = new double[nbIdx.length];
			for (int k = 0; k < nbIdx.length; k++) {
				sortIdx2[k] = nbIdx[sortIdx[k]];
				nbDv2[k] = nbDv[sortIdx[k]];
			}

			neighbours[i] = sortIdx2;
			weights[i] = nbDv2;
		}
		return createCompressedRowMatrix(neighbours, weights, 2
				* graph.E() + graph.N());

	}

	/**
	 * Solves Laplacian * x = L_X * x_old separately for x and for y, starting from the current
	 * centres, then overwrites nodeX and nodeY. Both matrices must come from the same overlapMap
	 * and the same positions.
	 */
	private void minimizeStress(final i graph, h overlapMap) {
		DoubleMatrix2D Laplacian = calculateWeightedLaplacian(graph,
				overlapMap);
		DoubleMatrix2D Lmatrix = calculateLXmatrix(graph, overlapMap);

		double[] bValsX = Lmatrix.multiply(nodeX);
		double[] bValsY = Lmatrix.multiply(nodeY);

		// At least 10 solver iterations: 400 nodes give sqrt 20, while 50 nodes stay at 10.
		int maxIterations = Math.max(10, (int) Math.sqrt(graph.N()));
		double tolerance = settings.residualTwoNorm
				/ graph.N();

		double[] startValX = Arrays.copyOf(nodeX,
				nodeX.length);
		double[] startValY = Arrays.copyOf(nodeY,
				nodeY.length);

		ConjugateGradientSolver solver = LinearAlgebra.makeSolver();
		solver.setMaxIterations(maxIterations);

		// Precision is the digit count of the per-node tolerance, never below 3. For example,
		// residualTwoNorm 0.1 with 1000 nodes gives 1e-4, so precision 4; with 10 nodes it gives
		// 0.01, which is raised to 3.
		solver.setPrecision(Math.max(3, (int) -Math.log10(tolerance)));
		setPreconditioning(graph.N(), Laplacian, solver);

		double[] resX = solveLinearSystem(Laplacian, bValsX, startValX, solver);
		double[] resY = solveLinearSystem(Laplacian, bValsY, startValY, solver);
		// The results are written only after both axes are solved, so the y solve still sees the
		// old matrices and start values.
		for (int i = 0; i < numNodes; ++i) {
			int index = i;
			nodeX[index] = resX[i];
			nodeY[index] = resY[i];
		}
	}

	/**
	 * Enables Jacobi preconditioning only when settings.usePreconditioner is set.
	 */
	private void setPreconditioning(int n, DoubleMatrix2D laplacian,
			ConjugateGradientSolver solver) {

		if (!settings.usePreconditioner) {
			return;
		}
		solver.setJacobiPreconditioned(true);
	}

	/**
	 * If solve throws LinearAlgebraException, the start values are returned, so that axis keeps
	 * its current coordinates for this iteration.
	 */
	private double[] solveLinearSystem(DoubleMatrix2D Laplacian,
			final double[] bVals, final double[] startVal,
			ConjugateGradientSolver solver) {
		double[] result = startVal;

		try {
			double[] res = solver.solve(Laplacian, bVals, startVal);
			result = res;
		} catch (LinearAlgebraException x) {
		}
		return result;
	}

	/**
	 * Stores a factor for every edge: 1 when the padded boxes are apart, otherwise the overlap
	 * factor raised to at least 1.001 and capped at maxExpansionFactor. Returns true if
	 * hasOverlapByShape confirms at least one overlapping edge.
	 */
	private boolean calculateOverlapFactors(final i graph,
			h overlapMap) {
		boolean overlapByShape = false;
		double factor = settings.maxExpansionFactor;
		double epsilon = 0.001; // overlap = 1.+epsilon if there is overlap by
								// bounding boxes
		e edges = graph.edges();

		double distanceManhatten = 0;
		for (; edges.ok(); edges.next()) {
			d e = edges.edge();
			int sI = e.c().d();
			int tI = e.d().d();
			double focr = rectOverlap(nodeX[sI], nodeY[sI], nodeWidth[sI],
					nodeHeight[sI], nodeX[tI], nodeY[tI], nodeWidth[tI],
					nodeHeight[tI]);

			// Example: a factor of 1.0004 becomes 1.001, so a barely overlapping pair still gets a
			// noticeable push.
			if (focr > 1) { // check for overlap by bounding boxes
				if (focr < 1. + epsilon) {
					focr = 1. + epsilon;
				}
			}

			// A raw factor of 4 with maxExpansionFactor 1.5 is stored as 1.5, and later iterations
			// handle the remaining overlap.
			focr = Math.min(focr, factor);
			if (focr > 1) {
				// hasOverlapByShape comes first in the OR, so it runs for every overlapping edge
				// even after an earlier hit; the factor is stored whatever it answers.
				overlapByShape = hasOverlapByShape(sI, tI) || overlapByShape;
			}
			overlapMap.setDouble(e, focr);

		}
		return overlapByShape;
	}

	/**
	 * Box overlap alone counts here; NodeOverlapRemovalByShape overrides this for ellipse nodes.
	 */
	protected boolean hasOverlapByShape(int indexf, int indexS) {
		return true;
	}

	/**
	 * Per axis, divides the sum of the half extents by the centre gap, takes the smaller ratio and
	 * never returns below 1. Example: half widths 7 and 7 with an x gap of 10, and half heights 5
	 * and 5 with a y gap of 5, give 1.4 and 2, so 1.4; with a y gap of 20 instead, y gives 0.5 and
	 * the result is 1, meaning no overlap. A zero gap divides a positive sum into infinity, so
	 * that axis loses the min.
	 */
	public double rectOverlap(double x1, double y1, double width1,
			double height1, double x2, double y2, double width2, double height2) {

		double xOverlap = (width1 + width2) / Math.abs(x1 - x2);
		double yOverlap = (height1 + height2) / Math.abs(y1 - y2);

		double focr = Math.min(xOverlap, yOverlap);
		focr = Math.max(focr, 1);
		return focr;

	}

	/**
	 * Overrides only nodeSeperation and keeps every other default of NodeOverlapRemovalSettings.
	 */
	public static Point2D.Double[] RemoveOverlap(Rectangle2D.Double[] rects,
			double nodeSeperation) {
		NodeOverlapRemovalSettings settings = new NodeOverlapRemovalSettings();
		settings.nodeSeperation = nodeSeperation;
		return RemoveOverlap(rects, settings);
	}

	/**
	 * Returns the new centres, not corners, in input order, and prints the elapsed seconds to
	 * standard output.
	 */
	public static Point2D.Double[] RemoveOverlap(Rectangle2D.Double[] rects,
			NodeOverlapRemovalSettings settings) {
		long startTime = System.currentTimeMillis();
		NodeOverlapRemoval remover = new NodeOverlapRemoval(rects, settings);
		remover.removeOverlap();
		long endTime = System.currentTimeMillis();
		double duration = (endTime - startTime) / 1000.;
		System.out.println("Needed Secs: " + duration);
		Point2D.Double[] result = new Point2D.Double[rects.length];
		for (int i = 0; i < rects.length; ++i) {
			Point2D.Double r = new Point2D.Double(remover.nodeX[i],
					remover.nodeY[i]);
			result[i] = r;
		}
		return result;
	}

	NodeOverlapRemovalSettings getSettings() {
		return settings;
	}

	void setSettings(NodeOverlapRemovalSettings settings) {
		this.settings = settings;
	}

	/**
	 * Shifts each centre by a uniform amount in [-epsilon, epsilon) per axis; the fixed seed
	 * repeats the same shift for the same settings.
	 */
	public void randomize() {
		Random random = new Random(settings.seed);
		double epsilon = settings.epsilon;
		for (int i = 0; i < numNodes; ++i) {
			// Translate
			nodeX[i] += (random.nextDouble() - .5) * 2 * epsilon;
			nodeY[i] += (random.nextDouble() - .5) * 2 * epsilon;
		}

	}

}
