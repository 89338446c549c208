/*
 * Projects node positions, given as three coordinate arrays, onto two dimensions. The constructor
 * packs the arrays into an n×3 matrix X. calcProjection builds the 3×3 matrix XᵀLX from the graph,
 * eigen-decomposes it, and multiplies X by the eigenvectors of its two largest eigenvalues, giving
 * n×2 coordinates. Node rows are found through the nodeIndices map, so every graph node must map
 * to a row below n.
 */
package de.caldenia.visualization.layout.SimpleLatticeLayouter;

import de.caldenia.util.math.DoubleMatrix2D;
import de.caldenia.util.math.EigenDecomposition;
import de.caldenia.util.math.LinearAlgebra;
import de.caldenia.util.math.MutableDoubleMatrix2D;

import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.IntStream;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

public class Projector3Dto1D {
	private static final Logger logger = Logger
			.getLogger(Projector3Dto1D.class);
	/**
	 * n×3 coordinate matrix built once in the constructor; row k holds the x, y and z of the node
	 * mapped to index k.
	 */
	private final DoubleMatrix2D matrixX;

	public Projector3Dto1D(double[] xArray, double[] yArray, double[] zArray) {
		this.matrixX = getMatrixX(xArray, yArray, zArray);
	}

	private double getXij(int i, int j, double[] xArray, double[] yArray,
			double[] zArray) {
		double[] iArray = null;
		// Column j picks the source array (0 x, 1 y, 2 z) and i indexes into it, so entry (i, j)
		// is node i's coordinate on axis j.
		if (j == 0) {
			iArray = xArray;
		} else if (j == 1) {
			iArray = yArray;
		} else if (j == 2) {
			iArray = zArray;
		} else {
			logger.trace("Wrong use of method getXij. The column should be between 0 and 2");
		}
		if (i < 3 && i >= 0) {

		} else {
			logger.trace("Wrong use of method getXij. The row should be between 0 and 2");
		}
		return iArray[i];

	}

	private double calcCoefficientIJFromTMatrix(int i, int j, i graph,
			A_2 nodeIndices) {
		// The entry is a sum over nodes of v.a()·X[v,i]·X[v,j], minus a sum over every node v and
		// each node w from its m() cursor of X[v,i]·X[w,j].
		double diagonal = 0.0d;
		for (q v : graph.getNodeArray()) {
			int indxV = nodeIndices.getInt(v);
			diagonal += v.a() * this.matrixX.getDouble(indxV, i)
					* this.matrixX.getDouble(indxV, j);
		}
		double offDiagonal = 0.0d;

		for (q v : graph.getNodeArray()) {
			// for all edges in graph do:
			int indxV = nodeIndices.getInt(v);
			for (x nc = v.m(); nc.ok(); nc.next()) {
				int indxW = nodeIndices.getInt(nc.node());
				offDiagonal += this.matrixX.getDouble(indxV, i)
						* this.matrixX.getDouble(indxW, j);
			}
		}
		double xij = diagonal - offDiagonal;
		return xij;
	}

	private DoubleMatrix2D calcMatrixXLX(i graph,
			A_2 nodeIndices) {
		MutableDoubleMatrix2D matrixXLX = LinearAlgebra.makeDense(3, 3);

		logger.trace("begin with calculation of matrix XLX");

		// Every one of the nine cells is computed on its own, each walking the whole graph twice.
		for (int j = 0, cols = matrixXLX.countColumns(); j < cols; j++) {
			for (int i = 0, rows = matrixXLX.countRows(); i < rows; i++) {

				matrixXLX.setDouble(i, j, calcCoefficientIJFromTMatrix(i, j,
						graph, nodeIndices));
			}
		}
		return matrixXLX;
	}

	private DoubleMatrix2D calcEigenvectors(DoubleMatrix2D tMatrix) {
		int m_dimension = 2;
		EigenDecomposition eig = LinearAlgebra.doEigenDecomposition(tMatrix);
		DoubleMatrix2D V = eig.getV();;
		logger.trace("eigenvector Matrix is: ");
		logger.trace(V);
		double[] eigenValues = eig.getRealPartOfEigenvalues();
		// Indices sorted by ascending real eigenvalue; column k of V is taken as the eigenvector
		// of eigenvalues[k].
		Integer[] idx = IntStream.range(0, eigenValues.length).boxed()
				.sorted(Comparator.comparingDouble(i -> eigenValues[i]))
				.toArray(Integer[]::new);
		int[] sortedIndex = Arrays.stream(idx).mapToInt(Integer::intValue)
				.toArray();
		MutableDoubleMatrix2D m_projection = LinearAlgebra.makeDense(eigenValues.length, m_dimension);
		// store the eigenvectors of the m_dimension largest eigenvalues as columns of the projection
		for (int i = 0; i < m_dimension; i++) {
			for (int j = 0; j < eigenValues.length; j++) {
				m_projection.setDouble(j, i, V.getDouble(j, sortedIndex[sortedIndex.length - i - 1]));
			}
		}

		logger.trace("matrixV is ");
		logger.trace(m_projection);
		return m_projection;
	}
  private double[] calcEigenvector(DoubleMatrix2D tMatrix) {
    EigenDecomposition eig = LinearAlgebra.doEigenDecomposition(tMatrix);
    DoubleMatrix2D V = eig.getV();
    logger.trace("eigenvector Matrix is: ");
    logger.trace(V);
    double[] eigenValues = eig.getRealPartOfEigenvalues();
    Integer[] idx = IntStream.range(0, eigenValues.length).boxed()
        .sorted(Comparator.comparingDouble(i -> eigenValues[i]))
        .toArray(Integer[]::new);
    int[] sortedIndex = Arrays.stream(idx).mapToInt(Integer::intValue)
        .toArray();
    // Keeps only the eigenvector of the largest eigenvalue, returned as a plain array.
    double[] m_projection = V.sliceColumn(sortedIndex[sortedIndex.length-1]);
    logger.trace("matrixV bzw. EV is ");
    logger.trace(Arrays.toString(m_projection));
    return m_projection;
  }

	public DoubleMatrix2D calcProjection(i graph,
			A_2 nodeIndices) {
		DoubleMatrix2D matrixXLX = calcMatrixXLX(graph, nodeIndices);
		DoubleMatrix2D matrixV = (DoubleMatrix2D) calcEigenvectors(matrixXLX);
		// (n×3)·(3×2) gives one two-coordinate row per node.
		return this.matrixX.multiply(matrixV);
	}

	private DoubleMatrix2D getMatrixX(double[] xArray, double[] yArray,
			double[] zArray) {
		// The row count comes from xArray, so yArray and zArray must be at least as long.
		MutableDoubleMatrix2D m = LinearAlgebra.makeDense(xArray.length, 3);
		for (int i = 0; i < m.countRows(); i++) {
			for (int j = 0; j < m.countColumns(); j++) {
				m.setDouble(i, j, getXij(i, j, xArray, yArray, zArray));
			}
		}
		return m;
	}
}
