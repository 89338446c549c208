package de.caldenia.analysis.networkcentrality;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure;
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

public class AverageAllPairsShortestPaths extends ClusterQualityAnalysisIncremental {

	private static final String METHOD_Name = "AvgShortestPath";

	/**
	 * network graph
	 */
	private bt graph;
	private q[] nodeArr;

	/**
	 * sample set, for optimisation.
	 */
	private HashSet pivots;

	/**
	 * number of edges that are set
	 */
	int numEdges;
	/**
	 * number of edges before the algorithm runs
	 */
	private int numEdgesStart;
	/**
	 * number of snapshots we want to take, currentSnapshot = k means we have
	 * taken k+1 snapshots
	 */
	private int currSnapshot;
	private int numSnapshots;

	/**
	 * this method does the initialisation work
	 * @param graph
	 *            the original graph
	 */
	private void init(bt graph) {
		this.graph = graph;
		nodeArr = graph.getNodeArray();
		numEdges = graph.E();
		numEdgesStart = graph.E();
		numSnapshots = (int) (100 * Math.log(graph.E()));
		numSnapshots = 100;
		currSnapshot = 0;
		pivots = new HashSet();
		
		int numSamples=10;
		
		// pick random pivot nodes as sources for the shortest path sampling
		Random r = new Random();
		for (int i=0;i<numSamples;i++){
			pivots.add(nodeArr[r.nextInt(graph.N())]);
		}
	}

	/**
	 * Calculates the average shortest path length from the pivot nodes to
	 * all nodes reachable from them
	 * 
	 * @param graph
	 * @param pivots2
	 * @return the average shortest path length
	 */
	private double computeAverageShortestPath(bt graph, HashSet pivots2) {
		double dist = 0;
		int nb = 0;
		for (Iterator it=pivots2.iterator();it.hasNext();){
			q start = (q) it.next();
			double[] distFromStart = new double[graph.N()];
			y.a(graph, start, false, distFromStart);
			for (int i = 0; i < distFromStart.length; i++) {
				if (i!=start.d() && distFromStart[i]!=Double.POSITIVE_INFINITY){
					dist+=distFromStart[i];
					nb++;
				}
			}
		}
		
		return dist/nb;
	}

	/**
	 * hides the given edge and updates the edge count
	 * 
	 * @param edge
	 *            needs to be removed
	 */
	public void removeEdgeStatistics(final O graph,
			final d edge) {
		graph.hide(edge);
		numEdges--;
	}

	/**
	 * Recomputed on every call; nothing is cached between snapshots.
	 */
	public double getNetworkClusteringCoefficient() {
		return computeAverageShortestPath(graph, pivots);
	}

	public void setEdgeAttribute(final AttributeInterface edgeStrength) {
		this.edgeStrength = edgeStrength;
	}

	@Override
	protected void doMainAnalysis() {

	}

	@Override
	public AttributeType getResultType() {
		return AttributeStructure.AttributeType.DecimalList;
	}

	@Override
	public String getDefaultAttributeName() {
		return "ClusterCoefficientIncremental";
	}

	@Override
	double computeClusterQuality(bt graph, b clusterAssignment) {
		return 0;
	}

	@Override
	public ArrayList computeClusterQualityIncremental() {
		graph = network.getGraph2D();
		return computeClusterQualityA(network.getGraph2D(), edgeStrength
				.getDataMap());
	}

	/**
	 * The first entry records the full edge count with level -1. Without edge strengths, that
	 * entry is all that is returned.
	 */
	public ArrayList computeClusterQualityA(bt graph, b edgeStrength) {
		init(graph);
		final ArrayList list = new ArrayList(graph.E()+1);

		final String CLUSTER_COEFFICIENT = "AvgShortestPath";
		list.add(new FilterPosition(CLUSTER_COEFFICIENT, numEdges,getNetworkClusteringCoefficient(), -1));
		if (edgeStrength == null) {
			return list;
		}
		d[] edgeArr = graph.getEdgeArray();
		// Sort edges in order of the edge strength
		Arrays.sort(edgeArr, new Comparator<d>() {
			public int compare(d o1, d o2) {
				return Double.compare(edgeStrength.getDouble(o1), edgeStrength
						.getDouble(o2));
			}
		});
		final h spanningTree = SpanningTrees.MaxMST(graph,
				edgeStrength, true, false);
		double lastStrength = 0;
		double currentStrength = 0;
		// The hider is closed when the loop ends, including when it throws.
		try (ScopedGraphHider sgh = new ScopedGraphHider(graph)) {
			for (int i = 0; i < edgeArr.length; i++) {
				d e = edgeArr[i];

				lastStrength = currentStrength;
				currentStrength = edgeStrength.getDouble(e);

				// Last level done?
				if (i > 0 && lastStrength != currentStrength) {
					addSnapshotStatistic(list, lastStrength);
				}
				// Edges marked in spanningTree are never hidden, so they all remain however many
				// levels pass.
				if (!spanningTree.getBool(e)) {
					removeEdgeStatistics(sgh, e);
				}
				// is this the last edge?
				if (i == edgeArr.length - 1) {
					addSnapshotStatistic(list, currentStrength);
				}
			}
		}
		return list;
	}

	/**
	 * add a FilterPosition to list, taking a snapshot
	 * 
	 * @param list
	 * @param prevLevel
	 */
	private void addSnapshotStatistic(final ArrayList list, double prevLevel) {
		final String CLUSTER_COEFFICIENT = "AvgShortestPath";
		if ((numEdgesStart - numEdges) > currSnapshot
				* (numEdgesStart - graph.N()) * 1.0 / numSnapshots) {
			currSnapshot++;
			list.add(new FilterPosition(CLUSTER_COEFFICIENT, numEdges,
					getNetworkClusteringCoefficient(), prevLevel));
		}
	}

	public static void main(final String[] args) {
		bt graph = new bt();
		q v0, v1, v2, v3, v4, v5, v6, v7, v8, v9;
		v0 = graph.createNode();
		v1 = graph.createNode();
		v2 = graph.createNode();
		v3 = graph.createNode();
		v4 = graph.createNode();
		v5 = graph.createNode();
		v6 = graph.createNode();
		v7 = graph.createNode();
		v8 = graph.createNode();
		v9 = graph.createNode();

		graph.createEdge(v0, v1);
		graph.createEdge(v1, v2);
		graph.createEdge(v2, v0);

		graph.createEdge(v3, v2);
		graph.createEdge(v3, v4);
		graph.createEdge(v4, v5);
		graph.createEdge(v5, v6);
		graph.createEdge(v6, v4);

		graph.createEdge(v7, v8);
		graph.createEdge(v8, v9);
		graph.createEdge(v7, v9);

		graph.createEdge(v3, v7);

		A_2 edgeStrength = graph.createNodeMap();
		edgeStrength.set(v0, 1);
		edgeStrength.set(v1, 1);
		edgeStrength.set(v2, 1);
		edgeStrength.set(v3, 1);

		edgeStrength.set(v4, 2);
		edgeStrength.set(v5, 2);
		edgeStrength.set(v6, 2);

		edgeStrength.set(v7, 3);
		edgeStrength.set(v8, 3);
		edgeStrength.set(v9, 3);
	}
}
