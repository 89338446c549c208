package de.caldenia.visualization.layout.stress.sparse;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.visualization.layout.Helper4Layouts;
import de.caldenia.visualization.layout.PivotMDS;
import de.caldenia.visualization.layout.stress.sparse.sampling.SamplingFactory;
import de.caldenia.visualization.layout.stress.sparse.sampling.SamplingFactory.SAMPLE_STYLE;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.y;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;
import org.calderio.graphml.multistage.k;

/**
 * Sparse stress layout: pivot MDS gives the start positions, then stress majorization runs with
 * the terms of the links (desired length: the link cost) and, for every node, the terms to a set
 * of pivots (desired length: the shortest-path distance). The pivots are chosen farthest-first;
 * each pivot stands for the nodes closest to it, so the term of node i to pivot p is weighted by
 * the number of those nodes within half the distance of i to p, divided by the squared distance.
 * Each connected component is laid out on its own; several components are then packed.
 */
public class SparseStress implements ag {

	private static final Logger logger = Logger.getLogger(SparseStress.class);

	private static final double EPSILON = 1e-4;

	private int nbrPivots = 200;
	private int nbrPivotsMDS = 200;
	private int numOfIterations = 200;
	private double edgeCosts = 200;
	private AttributeInterface attrEdgeCosts;
	private boolean useBreakCondition = true;
	private boolean doMDS = true;
	// seconds used by the last layout
	private double time;
	// pivots from this sampling instead of farthest-first, if set
	private SAMPLE_STYLE sampleStyle;
	private int numOfFeatures = 50;
	private boolean calcStress;
	private q[] sample;

	public SparseStress() {
	}

	/** @param doMDS start from a pivot MDS layout (true) or from the current positions (false) */
	public SparseStress(boolean doMDS) {
		this.doMDS = doMDS;
	}

	/** chooses the pivots by this sampling (null: farthest-first) */
	public void setSampleStyle(SAMPLE_STYLE sampleStyle) {
		this.sampleStyle = sampleStyle;
	}

	/** the number of landmarks whose distances describe a node for the k-means sampling */
	public void setNumOfFeatures(int numOfFeatures) {
		this.numOfFeatures = numOfFeatures;
	}

	/** whether the stress of the result is logged */
	public void calcStress(boolean calcStress) {
		this.calcStress = calcStress;
	}

	public void setNbrPivots(int nbrPivots) {
		this.nbrPivots = nbrPivots;
	}

	public void setNbrPivotsMDS(int nbrPivotsMDS) {
		this.nbrPivotsMDS = nbrPivotsMDS;
	}

	public void setNumOfIterations(int numOfIterations) {
		this.numOfIterations = numOfIterations;
	}

	/** the cost (desired length) of every link when no cost attribute is set */
	public void setEdgeCosts(double edgeCosts) {
		this.edgeCosts = edgeCosts;
	}

	/** link costs from an edge attribute, or null for uniform costs */
	public void setAttrEdgeCosts(AttributeInterface attrEdgeCosts) {
		this.attrEdgeCosts = attrEdgeCosts;
	}

	/** stop early once the stress falls by less than 1e-4 of its value in an iteration */
	public void useBreakCondition(boolean useBreakCondition) {
		this.useBreakCondition = useBreakCondition;
	}

	/** start from a pivot MDS layout (true) or from the current positions (false) */
	public void doMDS(boolean doMDS) {
		this.doMDS = doMDS;
	}

	/** @return the seconds the last layout took */
	public double getTime() {
		return time;
	}

	public boolean canLayout(Y graph) {
		return graph.nodeCount() > 1;
	}

	public void doLayout(Y graph) {
		long start = System.nanoTime();
		if (canLayout(graph)) {
			Helper4Layouts.removeBends(graph);
			if (doMDS) {
				PivotMDS mds = new PivotMDS();
				mds.setNumberOfPivots(nbrPivotsMDS);
				mds.setEdgeLength(edgeCosts);
				mds.setEdgeCosts(attrEdgeCosts);
				mds.doLayout(graph);
			}
			// by edge index, taken after the MDS (its component stage may reorder the edges)
			double[] costs = new double[graph.E()];
			for (d edge : graph.getEdgeArray()) {
				costs[edge.b()] = attrEdgeCosts != null ? attrEdgeCosts.getDouble(edge) : edgeCosts;
			}
			sample = sampleStyle == null ? null : SamplingFactory.sample(sampleStyle, graph, nbrPivots, attrEdgeCosts, numOfFeatures);
			y[] components = org.calderio.graphml.planarity.k.a(graph);
			for (y component : components) {
				if (component.size() > 1) {
					layoutComponent(graph, component.e(), costs);
				}
			}
			if (components.length > 1) {
				new k().doLayout(graph);
			}
		}
		time = (System.nanoTime() - start) / 1e9;
	}

	private void layoutComponent(Y graph, q[] nodes, double[] costs) {
		int n = nodes.length;
		int[] local = new int[graph.N()];
		for (int i = 0; i < n; i++) {
			local[nodes[i].d()] = i;
		}
		double[] px = new double[n];
		double[] py = new double[n];
		for (int i = 0; i < n; i++) {
			px[i] = graph.getCenterX(nodes[i]);
			py[i] = graph.getCenterY(nodes[i]);
		}

		// pivots farthest-first (or the sampled ones), with their distances to all nodes of the component
		int[] sampled = sampledIn(nodes, local);
		int count = sampled != null ? sampled.length : Math.min(nbrPivots, n);
		int[] pivots = new int[count];
		double[][] pivotDist = new double[count][n];
		double[] all = new double[graph.N()];
		double[] nearest = new double[n];
		Arrays.fill(nearest, Double.POSITIVE_INFINITY);
		int[] region = new int[n];
		int next = 0;
		for (int p = 0; p < count; p++) {
			pivots[p] = sampled != null ? sampled[p] : next;
			org.calderio.graphml.planarity.y.a(graph, nodes[pivots[p]], false, costs, all);
			for (int i = 0; i < n; i++) {
				pivotDist[p][i] = all[nodes[i].d()];
				if (pivotDist[p][i] < nearest[i]) {
					nearest[i] = pivotDist[p][i];
					region[i] = p;
				}
			}
			// the next pivot is chosen once all distances to this one are in
			for (int i = 0; i < n; i++) {
				if (nearest[i] > nearest[next]) {
					next = i;
				}
			}
		}
		// distances of each pivot's region members to the pivot, sorted
		double[][] regionDist = new double[count][];
		int[] regionSize = new int[count];
		for (int i = 0; i < n; i++) {
			regionSize[region[i]]++;
		}
		for (int p = 0; p < count; p++) {
			regionDist[p] = new double[regionSize[p]];
			regionSize[p] = 0;
		}
		for (int i = 0; i < n; i++) {
			regionDist[region[i]][regionSize[region[i]]++] = nearest[i];
		}
		for (int p = 0; p < count; p++) {
			Arrays.sort(regionDist[p]);
		}

		// the terms of every node: other node, desired distance, weight
		int[][] other = new int[n][];
		double[][] dist = new double[n][];
		double[][] weight = new double[n][];
		boolean[] neighbour = new boolean[n];
		for (int i = 0; i < n; i++) {
			List<double[]> terms = new ArrayList<double[]>();
			for (e ec = nodes[i].j(); ec.ok(); ec.next()) {
				int j = local[ec.edge().a(nodes[i]).d()];
				double c = costs[ec.edge().b()];
				if (j != i && c > 0) {
					terms.add(new double[] { j, c, 1 / (c * c) });
					neighbour[j] = true;
				}
			}
			for (int p = 0; p < count; p++) {
				double dip = pivotDist[p][i];
				if (pivots[p] != i && !neighbour[pivots[p]] && dip > 0 && !Double.isInfinite(dip)) {
					int s = upperBound(regionDist[p], dip / 2);
					terms.add(new double[] { pivots[p], dip, s / (dip * dip) });
				}
			}
			for (double[] t : terms) {
				neighbour[(int) t[0]] = false;
			}
			other[i] = new int[terms.size()];
			dist[i] = new double[terms.size()];
			weight[i] = new double[terms.size()];
			for (int t = 0; t < terms.size(); t++) {
				other[i][t] = (int) terms.get(t)[0];
				dist[i][t] = terms.get(t)[1];
				weight[i][t] = terms.get(t)[2];
			}
		}

		// localized majorization: each node moves to the weighted mean of its terms' votes
		double stress = stress(px, py, other, dist, weight);
		for (int iteration = 0; iteration < numOfIterations; iteration++) {
			for (int i = 0; i < n; i++) {
				double sumX = 0, sumY = 0, sumW = 0;
				for (int t = 0; t < other[i].length; t++) {
					int j = other[i][t];
					double dx = px[i] - px[j];
					double dy = py[i] - py[j];
					double len = Math.sqrt(dx * dx + dy * dy);
					double vx = px[j], vy = py[j];
					if (len > 0) {
						vx += dist[i][t] * dx / len;
						vy += dist[i][t] * dy / len;
					}
					sumX += weight[i][t] * vx;
					sumY += weight[i][t] * vy;
					sumW += weight[i][t];
				}
				if (sumW > 0) {
					px[i] = sumX / sumW;
					py[i] = sumY / sumW;
				}
			}
			double previous = stress;
			stress = stress(px, py, other, dist, weight);
			if (useBreakCondition && previous - stress <= previous * EPSILON) {
				break;
			}
		}
		if (calcStress) {
			logger.info("sparse stress: " + stress);
		}
		spreadCoinciding(px, py, meanLinkCost(nodes, costs) / 4);
		for (int i = 0; i < n; i++) {
			graph.setCenter(nodes[i], px[i], py[i]);
		}
	}

	/** @return the local indices of the sampled nodes in this component, or null if there are none */
	private int[] sampledIn(q[] nodes, int[] local) {
		if (sample == null) {
			return null;
		}
		List<q> component = Arrays.asList(nodes);
		List<Integer> in = new ArrayList<Integer>();
		for (q v : sample) {
			if (v != null && component.contains(v) && !in.contains(local[v.d()])) {
				in.add(local[v.d()]);
			}
		}
		int[] result = new int[in.size()];
		for (int k = 0; k < result.length; k++) {
			result[k] = in.get(k);
		}
		return result.length == 0 ? null : result;
	}

	/**
	 * Nodes with the same terms and no term between them (e.g. leaves at the same node) end at
	 * (nearly) the same point; each such group is put on a small circle around its first node.
	 */
	private static void spreadCoinciding(final double[] px, final double[] py, double radius) {
		double eps = radius / 20;
		Integer[] byX = new Integer[px.length];
		for (int i = 0; i < px.length; i++) {
			byX[i] = i;
		}
		Arrays.sort(byX, (a, b) -> Double.compare(px[a], px[b]));
		boolean[] done = new boolean[px.length];
		for (int a = 0; a < byX.length; a++) {
			int i = byX[a];
			if (done[i]) {
				continue;
			}
			List<Integer> group = new ArrayList<Integer>();
			group.add(i);
			for (int b = a + 1; b < byX.length && px[byX[b]] - px[i] < eps; b++) {
				if (!done[byX[b]] && Math.abs(py[byX[b]] - py[i]) < eps) {
					group.add(byX[b]);
					done[byX[b]] = true;
				}
			}
			double cx = px[i], cy = py[i];
			for (int k = 0; group.size() > 1 && k < group.size(); k++) {
				double angle = 2 * Math.PI * k / group.size();
				px[group.get(k)] = cx + radius * Math.cos(angle);
				py[group.get(k)] = cy + radius * Math.sin(angle);
			}
		}
	}

	private static double meanLinkCost(q[] nodes, double[] costs) {
		double sum = 0;
		int count = 0;
		for (q node : nodes) {
			for (e ec = node.j(); ec.ok(); ec.next()) {
				sum += costs[ec.edge().b()];
				count++;
			}
		}
		return count > 0 ? sum / count : 0;
	}

	/** the number of sorted values not greater than the limit */
	private static int upperBound(double[] sorted, double limit) {
		int low = 0, high = sorted.length;
		while (low < high) {
			int mid = (low + high) >>> 1;
			if (sorted[mid] <= limit) {
				low = mid + 1;
			} else {
				high = mid;
			}
		}
		return low;
	}

	private static double stress(double[] px, double[] py, int[][] other, double[][] dist, double[][] weight) {
		double sum = 0;
		for (int i = 0; i < other.length; i++) {
			for (int t = 0; t < other[i].length; t++) {
				int j = other[i][t];
				double diff = Math.hypot(px[i] - px[j], py[i] - py[j]) - dist[i][t];
				sum += weight[i][t] * diff * diff;
			}
		}
		return sum;
	}
}
