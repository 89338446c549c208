/*
 * Measures how many nodes lie at one whole-number distance from sampled pivot nodes, and tracks
 * that count while weak edges are hidden one strength level at a time. init draws the pivots and
 * resets the edge and snapshot counters. computeClusterQualityA sorts the edges, hides each one
 * that MaxMST does not mark, and asks addSnapshotStatistic for a FilterPosition at each change of
 * strength. Every recorded value reruns y.a once per pivot on the graph in its current state.
 */
package de.caldenia.analysis.networkcentrality;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.util.ScopedGraphHider;
import de.caldenia.visualization.layout.backbone.SpanningTrees;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

import org.calderio.graphml.N.O;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.planarity.y;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;

public class NeighborsInDistance extends ClusterQualityAnalysisIncremental {

	int pathDistance = 1;

	private String METHOD_Name = "NeighborsInDist";

	public NeighborsInDistance(int distance) {
		pathDistance = distance;
		// Appends the distance to the label, so 2 gives NeighborsInDist_2 and runs with different
		// distances stay distinct.
		METHOD_Name = METHOD_Name + "_" + pathDistance;
	}

	private bt graph;
	private q[] nodeArr;

	private HashSet pivots;

	int numEdges;
	/**
	 * numEdges falls with each hidden edge, while numEdgesStart keeps the starting count that the
	 * snapshot threshold compares against.
	 */
	private int numEdgesStart;

	/**
	 * currSnapshot counts the entries recorded after the first one, and each increment raises the
	 * removal threshold.
	 */
	private int currSnapshot;
	private int numSnapshots;

	private void init(bt graph) {
		this.graph = graph;

		nodeArr = graph.getNodeArray();

		numEdges = graph.E();
		numEdgesStart = graph.E();

		numSnapshots = (int) (100 * Math.log(graph.E()));
		numSnapshots = 100;
		currSnapshot = 0;

		pivots = new HashSet();
		int numPivots = 10;
		Random r = new Random();
		// Ten draws with replacement from an unseeded Random: duplicates collapse in the HashSet,
		// so there can be fewer than ten pivots and results vary between runs; an empty graph
		// makes nextInt throw.
		for (int i = 0; i < numPivots; ++i) {
			pivots.add(nodeArr[r.nextInt(graph.N())]);
		}

	}

	private double computeNeighborsInDistance(bt graph, HashSet theNodes) {

		int neighbors = 0;
		Iterator i = theNodes.iterator();
		while (i.hasNext()) {
			q n = (q) i.next();

			// A fresh array for each pivot, sized graph.N() and filled by y.a.
			double[] nodeDistances = new double[graph.N()];
			y.a(graph, n,
					false, nodeDistances);

			for (int j = 0; j < nodeDistances.length; ++j) {
				if (j == n.d())
					continue; // ignore self reference
				// Infinite entries are skipped, so unreachable nodes never count.
				if (nodeDistances[j] == Double.POSITIVE_INFINITY)
					continue;

				// Entries are truncated before the comparison, so with pathDistance 2 the values
				// 2.0 and 2.7 both count while 1.9 does not.
				if ((int) nodeDistances[j] == this.pathDistance)
					++neighbors;
			}
		}

		// The total is averaged over the distinct pivots, not over all nodes.
		double neighborCoeff = (double) neighbors / theNodes.size();

		return neighborCoeff;
	}

	/**
	 * The edge goes to the hider opened in computeClusterQualityA, and the counter drop feeds the
	 * snapshot threshold.
	 */
	public void removeEdgeStatistics(O hideM2, d rem) {
		hideM2.hide(rem);
		--numEdges;
	}

	/**
	 * Recomputes from scratch on every call, at a cost of one y.a run per pivot.
	 */
	public double getNetworkClusteringCoefficient() {
		double variance = computeNeighborsInDistance(graph, pivots);
		return variance;
	}

	public void setEdgeAttribute(AttributeInterface s) {
		edgeStrength = s;
	}

	@Override
	protected void doMainAnalysis() {
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.DecimalList;
	}

	@Override
	public String getDefaultAttributeName() {
		return "VarianceShortestPaths";
	}

	@Override
	double computeClusterQuality(bt graph, b edgeStrength) {
		return 0;
	}

	@Override
	public ArrayList computeClusterQualityIncremental() {
		// Needs network and a non-null edgeStrength from the superclass; the null path is reached
		// only by calling computeClusterQualityA directly.
		graph = network.getGraph2D();
		ArrayList result = computeClusterQualityA(network.getGraph2D(),
				edgeStrength.getDataMap());
		return result;
	}

	// edgeStrength == null just creates a result list with 1 element
	public ArrayList computeClusterQualityA(bt graph, b edgeStrength) {

		// init redraws the pivots, so all entries within one call share a pivot set, but separate
		// calls do not.
		init(graph);

		ArrayList res = new ArrayList(graph.E() + 1);
		// first default entry
		res
				.add(new FilterPosition(this.METHOD_Name, numEdges,
						getNetworkClusteringCoefficient(), -1));

		if (edgeStrength == null) {
			return res;
		}

		d[] edges = graph.getEdgeArray();
		Arrays.sort(edges, new Comparator<d>() {
			public int compare(d e1, d e2) {
				return Double.compare(edgeStrength.getDouble(e1), edgeStrength
						.getDouble(e2));
			}
		});

		h inTree = SpanningTrees.MaxMST(graph, edgeStrength, true,
				false);

		double lastE = 0;
		double currE = 0;

		// Every snapshot, including the final one, is taken inside this block while hideM's scope
		// is still open.
		try (ScopedGraphHider hideM = new ScopedGraphHider(graph)) {

			for (int i = 0; i < edges.length; ++i) {
				d e = edges[i];
				lastE = currE;
				currE = edgeStrength.getDouble(e);

				// The previous strength is recorded only when a new one starts, so each entry
				// follows the removal of all edges of that strength.
				if (i > 0 && lastE != currE) {
					addSnapshotStatistic(res, lastE);
				}

				// Edges that inTree marks true are never hidden but still advance the strength
				// sequence.
				if (!inTree.getBool(e)) {
					removeEdgeStatistics(hideM, e);
				}

				if (i == edges.length - 1) {
					addSnapshotStatistic(res, currE);
				}
			}
		}

		return res;
	}

	private void addSnapshotStatistic(ArrayList res, double value) {
		// Records only when the removed count exceeds currSnapshot steps of (numEdgesStart - N) /
		// numSnapshots; with 1000 edges, 200 nodes and 100 snapshots the step is 8, so entries
		// need more than 0, 8, 16 removals. A call adds at most one entry however many steps were
		// crossed.
		if ((double) (numEdgesStart - numEdges) > (double) (currSnapshot
				* (numEdgesStart - graph.N()) * 1.0 / numSnapshots)) {
			++currSnapshot;
			res.add(new FilterPosition(this.METHOD_Name, numEdges,
					getNetworkClusteringCoefficient(), value));
		}

		return;
	}

	/**
	 * Builds the ten-node, three-group test graph and its cluster map but runs no analysis.
	 */
	public static void main(String[] args) {
		bt c = new bt();
		q n1 = c.createNode();
		q n2 = c.createNode();
		q n3 = c.createNode();
		q n4 = c.createNode();
		q n5 = c.createNode();
		q n6 = c.createNode();
		q n7 = c.createNode();
		q n8 = c.createNode();
		q n9 = c.createNode();
		q n10 = c.createNode();

		c.createEdge(n1, n2);
		c.createEdge(n2, n3);
		c.createEdge(n3, n1);
		c.createEdge(n4, n3);

		c.createEdge(n4, n5);
		c.createEdge(n5, n6);
		c.createEdge(n6, n7);
		c.createEdge(n7, n5);

		c.createEdge(n8, n9);
		c.createEdge(n9, n10);
		c.createEdge(n8, n10);
		c.createEdge(n4, n8);

		A_2 clusterAttrib2 = c.createNodeMap();
		clusterAttrib2.set(n1, 1);
		clusterAttrib2.set(n2, 1);
		clusterAttrib2.set(n3, 1);
		clusterAttrib2.set(n4, 1);

		clusterAttrib2.set(n5, 2);
		clusterAttrib2.set(n6, 2);
		clusterAttrib2.set(n7, 2);

		clusterAttrib2.set(n8, 3);
		clusterAttrib2.set(n9, 3);
		clusterAttrib2.set(n10, 3);
	}

}
