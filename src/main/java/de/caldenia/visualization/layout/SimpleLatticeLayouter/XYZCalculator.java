/*
 * Produces three spectral coordinates per node for SimpleLatticeLayouter. getXYZCoordinates builds
 * L = D - A with getLapMatrix, eigen-decomposes it, and hands out the eigenvectors of the three
 * largest real eigenvalues as x, y and z. The caller allocates the arrays, which are filled in
 * place at nodeMap positions, while the matrix uses its own indexMap order.
 */
package de.caldenia.visualization.layout.SimpleLatticeLayouter;

import de.teltadex.algo.math.spectral.Graph2Matrix;
import de.teltadex.algo.math.spectral.Graph2Matrix.MatrixType;
import de.caldenia.util.math.DoubleMatrix2D;
import de.caldenia.util.math.EigenDecomposition;
import de.caldenia.util.math.LinearAlgebra;

import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.IntStream;

import org.apache.log4j.Logger;
import org.calderio.graphml.base.ArrayNodeMap;
import org.calderio.graphml.base.Graph;
import org.calderio.graphml.base.Node2;

public class XYZCalculator {

	private static final Logger logger = Logger.getLogger(SimpleLatticeLayouter.class);

	public static void getXYZCoordinates(Graph graph, double[] xArray, double[] yArray, double[] zArray, ArrayNodeMap nodeMap) {

		//calculate laplacian matrix with node index
		ArrayNodeMap indexMap=graph.createNodeMap();
		DoubleMatrix2D mat=getLapMatrix(graph, indexMap, nodeMap);	
		logger.trace("The laplacian matrix is:");
		logger.trace(mat);


		//calculate eigendecomposition	
		EigenDecomposition decomposition=LinearAlgebra.doEigenDecomposition(mat);
		//obtain eigenvectors and eigenvalues
		DoubleMatrix2D eigenvectors=decomposition.getV();
		logger.trace("It has the eigenvectors: ");
		logger.trace(eigenvectors);
		
		//sort Eigenvalues
		double[] eigenvalues=decomposition.getRealPartOfEigenvalues();
		// Reading from the end picks the three largest; fewer than three nodes makes length-3
		// negative and the access throws. canLayout refuses such graphs.
		int[] sortedIndices = IntStream.range(0, eigenvalues.length).boxed()
                .sorted(Comparator.comparingDouble(i -> eigenvalues[i]))
                .mapToInt(Integer::intValue)
                .toArray();
		//assign to nodes
		double[] xCoordinates=new double[eigenvectors.countRows()];
		double[] yCoordinates=new double[xCoordinates.length];
		double[] zCoordinates=new double[xCoordinates.length];
		
		for (int i=0; i<xCoordinates.length; i++) {
			xCoordinates[i]=eigenvectors.getDouble(i, sortedIndices[sortedIndices.length-1]);
			yCoordinates[i]=eigenvectors.getDouble(i, sortedIndices[sortedIndices.length-2]);
			// For example, eigenvalues {4,0,1,3} sort to {1,2,3,0}, so x, y and z come from
			// columns 0, 3 and 2.
			zCoordinates[i]=eigenvectors.getDouble(i, sortedIndices[sortedIndices.length-3]);
		}
		logger.trace("The corresponding eigenvalues are: ");
		logger.trace(Arrays.toString(decomposition.getRealPartOfEigenvalues()));



		for (Node2 node : graph.getNodeArray()) {
			int indexInEigenvectors=nodeMap.getInt(node);
			// The matrix row comes from indexMap and the output slot from nodeMap; the caller
			// sizes the arrays to graph.N().
			xArray[indexInEigenvectors]=xCoordinates[indexMap.getInt(node)];
			yArray[indexInEigenvectors]=yCoordinates[indexMap.getInt(node)];
			zArray[indexInEigenvectors]=zCoordinates[indexMap.getInt(node)];
		}

	}



	/**
	 * Returns L = D - A, with degrees and adjacency both placed by matrixNodeMap as filled by
	 * the matrix build.
	 */
	public static DoubleMatrix2D getLapMatrix(Graph graph, ArrayNodeMap matrixNodeMap, ArrayNodeMap arrayNodeMap) {

		// matrixNodeMap is filled here, so the degree loop must follow.
		DoubleMatrix2D adjacencymatrix= Graph2Matrix.buildMatrix(graph, matrixNodeMap, MatrixType.ADJACENCY, 0.0);

		double[] degrees=new double[graph.N()];
		for (Node2 node : graph.getNodeArray()) {
			int index=matrixNodeMap.getInt(node);
			degrees[index]=node.getDegree();

		}
		double[] d=degrees;
		// For a star with three leaves, the diagonal holds 3 at the centre and 1 at each leaf.
		DoubleMatrix2D m1=LinearAlgebra.makeDiagonal(d);


		DoubleMatrix2D m2=m1.subtract(adjacencymatrix);
		return m2;
	}

}
