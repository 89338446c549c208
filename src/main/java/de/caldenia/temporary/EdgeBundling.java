package de.caldenia.temporary;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.window.CaldeniaWindow;
import de.caldenia.util.NodeNumbering;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

import org.calderio.graphml.N.O;
import org.calderio.graphml.P.aB;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;
import org.calderio.graphml.multistage.Y;

public class EdgeBundling extends AbstractEdgeBundling {


	/**
	 * Every pair of nodes compares equal, so this comparator adds no ordering of its own.
	 */
	public static NodeNumbering getNodeOrderLeftRight(final Network network) {
		return new NodeNumbering(network.getGraph2D(), new Comparator<q>() {

			public int compare(final q o1, final q o2) {
				return 0;
			}

		});
	}

	/**
	 * Walks the nodes in orderHighDeg order and groups each node's edges into bundles by the gaps
	 * between them. Every edge in a bundle of at least two gets one added point.
	 */
	public static void doCopyNode() {

	    final bt g = Mediator.getInstance().getActiveNetwork().getGraph2D();
		final NodeNumbering orderLeff2Right = new NodeNumbering(g, new NodeNumberingComparatorAxis(g, 1, 1));
		final NodeNumbering orderHighDeg = new NodeNumbering(g, new NodeNumberingComparatorDegree());
		final CaldeniaWindow window = Mediator.getInstance().getWindow();
		window.doDeleteBends();
		window.doDeleteLoops();

		double gravityThreshold = 0.;
		final h edgemap = g.createEdgeMap();

		BufferedWriter anglewriter = null;
		// If the file cannot be opened, the stack trace is printed and the method goes on with
		// anglewriter left null.
		try {
			anglewriter = new BufferedWriter(new FileWriter(new File("angleDistribution.csv")));
		} catch (final IOException e) {
			e.printStackTrace();
		}

		final O hider = new O(g);
		final O choiceHider = new O(g);
		final AttributeInterface pseudoAttr = (AttributeInterface) Mediator.getInstance().getActiveNetwork().getEdgeAttributeManager()
				.createAttribute("pseudo", AttributeType.Integer);

		for (int nodeId = 0; nodeId < g.nodeCount(); nodeId++) {
			final q centralNode = orderHighDeg.getNode(nodeId);
			if (centralNode.a() <= 1) continue;
			final e ec = centralNode.j();
			ArrayList<d> edges = new ArrayList<d>(centralNode.a());

			// Determine anglea between each node
			final double x = g.getCenterX(centralNode);
			final double y = g.getCenterY(centralNode);

			// sort all edges counterclockwise
			while (ec.ok()) {
				edges.add(ec.edge());
				ec.next();
			}
			Collections.sort(edges, new EdgeCounterClockwiseComparator(centralNode,g));

			q targetNode = null;
			// Starting from the last edge makes angles[0] the gap between the last and the first
			// edge, which closes the circle.
			d lastEdge = edges.get(edges.size() - 1);

			final double angles[] = new double[edges.size()];
			final int angleDone[] = new int[angles.length];

			for (int i = 0; i < centralNode.a(); i++) {
				final d sourceEdge = lastEdge;
				lastEdge = edges.get(i);
				q sourceNode = sourceEdge.a(centralNode);
				targetNode = lastEdge.a(centralNode);

				// angles[i] is the turn from the previous edge's neighbour to edge i's neighbour,
				// in [0, 2π].
				final double deltaAngle = calculateRightAngle(g.getCenterX(sourceNode), g.getCenterY(sourceNode), x, y, g.getCenterX(targetNode), g
						.getCenterY(targetNode));
				angles[i] = deltaAngle;
				// this is not the angle of ith to (i+1)th, but of i origin
				angleDone[i] = 1;

				if (centralNode.d() == 0)
					g.getRealizer(sourceEdge).setLabelText(new Integer(i).toString());
			}
			// π/3, about 1.047 rad, is the most accumulated gap one bundle may span.
			final double maximumAngle = (Math.PI * 2 / 6.0);
			final double newAngle = maximumAngle;
			// Null means fewer than three edges, too few to split, so the node is skipped.
			ArrayList a = getLargest6Angles(angles);

			if (a == null)
				continue;

			final HashSet b = new HashSet();
			b.addAll(a);
			// The walk starts at the largest gap, and that index is in b, so the first edge always
			// opens a bundle and currentBin is never null when used.
			int currentIdx = (Integer) a.get(0);

			ArrayList<d> currentBin = null;
			double currentSize = 0;
			ArrayList<ArrayList<d>> bundles = new ArrayList<ArrayList<d>>();
			// This is one full circular pass, so every edge lands in exactly one bundle, in
			// circular order. A new bundle starts at each of the largest gaps or once the running
			// sum would pass π/3. The gap in front of a bundle's first edge does not count toward
			// that sum.
			do {
				int nextIdx = currentIdx + 1;
				if (nextIdx >= edges.size())
					nextIdx = 0;

				// if the allowed space is already exceeded or the next edge needs a higher distance,
				// start a new bundle
				if (b.contains(currentIdx) || (currentSize + angles[currentIdx]) > newAngle) {
					currentSize = 0.d;
					currentBin = new ArrayList<d>();
					bundles.add(currentBin);
				}

				// add edge
				currentBin.add(edges.get(currentIdx));
				if (currentBin.size() > 1) {
					currentSize += angles[currentIdx];
				}
				currentIdx = nextIdx;
			} while (currentIdx != (Integer) a.get(0));

			// not necessary for algorithm. just for testing purposes
			if (centralNode.d() == 0) {
				// for debugging
				int binIndex = 0;
				for (final Iterator binit = bundles.iterator(); binit.hasNext();) {
					final ArrayList<d> edgesbin = (ArrayList<d>) binit.next();
					for (final d lastEdge2 : edgesbin) {
						g.getRealizer(lastEdge2).setLabelText(new Integer(binIndex).toString());
					}
					binIndex++;
				}
			}
			// Bundles of one edge get no point. An empty bundle cannot arise, because each new
			// bundle receives an edge right after it is created.
			for (final ArrayList<d> edgesbin : bundles) {
				final int binsize = edgesbin.size();
				if (binsize == 1)
					continue;
				else if (binsize == 0)
					throw new RuntimeException("EdgeBundle is empty. This should not happen.");
				System.out.println("Bundle Size:" + edgesbin.size());

				double neighborX = 0;
				double neighborY = 0;
				d e = null;

				for (final Iterator it = edgesbin.iterator(); it.hasNext();) {
					e = (d) it.next();
					final q neighbor = e.a(centralNode);
					neighborX += g.getCenterX(neighbor);
					neighborY += g.getCenterY(neighbor);
				}

				// This is the centroid of the bundle's neighbours. For example, neighbours at (0,
				// 0) and (4, 2) give (2, 1).
				neighborX /= binsize;
				neighborY /= binsize;

				// add control points at the euqlildean mean angle perpendicular to its centre of gravity
				e = null;

				// sort nodes such that they are consistent with the neighbors
				// if only two nodes, the order does not matter
				Collections.sort(edgesbin, new ComparatorNeighbourOrderOrthogonalToBranch(g, centralNode, neighborX, neighborY));

				final double x2 = g.getCenterX(centralNode);
				final double y2 = g.getCenterY(centralNode);

				final ArrayList<Point2D> cdata = new ArrayList<Point2D>(edgesbin.size());

				for (final Iterator it = edgesbin.iterator(); it.hasNext();) {
					e = (d) it.next();
					final q neighbor = e.a(centralNode);
					final double nx = g.getCenterX(neighbor);
					final double ny = g.getCenterY(neighbor);
					final aB er = g.getRealizer(e);
					// Each point is added to its edge and kept in cdata, in the sorted order of
					// edgesbin.
					final java.awt.geom.Point2D.Double p = Geometry.getNearestPointToSegment(x2, y2, neighborX, neighborY, nx, ny);

					er.addPoint(p.x, p.y);
					cdata.add(p);
					er.setLineColor(new Color(255, 0, 0, 80));
					hider.hide(e);
				}
			}// bins

		}
		// Everything given to hider during the loop is restored only here, after all nodes are
		// done.
		hider.unhideAll();
		g.disposeEdgeMap(edgemap);
		if (anglewriter != null) {
			try {
				anglewriter.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}

	/// Get the n highest angles
	private static ArrayList getLargest6Angles(final double[] angles) {
		// Returns the indices of the N largest gaps, largest first; the input array is left
		// unchanged. N is 6 for 13 or more angles and length / 3 otherwise. For example, 12 angles
		// give 4, and 2 angles give 0, which returns null. Ties keep the lower index.
		final double[] anglesCopy = new double[angles.length];
		for (int i = 0; i < angles.length; i++) {
			anglesCopy[i] = angles[i];
		}
		final int[] angleIdx = new int[angles.length];
		for (int j = 0; j < angles.length; j++) {
			angleIdx[j] = j;
		}
		int N = 6;
		if (angles.length < 13)
			N = (angles.length) / 3;
		if (N == 0)
			return null;

		// Partial selection sort: only the first N slots are ordered, and angleIdx is swapped in
		// step so it keeps the original positions.
		for (int i = 0; i < N; i++) {
			double max = anglesCopy[i];
			int index = i;
			for (int j = i + 1; j < angles.length; j++) {
				if (anglesCopy[j] > max) {
					max = anglesCopy[j];
					index = j;
				}
			}
			// swap
			anglesCopy[index] = anglesCopy[i];
			anglesCopy[i] = max;
			int idxTmp = angleIdx[index];
			angleIdx[index] = angleIdx[i];
			angleIdx[i] = idxTmp;
		}

		final ArrayList a = new ArrayList(N);

		for (int k = 0; k < N; k++) {
			a.add(Integer.valueOf(angleIdx[k]));
		}
		return a;
	}

	/**
	 * Employs a simple clustering algo.
	 * @param maxAngleSum : the maximum sum of angles of one cluster
	 * @param maxSingleCluster: the maximum single angle that may be added to a cluster
	 * @return the cluster number of each neighbour, or -1 if it was not assigned
	 */
	private static int[] clusterEdges(final int numNeighbors, final double[] angles, final double maxAngleSum, final double maxSingleCluster) {
		final int[] clusterIndex = new int[numNeighbors];

		for (int k = 0; k < numNeighbors; k++) {
			clusterIndex[k] = -1;
		}
		// choose lcok randomly
		final Random r = new Random(4);
		final int startNode = r.nextInt(numNeighbors);
		// wrap around to the last neighbour when starting at index 0
		int leftNN = (startNode - 1 + numNeighbors) % numNeighbors;
		int rightNN = (startNode + 1) % numNeighbors;
		int clusterNr = 1;

		int assigned = 1;
		// The start neighbour joins cluster 1 without its angle being added to clusterSum.
		clusterIndex[startNode] = clusterNr;
		double clusterSum = 0;
		boolean leftFinished = false;
		// Each round extends the current cluster rightward, and once in total also leftward.
		// Cluster numbers advance even when a round assigns nothing, so they may skip values.
		while (assigned < numNeighbors) {
			// this is quite complicated. We ensure that there are larger non cluster areas. otherwise the distances become too large
			while ((clusterIndex[rightNN] < 0) && (angles[rightNN] <= maxSingleCluster) && ((clusterSum + angles[rightNN]) <= maxAngleSum)) {
				clusterIndex[rightNN] = clusterNr;
				clusterSum += angles[rightNN];
				rightNN++;
				rightNN = rightNN % numNeighbors;
				assigned++;
			}

			if (!leftFinished && assigned < numNeighbors) {
				// some leftovers on the left
				if (clusterIndex[leftNN] < 0) {

					while ((angles[leftNN] <= maxSingleCluster) && ((clusterSum + angles[leftNN]) <= maxAngleSum)) {
						clusterIndex[leftNN] = clusterNr;

						clusterSum += angles[leftNN];
						leftNN--;
						if (leftNN == -1)
							leftNN = numNeighbors - 1;
						assigned++;
					}

					leftFinished = true;
				}
			}
			// create a new cluster
			clusterNr++;
			clusterSum = 0;
		}
		return clusterIndex;
	}

	/**
	 * Returns the angle at the centre from the point to target1, in [0, 2π]. acos gives [0, π],
	 * and the cross-product sign picks that or its complement. With centre (0,0), point (1,0) and
	 * target (0,1) this gives π/2; swapping point and target gives 3π/2. Equal directions give 2π
	 * and opposite ones π.
	 */
	public static double calculateRightAngle(final double pointX, final double pointY, final double centralX, final double centralY,
			final double target1X, final double target1Y) {
		// calculates the angle enclosed by ^(a, b,c)

		final double side1x = target1X - centralX;
		final double side1y = target1Y - centralY;

		final double side2x = pointX - centralX;
		final double side2y = pointY - centralY;

		double angle = Math.acos((side1x * side2x + side1y * side2y) / (Math.hypot(side1x, side1y) * Math.hypot(side2x, side2y)));
		// NaN arises from a zero-length side, or when rounding pushes the cosine just past ±1.
		if (Double.isNaN(angle))
			return Math.PI;
		if ((((target1X - pointX) * (centralY - pointY)) - ((centralX - pointX) * (target1Y - pointY))) > 0) {
			return angle;
		}
		return (2 * Math.PI) - angle;
	}

	/**
	 * If we want a balance, that neither of the two sizes dominates, this gives the required change.
	 *
	 * @param numOfEdges the number of edges rotated
	 */
	public static double computeBalancedRotation(final int numOfEdges, final int[] isDone, final double[] angles) {

		for (int i = 0; i < angles.length; i++) {
			System.out.print(angles[i]);
			System.out.print(", ");
		}

		// Computes the sum of (numOfEdges − 1 − i)·angles[i] for i < numOfEdges − 1, minus
		// (numOfEdges − 1)π, all over numOfEdges. For example, 3 edges with angles 1 and 2 give (2
		// + 2 − 2π)/3 ≈ −0.761. angles needs at least numOfEdges − 1 entries; 1 gives 0, and 0
		// gives Infinity.
		double weightedAngles = 0;
		for (int i = 0; i <= numOfEdges - 2; i++) {
			weightedAngles += (numOfEdges - 1 - i) * angles[i];
		}

		weightedAngles -= (numOfEdges - 1) * (Math.PI);

		return (weightedAngles) / (numOfEdges);
	}

	public static void main(final String[] args) {
		// Java's % keeps the dividend's sign, so this prints -1, which is why leftNN adds
		// numNeighbors before taking the remainder.
		System.out.println("Mod:" + (-1 % 6));
	}

	@Override
	public boolean canLayout(final Y layoutGraph) {
		return false;
	}

	@Override
	public void doLayout(final Y layoutGraph) {

	}

}
