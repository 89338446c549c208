package de.caldenia.analysis.clustering;

import de.caldenia.base.Network;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;

import org.calderio.graphml.N.aA;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.planarity.y;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.multistage.Y;

/**
 * Picks k centre nodes by k-means over the nodes' drawing coordinates. Nodes that are centres are
 * marked 1, all others 0.
 */
public class KMeansClustering extends GroupClusteringAlgorithm {

	/**
	 * kmeans
	 */
	private static final int MAX_REP = 100; // maximum number of runs
	private int k; // number of clusters
	private int requestedK; // number of clusters as set by the caller
	private final aA m_rand = new aA();

	@Override
	public A_2 doCluster(Network network) {
		bt graph = network.getGraph2D();
		// The cap is applied here, not in the setter, and always starts from the requested
		// number of clusters.
		k = Math.min(requestedK, graph.N());
		// The array passed as dmatrix holds each node's centre X and Y from getLayout, so
		// distances are measured on the drawing.
		int[] centers = calculateKMeansClustering(graph, getLayout(graph));

		HashSet cNodes = new HashSet();
		for (int i = 0; i < k; i++) {
			cNodes.add(centers[i]);
		}

		nodeResult = graph.createNodeMap();

		x nc = graph.nodes();
		boolean inCluster;

		while (nc.ok()) {
			inCluster = false;
			if (cNodes.contains(nc.node().d())) {
				inCluster = true;
			}
			nodeResult.setInt(nc.node(), inCluster ? 1 : 0);

			nc.next();
		}
		return nodeResult;
	}

	private double[][] getLayout(bt graph) {
		// unit weight for every edge
		double[] weight = new double[graph.E()];
		Arrays.fill(weight, 1);

		// pre-calculate distance matrix between all nodes
		double[][] dmatrix = new double[graph.N()][];
		for (int i = 0; i < graph.N(); i++) {
			dmatrix[i] = new double[graph.N()];
		}
		y.a(graph, false, weight, dmatrix);

		// convert the x y layout into ndimensional one
		double[][] layout = new double[graph.N()][];
		x nc = graph.nodes();
		q v;
		while (nc.ok()) {
			v = nc.node();
			double[] pos = new double[2];
			pos[0] = graph.getCenterX(v);
			pos[1] = graph.getCenterY(v);
			// Each node's d() value must be unique and lie in 0..N()-1. Otherwise a position is
			// overwritten or left null.
			layout[v.d()] = pos;
			nc.next();
		}

		return layout;
	}

	public int[] calculateKMeansClustering(Y g, double[][] dmatrix) {
		int[] clusters = new int[g.N()];
		int[] centers = initCenters(g, dmatrix);
		int[] oldCenters = new int[k];
		int[] amount = new int[k];
		double[] distance = new double[k];
		double[][] meanpoints = new double[k][];

		// An empty graph has no rows and therefore no dimensions.
		int dimension = dmatrix.length == 0 ? 0 : dmatrix[0].length;
		for (int i = 0; i < k; i++) {
			meanpoints[i] = new double[dimension];
		}
		double[] nodepoint;
		double dist;
		int cluster;
		int runcount = MAX_REP;
		// Runs at most MAX_REP (100) rounds. With k=1 and initial centre 0, the centres already
		// equal the zeroed oldCenters, so no round runs.
		while (--runcount >= 0 && changed(oldCenters, centers)) {
			// reset cluster mean points and remember old centers
			for (int i = 0; i < k; i++) {
				amount[i] = 0;
				oldCenters[i] = centers[i];
				for (int j = 0; j < dimension; j++) {
					meanpoints[i][j] = 0d;
				}
			}
			// assign every node to its nearest center
			for (int nodeindex = 0; nodeindex < dmatrix.length; nodeindex++) {
				clusters[nodeindex] = calcMinDistCenter(nodeindex, dmatrix,
						oldCenters);
			}

			// calculate cluster meanpoints
			for (int nodeindex = 0; nodeindex < dmatrix.length; nodeindex++) {
				nodepoint = dmatrix[nodeindex];
				cluster = clusters[nodeindex];

				for (int j = 0; j < dimension; j++) {
					meanpoints[cluster][j] += nodepoint[j];
				}
				amount[cluster] += 1d;
			}
			for (int i = 0; i < k; i++) {
				distance[i] = Double.MAX_VALUE;
				for (int j = 0; j < dimension; j++) {
					// A cluster with no members gets a NaN mean. No node then compares closer, so
					// its centre is kept.
					meanpoints[i][j] = meanpoints[i][j] / amount[i];
				}
			}
			// define new centers for each cluster
			for (int nodeindex = 0; nodeindex < dmatrix.length; nodeindex++) {
				cluster = clusters[nodeindex];
				double[] meanpoint = meanpoints[cluster];
				dist = squaredDist(dmatrix[nodeindex], meanpoint);
				// The member closest to the mean becomes the new centre. The strict comparison
				// keeps the lowest index on ties.
				if (distance[cluster] > dist) {
					// use the node closest to the mean point as center
					centers[cluster] = nodeindex;
					distance[cluster] = dist;
				}
			}
		}

		return centers;
	}

	/**
	 *
	 * @param centers
	 * @param oldCenters
	 * @return true if centers contain elements which differ from to oldCenters
	 */
	private boolean changed(int[] centers, int[] oldCenters) {
		for (int i = 0; i < k; i++) {
			if (centers[i] != oldCenters[i]) {
				return true;
			}
		}
		return false;
	}

	private int[] initCenters(Y g, double[][] dmatrix) {
		int[] centers = new int[k];

		int nextCenter = 0;
		double[] distances = new double[g.N()];
		for (int i = 0; i < distances.length; i++) {
			distances[i] = Double.MAX_VALUE;
		}

		for (int i = 0; i < k; i++) {
			centers[i] = nextCenter;
			updateMinDistances(nextCenter, distances, dmatrix);
			nextCenter = chooseCenter(distances);
		}

		// The returned centres are k distinct indices drawn without replacement from the shrinking
		// list. For N=5 and k=2, the draws come from 5 and then 4 entries.
		LinkedList nodes = new LinkedList();
		for (int i = 0; i < g.N(); i++) {
			nodes.add(i);
		}
		for (int i = 0; i < k; i++) {
			centers[i] = (Integer) nodes.remove(m_rand.nextInt(g.N() - i));
		}
		return centers;
	}

	private int chooseCenter(double[] distances) {
		m_rand.setSeed(0);
		double[] prob = new double[distances.length];
		double sum = 0;
		for (double d : distances) {
			sum += d;
		}
		// Each probability is proportional to the distance: distances 1 and 3 give 0.25 and 0.75.
		for (int i = 0; i < distances.length; i++) {
			prob[i] = distances[i] / sum;
		}
		double r = 1.0 - m_rand.nextDouble();
		int index = -1;
		while (r > 0 && r < prob.length - 1) {
			index++;
			r -= prob[index];
		}
		return index;
	}

	/**
	 * For each node, calculate the distance to the closest center (point)
	 *
	 * @param center
	 * @param distances
	 * @param dmatrix
	 *            edge weighted distance matrix between every pair of nodes
	 */
	private void updateMinDistances(int center, double[] distances,
			double[][] dmatrix) {
		// Keeps, per node, the squared distance to the nearest centre chosen so far; it starts at
		// Double.MAX_VALUE.
		for (int i = 0; i < dmatrix.length; i++) {
			distances[i] = Math.min(distances[i],
					squaredDist(dmatrix[i], dmatrix[center]));
		}

	}

	/**
	 * Calculates the distance to the closest cluster, assigns every node to the
	 * cluster with minimum distance to it
	 *
	 * @param i
	 * @param dmatrix
	 *            edge weighted distance matrix between every pair of nodes
	 * @param centers
	 * @return the cluster number the node i is nearest to
	 */
	private int calcMinDistCenter(int i, double[][] dmatrix, int[] centers) {
		int cluster = -1;
		double[] a = dmatrix[i];
		double dmin = Double.MAX_VALUE;
		double dall = 0d;
		// Returns a position in centers, not a node index. It returns -1 if centers is empty, and
		// the first centre wins ties.
		for (int j = 0; j < centers.length; j++) {
			double da = calcDist(a, dmatrix[centers[j]]);
			if (da < dmin) {
				cluster = j;
				dmin = da;
			}
		}
		return cluster;
	}

	/**
	 * @param a
	 * @param b
	 * @return the euclidian distance
	 */
	private double calcDist(double[] a, double[] b) {
		// sqrt does not change the order, so comparing these gives the same winner as comparing
		// squared values.
		return Math.sqrt(squaredDist(a, b));
	}

	/**
	 * @param a
	 * @param b
	 * @return the squared difference
	 */
	private double squaredDist(double[] a, double[] b) {
		double result = 0d;
		// b must be at least as long as a.
		for (int i = 0; i < a.length; i++) {
			double dif = a[i] - b[i];
			result += dif * dif;
		}
		return result;
	}

	/**
	 * Sets the number of output clusters. If the number is greater than the
	 * number of nodes in the network it is set to the number of nodes.
	 *
	 * @param k
	 *            number of cluster k
	 */
	public void setNumbOfClusters(int k) {
		this.k = k;
		this.requestedK = k;
	}

}
