/*
 * Tracks the variance of pivot-based path lengths while a weighted graph is thinned. init picks up
 * to ten random pivots and resets the counters. computeClusterQualityA records the value on the
 * full graph, then hides edges outside a maximum spanning forest from the weakest weight upward,
 * and addSnapshotStatistic adds a record when a weight group ends and enough edges are gone. The
 * same pivot set serves every record of one run, while separate runs draw different pivots.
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
import java.util.Random;

import org.calderio.graphml.N.O;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.planarity.y;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;

public class VarianceShortestPaths extends ClusterQualityAnalysisIncremental {

	private static final String METHOD_Name = "VarianceShortestPaths";

	private bt graph;
	private q[] nodeArr;
	/**
	 * Pivot nodes chosen in init; a set, so repeated draws collapse into one entry.
	 */
	private HashSet pivots;
	int numEdges;
	private int numEdgesStart;

	private int currSnapshot;
	private int numSnapshots;

	private void init(bt graph) {
		this.graph = graph;
		this.nodeArr = graph.getNodeArray();
		this.numEdges = graph.E();

		numEdgesStart = graph.E();
		numSnapshots = (int) (100 * Math.log(graph.E()));
		// Snapshot count fixed at 100, giving steps of (start edges minus nodes)/100 removals.
		numSnapshots = 100;
		currSnapshot = 0;

		this.pivots = new HashSet();
		// Ten draws with replacement, so the set may hold fewer than ten nodes; on an empty graph
		// nextInt(0) throws IllegalArgumentException.
		int pivotsNum = 10;
		Random rand = new Random();
		for (int i = 0; i < pivotsNum; i++) {
			pivots.add(nodeArr[rand.nextInt(graph.N())]);
		}

	}

	private double computeVarianceShortestPath(bt graph2D, HashSet pivots2) {
		double u = 0;
		int n = 0;
		ArrayList<Double> distances = new ArrayList<Double>();
		for (Object element : pivots2) {
			q node = (q) element;
			double[] distance = new double[graph2D.N()];
			y.a(graph2D, node, false, distance);
			for (int i = 0; i < distance.length; i++) {
				// Skips the pivot's own entry, located through its d() value, and infinite
				// entries, so only finite values count.
				if (i != node.d()
						&& distance[i] != Double.POSITIVE_INFINITY) {
					u += distance[i];
					distances.add(distance[i]);
					n++;
				}
			}
		}
		// With no finite entry n is 0 and u becomes NaN, while the empty loop below leaves the
		// result at 0.
		u /= n;
		double result = 0;
		for (double element : distances) {
			// Population variance: each squared deviation is divided by the count. Example: values
			// 1, 2 and 3 give mean 2 and (1+0+1)/3 ≈ 0.667.
			result += ((element - u) * (element - u)) / distances.size();
		}

		return result;
	}

	public void removeEdgeStatistics(O aGraphHider, d edge) {
		aGraphHider.hide(edge);
		numEdges--;
		// no additional statistics are needed to keep track off
	}

	/**
	 * Returns the path-length variance over the currently visible graph, using the pivots chosen
	 * in init.
	 */
	public double getNetworkClusteringCoefficient() {

		return computeVarianceShortestPath(graph, pivots);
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
		return "VarianceShortestPaths";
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

		// Baseline record on the full graph, tagged with weight -1.
		resultList.add(new FilterPosition(this, METHOD_Name, numEdges,
				getNetworkClusteringCoefficient(), -1));

		if (eW == null) {
			return resultList;
		}

		/*
		 * sort edges by strength
		 */
		d[] edges = graph.getEdgeArray();
		// Arrays.sort on objects is stable, so edges of equal weight keep their order from
		// getEdgeArray.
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

		// The hider is scoped to the loop and closed when it ends, also when an exception leaves
		// it.
		try (ScopedGraphHider aGraphHider = new ScopedGraphHider(graph)) {

			for (int i = 0; i < edges.length; i++) {
				d currentEdge = edges[i];
				oldPropertyValue = propertyValue;
				propertyValue = eW.getDouble(currentEdge);

				// Reports the finished weight group before the current edge is handled, so the
				// record reflects every removal up to that weight.
				if (i > 0 && oldPropertyValue != propertyValue) {
					addSnapshotStatistic(resultList, oldPropertyValue);

				}

				// cut all edges not part of the spanning forest
				if (!tree.getBool(currentEdge)) {
					removeEdgeStatistics(aGraphHider, currentEdge);
				}

				if (i == (edges.length - 1)) {
					addSnapshotStatistic(resultList, propertyValue);
				}

			}

		}

		return resultList;
	}

	private void addSnapshotStatistic(ArrayList resultList, double strength) {
		// The threshold rises by one step per record; with 120 edges and 20 nodes a step is
		// 100/100 = 1, so successive records need more than 0, 1, 2, ... removals.
		if (((numEdgesStart - numEdges) > (currSnapshot
				* (numEdgesStart - graph.N()) * 1.0 / numSnapshots))) {
			currSnapshot++;
			resultList.add(new FilterPosition(this, METHOD_Name, numEdges,
					getNetworkClusteringCoefficient(), strength));

		}
	}

	/**
	 * Builds a ten-node sample of three triangles joined to n4, with group values 1, 2 and 3 in a
	 * node map, without running the analysis.
	 */
	public static void main(String[] args) {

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
