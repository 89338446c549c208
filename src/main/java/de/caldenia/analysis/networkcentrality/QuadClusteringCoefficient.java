/*
 * Tracks a quadrangle-based clustering score while a weighted graph is thinned.
 * computeClusterQualityA first records the score on the full graph. It then walks the edges from
 * weakest to strongest and hides each edge outside a maximum spanning forest, and
 * addSnapshotStatistic records a new score when a weight group ends and enough edges have gone.
 * init must run first, because it resets the shared counters and captures the node and edge arrays
 * that getNetworkClusteringCoefficient reads. Each record is a FilterPosition holding the current
 * edge count, the score and the weight reached.
 */
package de.caldenia.analysis.networkcentrality;

import de.caldenia.algorithms.connectivity.Listing.TriangleQuadrangleListingAlgorithm;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.util.ScopedGraphHider;
import de.caldenia.visualization.layout.backbone.SpanningTrees;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.calderio.graphml.N.O;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;

public class QuadClusteringCoefficient extends ClusterQualityAnalysisIncremental {

	private static final String METHOD_Name = "QuadClusteringCoefficient";

	private bt graph;
	private q[] nodeArr;
	private d[] edgeArr;
	/**
	 * Edges still visible; starts at graph.E() and drops by one per hidden edge, so numEdgesStart
	 * - numEdges is the number removed so far.
	 */
	int numEdges;
	private int numEdgesStart;

	/**
	 * Snapshots taken so far; each one raises the removal count the next snapshot must exceed.
	 */
	private int currSnapshot;
	private int numSnapshots;

	private void init(bt graph) {
		this.graph = graph;
		this.nodeArr = graph.getNodeArray();
		this.edgeArr = graph.getEdgeArray();
		this.numEdges = graph.E();

		numEdgesStart = graph.E();
		numSnapshots = (int) (100 * Math.log(graph.E()));
		// The snapshot count used is the fixed 200; it splits the removable range (start edges
		// minus nodes) into equal steps.
		numSnapshots = 200;
		currSnapshot = 0;
	}

	/**
	 * Hides the edge through the given hider and keeps numEdges in step, which the snapshot
	 * threshold relies on.
	 */
	public void removeEdgeStatistics(O aGraphHider, d edge) {
		aGraphHider.hide(edge);
		numEdges--;
		// no additional statistics are needed to keep track off
	}

	public double getNetworkClusteringCoefficient() {
		TriangleQuadrangleListingAlgorithm tql = new TriangleQuadrangleListingAlgorithm(
				false, false, true, false);
		tql.doMainAnalysis(graph);
		h eNumberQuadsMap = tql.getEdgeQuadranglesMap(graph);
		double[] numberQuads = new double[graph.N()];
		// Each edge's quadrangle count is added to both of its end nodes, at the index given by
		// their d() value.
		for (d e : edgeArr) {
			double numQuads = eNumberQuadsMap.getDouble(e);
			numberQuads[e.c().d()] += numQuads;
			numberQuads[e.d().d()] += numQuads;
		}
		// compute clustering coefficient
		for (int i = 0; i < nodeArr.length; i++) {
			// Scales by the a()(a()-1)/2 pairs of the node; e.g. a()=3 gives 3 pairs, so a sum of
			// 6 becomes 2.0. Nodes with a() below 2 keep their raw sum, and the product of two
			// consecutive ints is even, so the int division loses nothing.
			if (nodeArr[i].a() >= 2) {
				numberQuads[i] /= (nodeArr[i].a() * (nodeArr[i].a() - 1))
						/ 2;
			}
		}

		double network = 0;
		for (double v : numberQuads) {
			network += v;
		}
		// Averages over all nodes; an empty graph gives 0/0, which is NaN.
		network /= numberQuads.length;

		return network;
	}

	public void setEdgeAttribute(AttributeInterface ai) {
		this.edgeStrength = ai;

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
		return "ClusterCoefficientIncremental";
	}

	@Override
	double computeClusterQuality(bt graph, b edgeStrengthMap) {
		return 0;
	}

	@Override
	public ArrayList computeClusterQualityIncremental() {
		graph = network.getGraph2D();
		return computeClusterQualityA(network.getGraph2D(), edgeStrength
				.getDataMap());
	}

	public ArrayList computeClusterQualityA(bt graph, final b eW) {
		init(graph);
		ArrayList resultList = new ArrayList(graph.E() + 1);

		// The first record describes the untouched graph and carries -1 as its weight.
		resultList.add(new FilterPosition(this, METHOD_Name, numEdges,
				getNetworkClusteringCoefficient(), -1));

		if (eW == null) {
			return resultList;
		}

		/*
		 * sort edges by strength
		 */
		d[] edges = graph.getEdgeArray();
		// Ascending order, so the weakest edges are visited and hidden first.
		Arrays.sort(edges, new Comparator<d>() {
			public int compare(d arg0, d arg1) {
				return Double.compare(eW.getDouble(arg0), eW.getDouble(arg1));
			}
		});

		// find one maximum spanning forest of the graph and remove all other
		// edges from the graph
		h tree = SpanningTrees.MaxMST(graph, eW, true, false);

		double propertyValue = 0;

		double oldPropertyValue = 0;

		try (ScopedGraphHider aGraphHider = new ScopedGraphHider(graph)) {

			for (int i = 0; i < edges.length; i++) {
				d currentEdge = edges[i];
				oldPropertyValue = propertyValue;
				propertyValue = eW.getDouble(currentEdge);

				// A change in weight means the previous group is complete, so the snapshot is
				// tagged with that group's weight, not the new one.
				if (i > 0 && oldPropertyValue != propertyValue) {
					addSnapshotStatistic(resultList, oldPropertyValue);

				}

				// cut all edges not part of the spanning forest
				if (!tree.getBool(currentEdge)) {
					removeEdgeStatistics(aGraphHider, currentEdge);
				}

				// The last edge closes the final group, which no later weight change would report.
				if (i == (edges.length - 1)) {
					addSnapshotStatistic(resultList, propertyValue);
				}

			}

		}

		return resultList;
	}

	private void addSnapshotStatistic(ArrayList resultList, double strength) {
		// Example: 120 edges and 20 nodes give steps of 100/200 = 0.5, so the first snapshot needs
		// at least 1 removal and the second more than 0.5. With nothing removed yet no record is
		// added, and each call adds at most one.
		if (((numEdgesStart - numEdges) > (currSnapshot
				* (numEdgesStart - graph.N()) * 1.0 / numSnapshots))) {
			currSnapshot++;
			resultList.add(new FilterPosition(this, METHOD_Name, numEdges,
					getNetworkClusteringCoefficient(), strength));

		}
	}

	public static void main(String[] args) {

		// Builds three triangles, n1-n2-n3, n5-n6-n7 and n8-n9-n10, each joined to n4, and gives
		// the nodes of each group the value 1, 2 or 3 in a node map; nothing else is run.
		bt graph2D = new bt();
		q n1 = graph2D.createNode();
		q n2 = graph2D.createNode();
		q n3 = graph2D.createNode();
		q n4 = graph2D.createNode();
		q n5 = graph2D.createNode();
		q n6 = graph2D.createNode();
		q n7 = graph2D.createNode();
		q n8 = graph2D.createNode();
		q n9 = graph2D.createNode();
		q n10 = graph2D.createNode();
		graph2D.createEdge(n1, n2);
		graph2D.createEdge(n2, n3);
		graph2D.createEdge(n3, n1);

		graph2D.createEdge(n4, n3);

		graph2D.createEdge(n4, n5);
		graph2D.createEdge(n5, n6);
		graph2D.createEdge(n6, n7);
		graph2D.createEdge(n7, n5);

		graph2D.createEdge(n8, n9);
		graph2D.createEdge(n9, n10);
		graph2D.createEdge(n8, n10);

		graph2D.createEdge(n4, n8);
		A_2 edgePropertyValue = graph2D.createNodeMap();
		edgePropertyValue.set(n1, 1);
		edgePropertyValue.set(n2, 1);
		edgePropertyValue.set(n3, 1);
		edgePropertyValue.set(n4, 1);
		edgePropertyValue.set(n5, 2);

		edgePropertyValue.set(n6, 2);
		edgePropertyValue.set(n7, 2);
		edgePropertyValue.set(n8, 3);
		edgePropertyValue.set(n9, 3);
		edgePropertyValue.set(n10, 3);

	}

}
