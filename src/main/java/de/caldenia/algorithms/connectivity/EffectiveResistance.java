package de.caldenia.algorithms.connectivity;

import de.caldenia.util.math.DoubleMatrix2D;
import de.caldenia.util.math.LinearAlgebra;
import de.caldenia.util.math.MutableDoubleMatrix2D;
import de.caldenia.util.math.SingularValueDecomposition;

import java.util.Arrays;
import java.util.Comparator;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;

/**
 * Computes the pairwise effective resistance between all nodes
 * (i.e., rZ_ab = L+_aa + L+_bb - 2L+_ab) from the pseudoinverse L+ of the
 * graph Laplacian. Weighted edges (e.g., capacities or resistances) can also
 * be used if the pairwise resistance is desired.
 */

public class EffectiveResistance {

	// machine epsilon (here needed for safe singularity check)
	public static double machineEpsilon = Math.ulp(1.0);

	/**
	 * Does nothing.
	 * 
	 * @param args
	 *            The main method is not supported.
	 */
	public static void main(String[] args) {
	}
	
	/**
	 * Computes the pairwise effective resistance between all nodes in an
	 * optionally weighted graph.
	 * 
	 * @param g
	 *            Graph object
	 * @param resistanceEdgeWeight
	 *            Weight attribute of edges (can be null, 1 is used as
	 *            default for all edges).
	 * @return Pairwise effective resistance between all nodes (in matrix form).
	 */
	public static double[][] computePairwiseResistance(bt g,
			b resistanceEdgeWeight) {

		// The Laplacian is singular because every row sums to zero, so its pseudoinverse is taken
		// through an SVD rather than an inverse.
		DoubleMatrix2D L = calculateWeightedLaplacian(g, resistanceEdgeWeight);
		int N = g.N();

		SingularValueDecomposition svd = LinearAlgebra.doSVD(L);
		DoubleMatrix2D U = svd.getU();
		double[] Sigma = svd.getSingularValues();
		DoubleMatrix2D V = svd.getV();

		// find maximum singular value
		double mat2norm = 0.0;
		for (int i = 0; i < Sigma.length; i++) {
			double val = Sigma[i];
			if (val > mat2norm)
				mat2norm = val;
		}

		// compute pseudoinverse
		double eps = machineEpsilon * Math.max(L.countColumns(), L.countRows())
				* mat2norm;

		// Singular values at or below eps count as zero and stay zero in the pseudoinverse; for
		// 100 nodes and a largest singular value of 8, eps = ulp(1.0) * 100 * 8, about 1.8e-13.
		for (int i = 0; i < Sigma.length; i++) {
			double val = Sigma[i];
			// machine epsilon for safe singularity check (not just 0)
			Sigma[i] = val > eps ? 1. / val : 0.;
		}
		// V times the inverted singular values times U transposed gives the pseudoinverse C.
		DoubleMatrix2D C = (V.multiply(LinearAlgebra.makeDiagonal(Sigma)))
				.multiply(U.transpose());

		double[][] result = new double[N][N];
		// Starts at 1 and skips j == i, so the diagonal keeps Java's zero default: a node has no
		// resistance to itself.
		for (int i = 1; i < result.length; i++) {
			double cii = C.getDouble(i, i);
			// fill the lower triangle
			for (int j = 0; j < i; j++) {
				// compute pairwise resistance
				double d = cii + C.getDouble(j, j) - 2 * C.getDouble(i, j);
				result[i][j] = d;
				result[j][i] = d;
			}
		}
		return result;
	}
	

	/**
	 * Calculation of the Laplacian of the graph g with an edge attribute
	 * reflecting edge weights.
	 * 
	 * The Laplacian is first collected row by row as column indices and
	 * values, sorted by column index.
	 * 
	 * @param g
	 *            Graph object
	 * @param resistanceEdgeWeight
	 *            Weight attribute of edges (can be null, 1 is used as default
	 *            for all edges).
	 * @return Symmetric weighted Laplacian L = (l_ij) of g in matrix form
	 * 			(if resistanceEdgeWeight is null 1 is used as default weight
	 * 			for all edges)
	 * 
	 * 			l_ij   =  -weight_ij	if (ij) is an edge
	 * 					   sum of the incident edge weights	if i = j
	 * 					   0			otherwise.
	 */
	private static DoubleMatrix2D calculateWeightedLaplacian(i g,
			b resistanceEdgeWeight) {
		// initialize
		q[] nodes = g.getNodeArray();
		int[][] colInd = new int[g.N()][];
		double[][] values = new double[g.N()][];
		for (int jj = 0; jj < nodes.length; jj++) {
			q v = nodes[jj];
			// The last slot of each row is reserved for the diagonal; the edge loop fills the
			// others in order.
			int[] tempcolInd = new int[v.a() + 1];
			double[] tempval = new double[v.a() + 1];
			colInd[jj] = tempcolInd;
			values[jj] = tempval;
			int neighCount = 0;
			e it = v.j();
			while (it.ok()) {
				d edge = it.edge();
				int actualneigh = edge.a(v).d();
				// set default weight to 1. as weighted and unweighted graphs
				// both use this method
				double tempweight = 1.;
				// use the edge weight if a weight attribute is given
				if (resistanceEdgeWeight != null)
				{
					tempweight = resistanceEdgeWeight.getDouble(edge);
				}
				double newval = -tempweight;
				tempcolInd[neighCount] = actualneigh;
				tempval[neighCount] = newval;
				// The diagonal collects the incident weights: weights 2 and 3 give off-diagonal
				// entries -2 and -3 and a diagonal of 5.
				tempval[tempval.length - 1] -= newval;
				neighCount++;
				it.next();
			}
			// The diagonal uses the array position jj, so neighbour indices must follow the same
			// numbering as getNodeArray.
			tempcolInd[tempcolInd.length - 1] = jj;
		}

		// sort the values
		for (int ii = 0; ii < g.N(); ii++) {
			int[] tempcol = colInd[ii];
			double[] tempval = values[ii];
			// Sorts positions rather than values so both arrays of the row can be reordered by the
			// same permutation.
			Integer[] spmindex = new Integer[tempcol.length];
			for (int i = 0; i < spmindex.length; i++) {
				spmindex[i] = i;
			}
			final int[] tempcol2 = tempcol;
			Arrays.sort(spmindex, new Comparator<Integer>() {
				public int compare(Integer a, Integer b) {
					// Column indices are non-negative, so the difference cannot overflow.
					int delta = tempcol2[a.intValue()] - tempcol2[b.intValue()];
					if (delta < 0)
						return -1;
					if (delta > 0)
						return 1;
					return 0;
				}
			});
			int[] newcol = new int[tempcol.length];
			double[] newval = new double[tempcol.length];
			for (int iii = 0; iii < tempcol.length; iii++) {
				newcol[iii] = tempcol[spmindex[iii].intValue()];
				newval[iii] = tempval[spmindex[iii].intValue()];
			}
			colInd[ii] = newcol;
			values[ii] = newval;
		}
		DoubleMatrix2D L = createCompressedRowMatrix(colInd, values, g.E() * 2
				+ g.N());
		return L;
	}

	/**
	 * Produces a dense double matrix from per-row column indices and values.
	 * 
	 * @param colInd
	 *            Column indices
	 * @param values
	 *            Matrix entries at respective column indices
	 * @param entries
	 *            Number of non-zero matrix entries
	 * @return matrix l=(l_ij) where
	 * 
	 * 			l_ij   =   values[i][k]	if colInd[i][k] == j
	 * 						0			otherwise.
	 */
	private static DoubleMatrix2D createCompressedRowMatrix(int[][] colInd,
			double[][] values, int entries) {

		int dim = colInd.length;
		MutableDoubleMatrix2D l = LinearAlgebra.makeDense(dim, dim);
		for (int i = 0; i < dim; i++) {
			int[] curIArray = colInd[i];
			double[] curVArray = values[i];
			for (int j = 0; j < curIArray.length; j++) {
				l.setDouble(i, curIArray[j], curVArray[j]);
			}
		}
		return l;
	}

}
