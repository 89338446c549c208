/*
 * Computes how the average local clustering coefficient of a network changes as its edges are
 * removed in ascending order of an edge strength, then lets a user pick a strength threshold from
 * a plotted curve. init lists triangles once and fills per-node and per-edge counters plus
 * per-edge sets of common neighbours and triangle partner edges. removeEdgeStatistics then patches
 * those counters and a running coefficient sum for each removed edge, so no recount is needed.
 * computeClusterQualityA runs init before any removal, sweeps the sorted edges and records a
 * FilterPosition at each change of strength. doMainAnalysis picks peaks in that curve and shows
 * them in a modal dialog, and a click stores the threshold and can build a boolean edge map.
 */
package de.caldenia.analysis.networkcentrality;

import de.caldenia.algorithms.connectivity.Listing.TriangleQuadrangleListingAlgorithm;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.visualization.layout.backbone.SpanningTrees;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.Transient;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;

/**
 * Clustering coefficient based backbone extraction
 * 
 */
public class ClusteringCoefficientBackbone extends
		ClusterQualityAnalysisIncremental {
	private bt graph;
	/**
	 * Per-edge HashSet copied from the algorithm's common-neighbours map; removals shrink it, and
	 * it is set to null once its own edge is removed.
	 */
	private h edgeTriangleNode;
	/**
	 * Per-edge set of edge indices from the common-neighbours edge map; removeEdgeStatistics reads
	 * them two at a time, so the LinkedHashSet insertion order must keep each triangle's two
	 * partner edges adjacent.
	 */
	private h edgeTriangleEdges;
	/**
	 * When true, edges flagged in the maximum spanning tree map are not removed during the sweep.
	 */
	boolean keepUMSTedges = false;
	int edgeNumTriangles[];
	int nodeNumTriangles[];
	int nodeDegree[];
	private q nodeArr[];
	private d edgeArr[];
	/**
	 * Sum of every node's clusterCoefficient; it stays correct only because each node's old value
	 * is subtracted before its counters change and the new value is added afterwards.
	 */
	double clusterCoeffSum = 0;
	/**
	 * Starts from graph.E() and drops by one per removeEdgeStatistics call; each FilterPosition
	 * records its current value.
	 */
	private int numEdges;
	double selectedThreshold;
	boolean saveToAttr = true;

	public ClusteringCoefficientBackbone() {
	}

	public ClusteringCoefficientBackbone(boolean keepUMSTedges) {
		this.keepUMSTedges = keepUMSTedges;
	}

	/**
	 * Must run before any removeEdgeStatistics call, since it resets every counter and set that
	 * call updates.
	 */
	private void init(bt graph) {
		this.graph = graph;
		numEdges = graph.E();
		this.edgeNumTriangles = new int[graph.E()];
		this.nodeNumTriangles = new int[graph.N()];
		this.nodeDegree = new int[graph.N()];
		nodeArr = graph.getNodeArray();
		edgeArr = graph.getEdgeArray();
		TriangleQuadrangleListingAlgorithm alg = new TriangleQuadrangleListingAlgorithm(
				true, true, false, false);

		alg.doMainAnalysis(graph);

		h edgeMap = alg.getEdgeTrianglesMap(graph);
		// Needs edgeArr, so it has to follow the assignment above.
		createOppositeHashSets(graph, alg);

		// Counters are filled by position in edgeArr, while removeEdgeStatistics indexes them with
		// edge.b() and reads edgeArr[index], so these two indices are treated as the same.
		for (int i = 0; i < edgeArr.length; i++) {
			edgeNumTriangles[i] = edgeMap.getInt(edgeArr[i]);
		}
		for (int i = 0; i < nodeArr.length; i++) {
			q node = nodeArr[i];
			// get triangles for all incident edges
			nodeDegree[i] = node.a();
			int nodeTriangles = 0;
			for (e ec = node.j(); ec.ok(); ec.next()) {
				nodeTriangles += edgeMap.getInt(ec.edge());
			}
			// Each triangle at a node is counted once through each of its two edges touching that
			// node; a node in one triangle sums 1 + 1 = 2, halved to 1.
			nodeTriangles /= 2;
			nodeNumTriangles[i] = nodeTriangles;
		}
		// The map is no longer needed once its counts are copied into the arrays.
		graph.disposeEdgeMap(edgeMap);
		clusterCoeffSum = 0;
		for (int i = 0; i < nodeArr.length; i++) {
			double nodeClusterCoeff = clusterCoefficient(i);
			clusterCoeffSum += nodeClusterCoeff;
		}
	}

	/**
	 * Copies the algorithm's per-edge arrays into mutable sets so single nodes and edge indices
	 * can be removed as edges disappear.
	 */
	private void createOppositeHashSets(bt graph,
			TriangleQuadrangleListingAlgorithm alg) {
		edgeTriangleEdges = graph.createEdgeMap();
		edgeTriangleNode = graph.createEdgeMap();
		h triangles_edges = alg.getCommonNeighborsEdgeMap(graph);
		h triangles_nodes = alg.getCommonNeighborsMap(graph);
		for (d edge : edgeArr) {
			q[] nodes = (q[]) triangles_nodes.get(edge);
			HashSet<q> nodesHash = new HashSet<q>(nodes.length);
			for (q node2 : nodes) {
				nodesHash.add(node2);
			}
			edgeTriangleNode.set(edge, nodesHash);

			int[] edges = (int[]) triangles_edges.get(edge);
			LinkedHashSet<Integer> edgesHash = new LinkedHashSet<Integer>(
					edges.length);
			for (int edgei : edges) {
				edgesHash.add(edgei);
			}
			edgeTriangleEdges.set(edge, edgesHash);
		}
		graph.disposeEdgeMap(triangles_edges);
		graph.disposeEdgeMap(triangles_nodes);

	}

	/**
	 * Triangles divided by the number of neighbour pairs, degree*(degree-1)/2; degree 3 with 2
	 * triangles gives 2/3 ≈ 0.667, and degree below 2 returns 0 because the pair count would be 0.
	 */
	private double clusterCoefficient(int nodeIndex) {
		double clusterCoefficient = 0;
		int degree = nodeDegree[nodeIndex];
		if (degree < 2) {
			return 0;
		}
		clusterCoefficient = (double) nodeNumTriangles[nodeIndex]
				/ ((degree * (degree - 1) / 2));
		return clusterCoefficient;
	}

	/**
	 * Affected nodes are the two nodes given by edge.c() and edge.d() plus every common neighbour;
	 * their coefficients are subtracted, counters updated, then added back. An edge in 2 triangles
	 * takes 2 triangles from each end node, 1 from each of the two common neighbours, and 1 degree
	 * from each end node.
	 */
	public void removeEdgeStatistics(d edge) {
		numEdges--;
		int node1Index = edge.c().d();
		int node2Index = edge.d().d();
		clusterCoeffSum -= clusterCoefficient(node1Index);
		clusterCoeffSum -= clusterCoefficient(node2Index);
		int numTriangles = edgeNumTriangles[edge.b()];
		// start with common neighbors, and update their cluster coeffs
		for (q triangleNode : (HashSet<q>) edgeTriangleNode.get(edge)) {
			clusterCoeffSum -= clusterCoefficient(triangleNode.d());
			nodeNumTriangles[triangleNode.d()]--;
		}
		// update triangle stats for the edge nodes
		nodeNumTriangles[node1Index] -= numTriangles;
		nodeNumTriangles[node2Index] -= numTriangles;
		nodeDegree[node1Index]--;
		nodeDegree[node2Index]--;

		LinkedHashSet<Integer> edgeNeighbors = (LinkedHashSet<Integer>) edgeTriangleEdges
				.get(edge);
		// decrement triangle stats for each edge in the triangle
		for (Integer edgeIndex : edgeNeighbors) {
			edgeNumTriangles[edgeIndex]--;
			d currEdge = edgeArr[edgeIndex];
			HashSet<q> commonNeighbor = (HashSet<q>) edgeTriangleNode
					.get(currEdge);
			commonNeighbor.remove(edge.c());
			commonNeighbor.remove(edge.d());
		}

		/**
		 * from now on remove this edge from its analog edge in the triangle
		 */
		for (Iterator<Integer> iterator = edgeNeighbors.iterator(); iterator
				.hasNext();) {

			// Consumes the set in pairs, the two other edges of one triangle; each partner forgets
			// both the removed edge and the other partner of that triangle.
			int tri_edge1 = iterator.next();
			int tri_edge2 = iterator.next();
			d edges_e1 = edgeArr[tri_edge1];
			d edges_e2 = edgeArr[tri_edge2];
			HashSet<Integer> edgesOfe1 = (HashSet<Integer>) edgeTriangleEdges
					.get(edges_e1);
			edgesOfe1.remove(edge.b());
			edgesOfe1.remove(tri_edge2);
			HashSet<Integer> edgesOfe2 = (HashSet<Integer>) edgeTriangleEdges
					.get(edges_e2);
			edgesOfe2.remove(edge.b());
			edgesOfe2.remove(tri_edge1);
		}

		// Added back only after degrees and triangle counts are updated, so the sum holds the new
		// values.
		clusterCoeffSum += clusterCoefficient(node1Index);
		clusterCoeffSum += clusterCoefficient(node2Index);
		// update the cluster coeffs of the common neighbors again
		for (q triangleNode : (HashSet<q>) edgeTriangleNode.get(edge)) {
			clusterCoeffSum += clusterCoefficient(triangleNode.d());
		}
		edgeNumTriangles[edge.b()] = 0;
		edgeTriangleNode.set(edge, null);
		edgeTriangleEdges.set(edge, null);

	}

	/**
	 * Averages the running sum over graph.nodeCount().
	 */
	public double getNetworkClusteringCoefficient() {
		return clusterCoeffSum / graph.nodeCount();
	}

	/**
	 * Each output is the mean of the last period inputs, or of fewer at the start; period 3 on 1,
	 * 2, 3, 4 gives 1, 1.5, 2, 3.
	 */
	private static double[] movingAverage(double[] arr, final int period) {
		double[] ma = new double[arr.length];

		MovingAverage mAvg = new MovingAverage(period);
		for (int i = 0; i < arr.length; i++) {
			mAvg.newNum(arr[i]);
			ma[i] = mAvg.getAvg();
		}
		return ma;
	}

	private static class MovingAverage {

		private final Queue<Double> window = new LinkedList<Double>();
		private final int period;
		private double sum;

		public MovingAverage(int period) {
			this.period = period;
		}

		/**
		 * Once the window holds more than period values, the oldest is dropped and subtracted so
		 * sum always matches the window.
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

	/**
	 * computeClusterQualityIncremental reads its data map as the edge weight.
	 */
	public void setEdgeAttribute(AttributeInterface edgeAttr) {
		this.edgeStrength = edgeAttr;
	}

	@Override
	protected void doMainAnalysis() {
		ArrayList<FilterPosition> filterPositions = computeClusterQualityIncremental();
		double[] values = new double[filterPositions.size()];
		for (int i = 0; i < filterPositions.size(); i++) {
			FilterPosition f = filterPositions.get(i);
			values[i] = f.coefficient;
			if (f.coefficient > 1) {
				System.out.println(f);
			}
		}
		final double[] fValues = values;
		List<Integer> maxInds = new ArrayList<Integer>();
		// With 200 positions window is 4, so a point needs more than 0.975 of 8 neighbours below
		// it, meaning all 8, since 7/8 = 0.875.
		int window = fValues.length / 50;

		// collect points that lie above nearly all points in their window
		for (int i = window; i < (fValues.length - window); i++) {
			int pointsBelow = 0;
			for (int j = i - window; j <= (i + window); j++) {
				if (fValues[j] < fValues[i]) {
					pointsBelow++;
				}
			}

			// Point i itself lies in its own window but is never below itself, so up to 2*window
			// points can be below it. Below 50 positions window is 0, the division gives NaN, the
			// test is false, and nothing is collected.
			if (((double) pointsBelow / (window * 2)) > 0.975) {
				maxInds.add(i);
			}
		}

		// merge maxima that lie close to each other
		for (int i = 0; i < maxInds.size() - 1; i++) {
			int ind1 = maxInds.get(i);
			int ind2 = maxInds.get(i + 1);
			if (Math.abs(ind1 - ind2) < fValues.length / 30) {
				if (ind1 > ind2) {
					maxInds.remove(i + 1);
				} else {
					maxInds.remove(i);
					i--;
				}
			}
		}

		// The single highest coefficient is always added as a marker, even if already among the
		// peaks; if every coefficient is 0 it stays at index 0.
		double bestCoeff = 0;
		int bestCoeffInd = 0;
		FilterPosition bestCoeffPos = null;
		for (int i = 0; i < filterPositions.size(); i++) {
			FilterPosition f = filterPositions.get(i);
			if (f.coefficient > bestCoeff) {
				bestCoeff = f.coefficient;
				bestCoeffPos = f;
				bestCoeffInd = i;
			}
		}
		final int bestCoeffIndFinal = bestCoeffInd;
		maxInds.add(bestCoeffInd);
		final JDialog window2 = new JDialog();
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screen = toolkit.getScreenSize();
		final int W = 600;
		final int H = 400;
		window2.setSize(W, 600);
		JPanel mainPanel = new JPanel() {
			@Override
			@Transient
			public Dimension getPreferredSize() {
				return new Dimension(W, H);
			}

			@Override
			public void paint(Graphics g) {
				super.paint(g);
				g.setColor(Color.BLACK);

				int prevX = 0;
				// Coefficients are scaled by H and subtracted from H because screen y grows
				// downward; the red curve draws the same array as values, shifted 50 pixels up.
				int prevY = (int) (values[0] * H);
				for (int i = 0; i < values.length; i++) {
					int pointX = (int) (((float) i / values.length) * W);
					int pointY = (int) (values[i] * H);
					int drawX1 = prevX;
					int drawX2 = pointX;
					int drawY1 = H - prevY;
					int drawY2 = H - pointY;

					g.drawLine(drawX1, drawY1, drawX2, drawY2);

					prevX = pointX;
					prevY = pointY;
				}

				g.setColor(Color.RED);

				prevX = 0;
				prevY = (int) (fValues[0] * H);
				for (int i = 0; i < fValues.length; i++) {
					int pointX = (int) (((float) i / fValues.length) * W);
					int pointY = (int) (fValues[i] * H);
					int drawX1 = prevX;
					int drawX2 = pointX;
					int drawY1 = H - prevY - 50;
					int drawY2 = H - pointY - 50;

					g.drawLine(drawX1, drawY1, drawX2, drawY2);

					prevX = pointX;
					prevY = pointY;
				}

				// Green 10-by-10 squares are centred on each peak, and the orange one marks the
				// best position.
				g.setColor(Color.GREEN);
				for (int ind : maxInds) {
					int pointX = (int) (((double) ind / fValues.length) * W) - 5;
					int pointY = H - (((int) (fValues[ind] * H) + 5)) - 50;
					g.drawRect(pointX, pointY, 10, 10);
				}
				g.setColor(Color.orange);

				int pointX = (int) (((double) bestCoeffIndFinal / fValues.length) * W) - 5;
				int pointY = H - (((int) (fValues[bestCoeffIndFinal] * H) + 5)) - 50;
				g.drawRect(pointX, pointY, 10, 10);
			}
		};
		// Null layout lets setBounds place labels at exact curve coordinates.
		mainPanel.setLayout(null);

		for (final int indd : maxInds) {

			final JLabel label = new JLabel(filterPositions.get(indd)
					.toString());
			final JLabel areaLabel = new JLabel();

			int pointX = (int) (((double) indd / fValues.length) * W) - 5;
			int pointY = H - (((int) (fValues[indd] * H) + 5)) - 50;
			// Sized for the larger font and placed above the marker, so it never covers it.
			label.setFont(label.getFont().deriveFont(32f));
			Dimension s = label.getPreferredSize();
			label.setBounds(pointX - 40, pointY - 5 - s.height, s.width, s.height);
			label.setBackground(Color.YELLOW);
			label.setOpaque(true);
			label.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
			// Invisible area over the marker square that acts as its hover and click target.
			areaLabel.setBounds(pointX, pointY, 10, 10);
			label.setVisible(false);
			areaLabel.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseEntered(final MouseEvent e) {
					label.setVisible(true);
				}

				@Override
				public void mouseExited(final MouseEvent e) {
					label.setVisible(false);
				}

				@Override
				public void mouseClicked(final MouseEvent e) {
					selectedThreshold = filterPositions.get(indd).thresholdValue;
					if(saveToAttr){
						showSaveDialog(selectedThreshold);
					}
					window2.setVisible(false);
				}
			});
			mainPanel.add(label);
			mainPanel.add(areaLabel);

		}
		window2.add(mainPanel);
		window2.pack();
		window2.setLocationRelativeTo(null);
		window2.setModal(true);
		window2.setVisible(true);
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
	double computeClusterQuality(bt graph, b weight) {
		return 0; // Not used because we use Incremental
	}

	@Override
	public ArrayList computeClusterQualityIncremental() {
		graph = network.getGraph2D();
		return computeClusterQualityA(network.getGraph2D(),
				edgeStrength.getDataMap());
	}

	/**
	 * First record is the untouched graph with threshold -1, and a null weight returns only that.
	 * Strengths 1, 1, 2 give records for thresholds 1 and 2, each taken after all edges up to that
	 * strength are processed.
	 */
	public ArrayList computeClusterQualityA(bt graph, b weight) {
		init(graph);
		ArrayList<FilterPosition> returnArr = new ArrayList<FilterPosition>(
				graph.E()+1);
		returnArr.add(new FilterPosition(this, "ClusteringCoefficient",
				numEdges, getNetworkClusteringCoefficient(), -1));
		if (weight == null)
			return returnArr;
		d[] edgeArray = graph.getEdgeArray();
		final b strength = weight;
		// Ascending order makes the weakest edges go first.
		Arrays.sort(edgeArray, new Comparator<d>() {
			public int compare(final d a, final d b) {
				return Double.compare(strength.getDouble(a),
						strength.getDouble(b));
			}
		});

		h maxMST = SpanningTrees.MaxMST(graph, weight, true, false);
		double previousVal = 0;
		double currValue = 0;

		for (int i = 0; i < edgeArray.length; i++) {
			d edge = edgeArray[i];
			previousVal = currValue;
			currValue = strength.getDouble(edge);
			// Recorded before the first edge of a new strength is removed, so it shows the graph
			// after every edge with the previous strength.
			if ((i > 0) && previousVal != currValue) {
				returnArr.add(new FilterPosition(this, "ClusteringCoefficient",
						numEdges, getNetworkClusteringCoefficient(),
						previousVal));
			}

			// With keepUMSTedges false every edge is removed; with true, edges flagged in maxMST
			// stay in the counters.
			if(!maxMST.getBool(edge) || !keepUMSTedges){
				removeEdgeStatistics(edge);
			}
			
			// The last strength has no following change, so its record is written after the final
			// removal.
			if(i == (edgeArray.length-1)){
				returnArr.add(new FilterPosition(this, "ClusteringCoefficient",
						numEdges, getNetworkClusteringCoefficient(),
						currValue));			
			}
		}

		return returnArr;
	}

	public void setSaveToAttr(boolean selectThresholdAndAssignToEdges) {
		this.saveToAttr = selectThresholdAndAssignToEdges;
	}

	public double getSelectedThreshold() {
		return selectedThreshold;
	}
	/**
	 * Only a Yes answer replaces edgeResult, with a map that is true where the strength is at
	 * least threshold.
	 */
	final void showSaveDialog(double threshold){
	String msg = "assign 'true' to all edges with a '" + edgeStrength.getName() 
				+ "' value greater than " + String.valueOf(threshold);
	String tit = "Save to attribute";
	int answer = JOptionPane.showConfirmDialog(null, msg, tit, JOptionPane.YES_NO_OPTION);
	if (answer != JOptionPane.YES_OPTION) {
		return;
	}
	h eMap = graph.createEdgeMap();
	for (d edge : graph.getEdgeArray()) {
		if(edgeStrength.getDouble(edge) >= threshold){
			eMap.setBool(edge, true);
		} else{
			eMap.setBool(edge, false);
		}
	}
	edgeResult = eMap;
		
	
}

	/**
	 * Builds two separate triangles among six nodes; every node has degree 2 and 1 triangle, so
	 * its coefficient is 1 and the average is 1, and the null weight makes computeClusterQualityA
	 * return after that first record.
	 */
	public static void main(String[] args) {
		bt graph = new bt();
		q node0 = graph.createNode();
		q node1 = graph.createNode();
		q node2 = graph.createNode();
		q node3 = graph.createNode();
		q node4 = graph.createNode();
		q node5 = graph.createNode();
		graph.createEdge(node0, node2);
		graph.createEdge(node1, node2);
		graph.createEdge(node1, node0);
		graph.createEdge(node3, node4);
		graph.createEdge(node4, node5);
		graph.createEdge(node5, node3);
		A_2 strength = graph.createNodeMap();
		strength.set(node0, 1);
		strength.set(node1, 1);
		strength.set(node2, 1);
		strength.set(node3, 2);
		strength.set(node4, 2);
		strength.set(node5, 2);
		new ClusteringCoefficientBackbone().computeClusterQualityA(graph,
				null);
	}

}
