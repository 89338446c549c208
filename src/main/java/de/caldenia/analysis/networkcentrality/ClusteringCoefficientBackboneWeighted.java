package de.caldenia.analysis.networkcentrality;

import de.caldenia.algorithms.connectivity.Listing.TriangleQuadrangleListingAlgorithm;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.visualization.layout.backbone.SpanningTrees;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Queue;

import org.calderio.graphml.view.Graph2D;
import org.calderio.graphml.base.NodeMap;
import org.calderio.graphml.base.DataMap;
import org.calderio.graphml.base.Edge;
import org.calderio.graphml.base.EdgeCursor;
import org.calderio.graphml.base.EdgeMap;
import org.calderio.graphml.base.Node;

/*
 * Let f(e) be usually the function that maps an edge to its weight. 
 * This implementation also computes other times of clustering coefficients
 */
/**
 * Tricky incremental computation for weighted clustering coefficient for Edge
 * filtration.
 * 
 * TODO MAKE FLEXI
 * 
 * 
 */
// TODO api doc
public class ClusteringCoefficientBackboneWeighted extends
		 ClusterQualityAnalysisIncremental {

	public ClusteringCoefficientBackboneWeighted() {
		super();
	}

	public ClusteringCoefficientBackboneWeighted(WeightingType type) {
		super();
		this.weightingType = type;
	}

	WeightingType weightingType= WeightingType.mean;
	// Helper structures
	private Graph2D graph;
	private EdgeMap edgeTriangleNode;
	private EdgeMap edgeTriangleEdges;

	// given by any triangle algorithm
	int[] edgeNumTriangles;
	int[] nodeNumTriangles;
	int[] nodeDegree;
	private Node[] nodeArr;
	private Edge[] edgeArr;

	double clusterCoeffSum = 0.0; // computed
	private int numEdges;
	private NodeMap nodeEdges;
	private double[] edgeStrengthVal;

	private int numEdgesStart;
	private int numSnapshots;
	private int currSnapshot;

	/**
	 * First compute all the structures needed for the clustering coefficient
	 * for the full graph.
	 */
	private void init(Graph2D graph) {
		this.graph = graph;
		this.numEdges = graph.E();
		this.numEdgesStart = graph.E();
		// The value computed here is overwritten on the next line, so the snapshot count is always
		// 100.
		this.numSnapshots = (int) (100.d * Math.log(graph.E()));
		this.numSnapshots = 100;
		this.currSnapshot = 0;
		this.edgeNumTriangles = new int[graph.E()];
		this.nodeNumTriangles = new int[graph.N()];
		this.nodeDegree = new int[graph.N()];
		this.nodeArr = graph.getNodeArray();
		this.edgeArr = graph.getEdgeArray();
		// First, take stock:
		// How many triangles each node and edge is in.
		// How many neighbors each node has
		TriangleQuadrangleListingAlgorithm triangles = new TriangleQuadrangleListingAlgorithm(
				true, true, false, false);
		triangles.doMainAnalysis(graph);
		EdgeMap numTrisEdge = triangles
				.getEdgeTrianglesMap(graph);
		createOppositeHashSets(graph, triangles);

		// Per-edge triangle counts are copied into an array indexed by position in edgeArr, so
		// later updates need no map lookups.
		for (int i = 0; i < edgeArr.length; i++) {
			edgeNumTriangles[i] = numTrisEdge.getInt(edgeArr[i]);
		}
		// TODO? Use node map for node degrees instead, see degree centrality
		for (int i = 0; i < nodeArr.length; i++) {
			Node node = nodeArr[i];
			nodeDegree[i] = node.a();
			int trisSum = 0;
			EdgeCursor it = node.j();
			while (it.ok()) {
				trisSum += numTrisEdge.getInt(it.edge());
				it.next();
			}
			// Halving assumes each triangle at this node is counted by exactly two of the summed
			// edges; a sum of 6 gives 3 triangles.
			int num_triangles = trisSum / 2;
			nodeNumTriangles[i] = num_triangles;
		}

		// num triangles
		// num degree
		// edges with the third node of each triangle (upper left triangle of
		// matrix)
		for (int i = 0; i < nodeArr.length; i++) {
			double nodeCC = clusterCoefficient(i);
			clusterCoeffSum += nodeCC;
		}
		// Per node, the integers stored here are used later as indices into edgeStrengthVal; a
		// HashSet keeps removal cheap.
		nodeEdges = graph.createNodeMap();

		// store neighbors in a data structure
		// TODO sequential access
		for (Node node : nodeArr) {
			HashSet<Integer> adj = new HashSet<Integer>(node.a());
			EdgeCursor it = node.j();
			while (it.ok()) {
				adj.add(it.edge().b());
				it.next();
			}
			nodeEdges.set(node, adj);
		}
		// Strengths are copied once at init, so attribute changes made after init are not seen.
		// Without an edge attribute every edge weighs 1.
		edgeStrengthVal = new double[graph.E()];
		for (int i = 0; i < edgeArr.length; i++) {
			edgeStrengthVal[i] = edgeStrength == null ? 1 : edgeStrength.getDouble(edgeArr[i]);
		}
	}

	/**
	 * Query to see if we have enough edges removed to add a statistic snapshot.
	 * 
	 * @param list
	 * @param prevVal
	 */
	private void addSnapshotStatistic(ArrayList<FilterPosition> list,
			double prevVal) {
		// Snapshot k fires once more than k/numSnapshots of the removable edges are gone; with
		// 1000 edges, 100 nodes and 100 snapshots, one fires every 9 removals.
		if (this.numEdgesStart - this.numEdges > (this.currSnapshot)
				* (this.numEdgesStart - graph.N()) * 1.0 / this.numSnapshots) {
			this.currSnapshot++;
			this.addCoefficients(list, prevVal);
		}
	}

	/**
	 * Before doing the cool incremental computation, we compute what we need to
	 * update with ease.
	 * 
	 * @param graph
	 * @param triangle_algorithm
	 *            Any algorithm that gets edge - triangle mappings
	 */
	private void createOppositeHashSets(Graph2D graph,
			TriangleQuadrangleListingAlgorithm triangle_algorithm) {
		this.edgeTriangleEdges = graph.createEdgeMap();
		this.edgeTriangleNode = graph.createEdgeMap();
		EdgeMap edgeEdgesMap = triangle_algorithm
				.getCommonNeighborsEdgeMap(graph);
		EdgeMap edgeNodesMap = triangle_algorithm.getCommonNeighborsMap(graph);
		for (Edge e : edgeArr) {
			Node[] triangle_nodes = (Node[]) edgeNodesMap.get(e);
			HashSet<Node> triangle_set = new LinkedHashSet<Node>(
					triangle_nodes.length);
			for (Node node : triangle_nodes) {
				triangle_set.add(node);
			}
			edgeTriangleNode.set(e, triangle_set);

			// The insertion order of the LinkedHashSet keeps the edge ids in pairs, one pair per
			// triangle; removeEdgeStatistics and addCoefficients both read them two at a time.
			int[] triangle_edges = (int[]) edgeEdgesMap.get(e);
			LinkedHashSet<Integer> triangle_edges_set = new LinkedHashSet<Integer>(
					triangle_edges.length);
			for (int edge_index : triangle_edges) {
				triangle_edges_set.add(edge_index);
			}
			this.edgeTriangleEdges.set(e, triangle_edges_set);
		}

		graph.disposeEdgeMap(edgeEdgesMap);
		graph.disposeEdgeMap(edgeNodesMap);

	}

	/*
	 * Clustering coeff. for a weighted path P is the sum of the weights of the
	 * possible triangles divided by degree choose 2
	 */
	private double clusterCoefficient(int nodeIdx) {
		double nodeCC = 0;
		int d = nodeDegree[nodeIdx];
		// Fewer than two edges means no possible triangle, so the coefficient is 0 rather than a
		// division by zero.
		if (d < 2) {
			return nodeCC;
		} else {
			// d*(d-1) is always even, so the int division is exact; d=4 with 3 triangles gives 3/6
			// = 0.5.
			nodeCC = (double) nodeNumTriangles[nodeIdx] / (d * (d - 1) / 2);
			return nodeCC;
		}
	}

	public void removeEdgeStatistics(Edge e) {
		numEdges--;
		((HashSet<Integer>) nodeEdges.get(e.c())).remove(e.b());
		((HashSet<Integer>) nodeEdges.get(e.d())).remove(e.b());

		// Coefficients of v, u and every third node are subtracted while the old counts still hold
		// and are added back after the counts change; reordering leaves stale values in
		// clusterCoeffSum.
		int v = e.c().d();
		int u = e.d().d();

		// remove clust coeff of u, v and any adj node
		clusterCoeffSum -= this.clusterCoefficient(v);
		clusterCoeffSum -= this.clusterCoefficient(u);
		int num_e_triangles = edgeNumTriangles[e.b()];

		for (Node w : (HashSet<Node>) edgeTriangleNode.get(e)) {
			this.clusterCoeffSum -= this.clusterCoefficient(((Node) w).d());
			nodeNumTriangles[((Node) w).d()]--;
		}

		// Each triangle through e takes one triangle from v and one from u, while each third node
		// loses exactly one.
		nodeNumTriangles[v] -= num_e_triangles;
		nodeNumTriangles[u] -= num_e_triangles;
		nodeDegree[v]--;
		nodeDegree[u]--;

		LinkedHashSet<Integer> adjEdges = (LinkedHashSet<Integer>) this.edgeTriangleEdges
				.get(e);

		for (int en_id : adjEdges) {
			edgeNumTriangles[en_id]--;
			Edge en = edgeArr[en_id];
			HashSet<Node> nodes = (HashSet<Node>) edgeTriangleNode.get(en);
			nodes.remove(e.c());
			nodes.remove(e.d());
		}

		// the adjacent edges are stored in pairs, one pair per triangle
		Iterator<Integer> it = adjEdges.iterator();
		// Two next() calls per loop require an even set size; an odd size throws
		// NoSuchElementException.
		while (it.hasNext()) {
			int e1_id = it.next();
			int e2_id = it.next();
			Edge e1 = edgeArr[e1_id];
			Edge e2 = edgeArr[e2_id];
			HashSet<Integer> e1Adj = (HashSet<Integer>) this.edgeTriangleEdges
					.get(e1);
			// Removing both members of the triangle's pair keeps the remaining ids of e1 and e2
			// aligned in pairs.
			e1Adj.remove(e.b());
			e1Adj.remove(e2_id);
			HashSet<Integer> e2Adj = (HashSet<Integer>) this.edgeTriangleEdges
					.get(e2);
			e2Adj.remove(e.b());
			e2Adj.remove(e1_id);
		}
		// Finally, hook the clustering coefficients
		// of the nodes

		clusterCoeffSum += this.clusterCoefficient(v);

		clusterCoeffSum += this.clusterCoefficient(u);

		// The third nodes of e are still intact here, because only other edges' sets were changed
		// above.
		for (Node w : (HashSet<Node>) edgeTriangleNode
				.get(e)) {
			this.clusterCoeffSum += this.clusterCoefficient(((Node) w)
					.d());
		}
		edgeNumTriangles[e.b()] = 0;
		// Null entries mark e as removed; addCoefficients skips them.
		edgeTriangleNode.set(e, null);
		edgeTriangleEdges.set(e, null);

		return;
	}

	private void addCoefficients(
			ArrayList<FilterPosition> list, double strength) {
		HashMap<Node, Double> clustering_coefficients = new HashMap<Node, Double>(
				4);

		WeightingType[] type_options = { WeightingType.min, WeightingType.max,
				WeightingType.mean, WeightingType.meanGeometric };

		// All four weighting types are always computed; weightingType only affects toString.
		double[][] total_weight_nodes = new double[nodeArr.length][type_options.length];
		for (int i = 0; i < nodeArr.length; i++) {
			Node node = nodeArr[i];
			// TODO improve storage by storing values; forall types
			// TODO store min and max, compute geometric mean
			double[] total_weight = new double[type_options.length];

			if (this.nodeDegree[node.d()] < 2) {
				continue;
			}
			// enumerate all pairs of adjacent edges running through this node
			Integer[] adjacent_edge_indices = new Integer[this.nodeDegree[node
					.d()]];
			int adjI = 0;
			for (Integer e_id : (HashSet<Integer>) nodeEdges.get(node)) {
				adjacent_edge_indices[adjI++] = e_id;
			}
			for (int e1_i = 0; e1_i < adjacent_edge_indices.length - 1; e1_i++) {
				double e1_strength = this.edgeStrengthVal[adjacent_edge_indices[e1_i]];
				for (int e2_i = e1_i + 1; e2_i < adjacent_edge_indices.length; e2_i++) {
					double e2_strength = this.edgeStrengthVal[adjacent_edge_indices[e2_i]];
					for (int i_type = 0; i_type < type_options.length; i_type++) {
						double value = this.getWeightedTripleValue(
								type_options[i_type], e1_strength, e2_strength);
						total_weight[i_type] += value;
					}
				}
			}
			for (int i_type = 0; i_type < type_options.length; i_type++) {
				total_weight_nodes[i][i_type] = total_weight[i_type];
			}
		}

		double[][] weighted_nodes_triangles = new double[nodeArr.length][type_options.length];
		// Each triangle is visited once from each of its three edges, and every visit credits the
		// opposite node with the weighted value of its two edges in that triangle.
		for (Edge e : edgeArr) {
			// add all triangles in the graph
			HashSet<Node> tri_nodes = (HashSet<Node>) this.edgeTriangleNode
					.get(e);
			LinkedHashSet<Integer> adjacent_edge_indices = (LinkedHashSet<Integer>) this.edgeTriangleEdges
					.get(e);
			if (tri_nodes == null || adjacent_edge_indices == null) {
				continue;
			}
			Iterator<Integer> adj_index_iterator = adjacent_edge_indices.iterator();
			// Pairs are read in step with tri_nodes, so both must hold one pair per node.
			for (Node tri_node : tri_nodes) {
				// take care. this assumes an order of adjacent edges!!!
				Integer e1_i = adj_index_iterator.next();
				Integer e2_i = adj_index_iterator.next();
				double e1_strength = this.edgeStrengthVal[e1_i];
				double e2_strength = this.edgeStrengthVal[e2_i];
				for (int i_type = 0; i_type < type_options.length; i_type++) {
					double new_value = this.getWeightedTripleValue(
							type_options[i_type], e1_strength, e2_strength);
					weighted_nodes_triangles[tri_node.d()][i_type] += new_value;
				}
			}
		}
		double[] prevStrength = new double[type_options.length];

		this.clusterCoeffSum = 0.d;
		for (int i = 0; i < nodeArr.length; i++) {
			for (int i_type = 0; i_type < type_options.length; i_type++) {
				// Nodes with zero total weight add nothing, but still count in the division by
				// node count below.
				if (total_weight_nodes[i][i_type] > 0) {
					prevStrength[i_type] += weighted_nodes_triangles[i][i_type]
							/ total_weight_nodes[i][i_type];
				}
			}
		}
		for (int i_type = 0; i_type < type_options.length; i_type++) {
			prevStrength[i_type] = prevStrength[i_type] / graph.nodeCount();
		}
		for (int i_type = 0; i_type < type_options.length; i_type++) {
			list.add(new ClusterQualityAnalysisIncremental.FilterPosition(this,
					"ClusteringCoeff" + type_options[i_type].toString(),
					numEdges, prevStrength[i_type], strength));
		}
	}

	/** Get new triple value for a certain weighting type **/
	private double getWeightedTripleValue(WeightingType weighttype,
			double edge_1_val, double edge_2_val) {
		if (weighttype == WeightingType.min) {
			return Math.min(edge_1_val, edge_2_val);
		}
		if (weighttype == WeightingType.max) {
			return Math.max(edge_1_val, edge_2_val);
		}
		if (weighttype == WeightingType.mean) {
			return .5d * (edge_1_val + edge_2_val);
		}
		if (weighttype == WeightingType.meanGeometric) {
			return Math.sqrt(edge_1_val * edge_2_val);
		}
		// Returned only for a null type.
		return -1.d;
	}

	
	@SuppressWarnings("unused")
	private static double[] movingAverage(double[] arr, int period) {
		double[] newArr = new double[arr.length];
		MovingAverage avg = new MovingAverage(period);
		for (int i = 0; i < arr.length; i++) {
			avg.newNum(arr[i]);
			newArr[i] = avg.getAvg();
		}
		return newArr;
	}

	public void setEdgeAttribute(AttributeInterface attr) {
		this.edgeStrength = attr;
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
	double computeClusterQuality(org.calderio.graphml.P.bt g2d, org.calderio.graphml.h.b edgeConnectivity) {
		return 0;
	}

	@Override
	public ArrayList<FilterPosition> computeClusterQualityIncremental() {
		this.graph = network.getGraph2D();
		
		return computeClusteringCoefficient(network.getGraph2D(),
				this.edgeStrength.getDataMap());
	}

	/**
	 * Compute statistic: weighted clustering coefficient.
	 * @param g2d Graph
	 * @param edgeConnectivity edge values. Can be regarded as weights.
	 * @return ArrayList of weighted clustering coefficients
	 */
	public ArrayList<FilterPosition> computeClusteringCoefficient(Graph2D g2d,
			final DataMap edgeConnectivity) {
		init(g2d);
		ArrayList<FilterPosition> clusterValues = new ArrayList<FilterPosition>(
				g2d.E() + 1);
		// The first snapshot, labelled -1.0, describes the full graph before any removal.
		this.addCoefficients(clusterValues, -1.0d);

		// Without weights, only that single snapshot is returned.
		if (edgeConnectivity == null) {
			return clusterValues;
		}

		// Get edges, sorted by strength:
		Edge[] edgeArr = g2d.getEdgeArray();
		// Ascending order, so the weakest edges are removed first; equal strengths keep their
		// relative order.
		Arrays.sort(edgeArr, new Comparator<Edge>() {
			public int compare(final Edge o1, final Edge o2) {
				return Double.compare(edgeConnectivity.getDouble(o1),
						edgeConnectivity.getDouble(o2));
			}
		});

		@SuppressWarnings("unused")
		double prev_val, curr_val = 0.0d;
		// Better: get mst
		EdgeMap mst = SpanningTrees.MaxMST(g2d,
				edgeConnectivity, true, false );

		// Now, walk through the edges from lowest to highest strength.
		for (int i = 0; i < edgeArr.length; i++) {

			Edge next_e = edgeArr[i];
			prev_val = curr_val;
			curr_val = edgeConnectivity.getDouble(next_e);
			// Don't add clusterCoeff of a threshold of 0.
			// Add new coefficient value if strength is different than previous
			if (i > 0 && prev_val != curr_val) {
				this.addCoefficients(clusterValues, prev_val);
			}
			// Remove the statistics of all edges that will not be
			// part of tree
			if (!mst.getBool(next_e)) {
				this.removeEdgeStatistics(next_e);
			}
			// add the stats for all entries < curr_val, regardless
			if (i == edgeArr.length - 1) // do this in last step
			{
				this.addCoefficients(clusterValues, curr_val);
			}
		}

		return clusterValues;
	}

	/** Stub for testing */
	public static void main(String[] args) {
		Graph2D G = new Graph2D();
		Node v1 = G.createNode();
		Node v2 = G.createNode();
		Node v3 = G.createNode();
		Node v4 = G.createNode();
		Node v5 = G.createNode();
		Node v6 = G.createNode();

		G.createEdge(v1, v3);
		G.createEdge(v2, v3);
		G.createEdge(v2, v1);

		G.createEdge(v4, v5);
		G.createEdge(v5, v6);
		G.createEdge(v6, v4);

		NodeMap weightMap = G.createNodeMap();
		weightMap.set(v1, 1);
		weightMap.set(v2, 1);
		weightMap.set(v3, 1);
		weightMap.set(v4, 2);
		weightMap.set(v5, 2);
		weightMap.set(v6, 2);

		(new ClusteringCoefficientBackboneWeighted())
				.computeClusteringCoefficient(G, null);
	}

	@Override
	public String toString() {
		// This throws if the simple name is shorter than 10 characters; here it yields
		// "Clustering" followed by the type.
		return this.getClass().getSimpleName().substring(0, 10) + weightingType.toString()
				;
	}

	public static enum WeightingType {
		min, max, mean, meanGeometric;
		@Override
		public String toString() {
			if (this == min) {
				return "min";
			} else if (this == max) {
				return "max";
			} else if (this == mean) {
				return "mean";
			} else if (this == meanGeometric) {
				return "meanGeometric";
			}
			return "null";
		}
	}




	static class MovingAverage {

		private final Queue<Double> window = new LinkedList<Double>();
		private final int period;
		private double sum;

		public MovingAverage(int period) {
			this.period = period;
		}

		/**
		 * Only the last period values are kept; for period 3 and inputs 1, 2, 3, 4 the average is
		 * 3. A period of 0 empties the window each time, so getAvg returns 0.
		 */
		public void newNum(double num) {
			sum += num;
			window.add(num);
			if (window.size() > period) {
				sum -= window.remove();
			}
		}

		public double getAvg() {
			if (window.isEmpty())
				return 0; // technically the average is undefined
			return sum / window.size();
		}
	}
}
