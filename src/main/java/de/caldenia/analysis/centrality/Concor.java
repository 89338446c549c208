/*
 * Splits nodes into blocks by repeated correlation: the undirected adjacency matrix is replaced by
 * its correlation matrix until column 0 settles near plus or minus one, and the sign of each
 * node's entry divides the nodes. With splits above 1, a queue of Splits items feeds roundSplit,
 * which rebuilds and re-correlates each side's submatrix and either returns it for queuing or
 * writes final block numbers into result, advancing the shared counter. The numbers are then
 * copied into a node map.
 */
package de.caldenia.analysis.centrality;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

public class Concor extends CentralityAlgorithm {

	private int splits;
	private int[] result;
	private int counter = 1;

	public Concor() {
	}

	protected void doCentralityAnalysis() {

		bt graph = network.getGraph2D();
		q[] nodes = graph.getNodeArray();
		d[] edges = graph.getEdgeArray();

		result = new int[nodes.length];
		double[][] matrix = new double[nodes.length][nodes.length];
		double[][] resultMatrix;

		// node.d() indexes result and matrix, so it must lie below the node count; setting both
		// cells makes the matrix symmetric whatever the edge direction.
		for (d edge : edges) {
			matrix[edge.c().d()][edge.d().d()] = 1;
			matrix[edge.d().d()][edge.c().d()] = 1;
		}

		resultMatrix = iteration(matrix);

		// splits starts at 0, so unless setSplit gave more than 1, nodes only get block 0
		// (negative row-0 value) or 1 (zero or positive).
		if (splits > 1) {
			Queue myqueue = new LinkedList();

			HashMap values = new HashMap(nodes.length);
			for (q node : nodes) {
				// Row 0 equals column 0 because correlationCoefficient is symmetric in x and y, so
				// this matches the column iteration tested.
				values.put(node.d(), resultMatrix[0][node.d()]);
			}
			// The first item starts at round 1 and roundSplit raises it to 2 before comparing with
			// splits, so splits of 2 gives one direct cutoff into at most four blocks.
			myqueue.add(new Splits(values, nodes, 1));

			// roundSplit returns sub-splits to queue, or null for each side whose final block
			// numbers it has written into result.
			while (!myqueue.isEmpty()) {
				Splits nonpretty = (Splits) myqueue.poll();
				Splits[] temp = roundSplit(nonpretty.results,
						nonpretty.nodes, nonpretty.prevRound);
				if (temp[0] != null) {
					myqueue.add(temp[0]);
				}
				if (temp[1] != null) {
					myqueue.add(temp[1]);
				}
			}
		} else {
			for (q node : nodes) {
				if (resultMatrix[0][node.d()] < 0)
					result[node.d()] = 0;
				else
					result[node.d()] = 1;
			}
		}
		// counter is a field that roundSplit advances, so it is reset for the next run.
		counter = 1;
		nodeResult = graph.createNodeMap();
		for (q node : nodes) {
			nodeResult.set(node, result[node.d()]);

		}

	}

	/**
	 * Pearson correlation of rows x and y; a zero-variance row returns 1 instead of dividing by
	 * zero.
	 */
	private double pearson(double[][] matrix, int x, int y) {
		double corr = 0;
		double averagex = 0;
		double averagey = 0;
		int length = matrix.length;

		// get averages
		for (int i = 0; i < length; i++) {
			averagex += matrix[x][i];
		}
		for (int i = 0; i < length; i++) {
			averagey += matrix[y][i];
		}
		averagex /= length;
		averagey /= length;

		// get corr
		double cov = 0;
		double varx = 0;
		double vary = 0;
		for (int i = 0; i < matrix[x].length; i++) {
			cov += (matrix[x][i] - averagex) * (matrix[y][i] - averagey);
			varx += Math.pow((matrix[x][i] - averagex), 2);
			vary += Math.pow((matrix[y][i] - averagey), 2);
		}
		if (varx == 0 || vary == 0)
			return 1;
		corr = cov / ((Math.sqrt(varx)) * (Math.sqrt(vary)));
		return corr;
	}

	/**
	 * Adds the covariance of rows x and y to that of columns x and y and divides by the root of
	 * the pooled variances; zero variance returns 1. Assumes a square matrix.
	 */
	private double correlationCoefficient(double[][] matrix, int x, int y) {
		double corr = 0;
		double averagex = 0;
		double averagey = 0;
		double averagem = 0;
		double averagen = 0;

		int length = matrix.length;

		// get averages
		for (int i = 0; i < length; i++) {
			averagex += matrix[x][i];
		}
		for (int i = 0; i < length; i++) {
			averagey += matrix[y][i];
		}
		for (double[] element : matrix) {
			averagem += element[x];
		}
		for (double[] element : matrix) {
			averagen += element[y];
		}

		averagex /= length;
		averagey /= length;
		averagem /= length;
		averagen /= length;

		// get corr
		double cov = 0;
		double cov2 = 0;
		double varx = 0;
		double vary = 0;
		for (int i = 0; i < matrix[x].length; i++) {
			cov += (matrix[x][i] - averagex) * (matrix[y][i] - averagey);
			varx += Math.pow((matrix[x][i] - averagex), 2);
			vary += Math.pow((matrix[y][i] - averagey), 2);
		}
		for (double[] element : matrix) {
			cov2 += ((element[x] - averagem) * (element[y] - averagen));
			varx += Math.pow((element[x] - averagem), 2);
			vary += Math.pow((element[y] - averagen), 2);
		}

		if (varx == 0 || vary == 0)
			return 1;
		corr = (cov + cov2) / ((Math.sqrt(varx)) * (Math.sqrt(vary)));
		return corr;
	}

	private double[][] calculation(double[][] matrix) {
		// Coefficients go to a separate array because each must read the unchanged input; the
		// input is then overwritten and returned.
		double[][] workingmatrix = new double[matrix.length][matrix[0].length];
		for (int x = 0; x < workingmatrix.length; x++) {
			for (int y = 0; y < workingmatrix.length; y++) {
				workingmatrix[x][y] = correlationCoefficient(matrix, x, y);

			}
		}
		for (int x = 0; x < workingmatrix.length; x++) {
			for (int y = 0; y < workingmatrix.length; y++) {
				matrix[x][y] = workingmatrix[x][y];
			}
		}
		return matrix;
	}

	private Splits[] roundSplit(HashMap results, q[] nodes,
			int prevRound) {

		// Negative values form the negative side and all others, zero included, the positive side;
		// posnids and negnids map each node's d() to its index in the compact submatrices.
		int positives = 0;
		int negatives = 0;
		prevRound++;

		for (q node : nodes) {
			if ((Double) results.get(node.d()) < 0)
				negatives++;
			else
				positives++;
		}
		q[] posnodes = new q[positives];
		q[] negnodes = new q[negatives];
		HashMap posnids = new HashMap(positives);
		HashMap negnids = new HashMap(negatives);
		int posnidsCounter = 0;
		int negnidsCounter = 0;
		for (q node : nodes) {
			if ((Double) results.get(node.d()) < 0) {
				negnids.put(node.d(), negnidsCounter);
				negnodes[negnidsCounter] = node;
				negnidsCounter++;
			} else {
				posnids.put(node.d(), posnidsCounter);
				posnodes[posnidsCounter] = node;
				posnidsCounter++;
			}
		}
		double[][] possubmatrix = new double[posnodes.length][posnodes.length];
		double[][] negsubmatrix = new double[negnodes.length][negnodes.length];
		for (int z = 0; z < posnodes.length; z++) {

			for (e pos = posnodes[z].j(); pos.ok(); pos.next()) {
				d edge = pos.edge();

				// An edge counts only when both ends belong to this item and both values are
				// strictly positive; the end that is not posnodes[z] gives the other index.
				if (results.containsKey(edge.c().d())
						&& results.containsKey(edge.d().d())
						&& ((Double) results.get(edge.c().d())) > 0
						&& ((Double) results.get(edge.d().d())) > 0) {
					int temp;
					if (posnodes[z] == edge.d()) {
						temp = (Integer) posnids.get(edge.c().d());
					} else {
						temp = (Integer) posnids.get(edge.d().d());
					}
					possubmatrix[temp][z] = 1;
					possubmatrix[z][temp] = 1;
				}
			}

		}
		for (int z = 0; z < negnodes.length; z++) {

			for (e pos = negnodes[z].j(); pos.ok(); pos.next()) {
				d edge = pos.edge();

				if (results.containsKey(edge.c().d())
						&& results.containsKey(edge.d().d())
						&& ((Double) results.get(edge.c().d())) < 0
						&& ((Double) results.get(edge.d().d())) < 0) {
					int temp;
					if (negnodes[z] == edge.d()) {
						temp = (Integer) negnids.get(edge.c().d());
					} else {
						temp = (Integer) negnids.get(edge.d().d());
					}
					negsubmatrix[temp][z] = 1;
					negsubmatrix[z][temp] = 1;
				}
			}

		}

		// A side of one node is not correlated, so its single cell stays 0 unless a self-loop set
		// it to 1.
		if (negsubmatrix.length > 1) {
			negsubmatrix = iteration(negsubmatrix);
		}

		if (possubmatrix.length > 1) {
			possubmatrix = iteration(possubmatrix);
		}

		HashMap newresults = new HashMap(positives);
		HashMap newresults2 = new HashMap(negatives);

		// Splitting continues only while both sides are non-empty and the round is below splits; a
		// one-node side is finished at once with the odd number 2*counter-1, and larger sides are
		// returned for queuing.
		if (negsubmatrix.length > 0 && possubmatrix.length > 0
				&& prevRound < splits) {
			if (possubmatrix[0].length > 1) {
				for (q node : posnodes) {
					newresults.put(node.d(), possubmatrix[0][(Integer) posnids
							.get(node.d())]);
				}
			}
			if (negsubmatrix[0].length > 1) {
				for (q node : negnodes) {
					newresults2.put(node.d(), negsubmatrix[0][(Integer) negnids
							.get(node.d())]);
				}
			}

			Splits a = null, b = null;
			if (possubmatrix[0].length > 1) {
				a = new Splits(newresults, posnodes, prevRound);
			} else {
				result[posnodes[0].d()] = 2 * counter - 1;
				counter++;
			}
			if (negsubmatrix[0].length > 1) {
				b = new Splits(newresults2, negnodes, prevRound);
			} else {
				result[negnodes[0].d()] = 2 * counter - 1;
				counter++;
			}

			return new Splits[] { a, b };
		}
		// hard cutoff!
		for (int gugu = 0; gugu < posnodes.length; gugu++) {
			if (possubmatrix[0][gugu] > 0)
				result[posnodes[gugu].d()] = 2 * counter;
			else
				result[posnodes[gugu].d()] = 2 * counter - 1;

		}

		counter++;

		for (int gnas = 0; gnas < negnodes.length; gnas++) {
			if (negsubmatrix[0][gnas] > 0)
				result[negnodes[gnas].d()] = 2 * counter;
			else
				result[negnodes[gnas].d()] = 2 * counter - 1;

		}

		counter++;

		return new Splits[] { null, null };
	}

	/**
	 * Ends when every column-0 entry has absolute value at least 0.99, or after more than 10000
	 * settled rounds, where a round is settled if no entry checked before the scan stops moved
	 * over 0.00001.
	 */
	private double[][] iteration(double[][] test) {
		test = calculation(test);

		double temporary[];

		boolean iterate = true;
		temporary = new double[test.length];
		int iterations = 0;
		while (iterate) {
			boolean ready = true;
			for (int t = 0; t < test.length; t++) {
				temporary[t] = test[t][0];
			}
			test = calculation(test);

			for (int q = 0; q < test[0].length; q++) {
				if (ready) {
					double fgg = Math.abs(temporary[q] - test[q][0]);
					if (fgg > 0.00001) {
						ready = false;
					}
				}
				double asd = 1 - Math.abs(test[q][0]);
				if (asd > 0.01) {
					iterate = true;
					break;
				} else {
					iterate = false;
				}
			}
			if (ready) {
				iterations++;
			}
			if (iterations > 10000) {
				iterate = false;
			}

		}
		return test;

	}

	/**
	 * @see de.caldenia.analysis.centrality.CentralityAlgorithm#isAbsoluteValueEnabled()
	 */
	public boolean isAbsoluteValueEnabled() {
		return false;
	}

	/**
	 * @see de.caldenia.analysis.centrality.CentralityAlgorithm#isEdgeLengthEnabled()
	 */
	public boolean isEdgeLengthEnabled() {
		return false;
	}

	public void setSplit(int i) {
		splits = i;
	}

	/**
	 * Queue item holding node values from a parent's converged row 0, one side's nodes, and the
	 * round that produced them.
	 */
	class Splits {

		public HashMap results;
		public q[] nodes;
		public int prevRound;
		
		public Splits(HashMap results, q[] mynodes, int i) {
			this.results = results;
			nodes = mynodes;
			prevRound = i;
		}

	}
}
