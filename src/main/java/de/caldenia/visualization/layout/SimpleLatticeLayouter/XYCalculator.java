/*
 * Computes spectral 2D coordinates. getXYCoordinates builds the Laplacian L = D - A through
 * getLapMatrix and eigen-decomposes it. It then writes the eigenvectors of the largest and
 * second-largest real eigenvalues into the caller's xArray and yArray. Matrix rows follow a
 * freshly created indexMap filled by the adjacency build, while the output arrays are indexed by
 * nodeMap, so the final loop translates between the two orders.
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

@Deprecated
public class XYCalculator {

	private static final Logger logger = Logger.getLogger(SimpleLatticeLayouter.class);

	public static void getXYCoordinates(Graph graph, double[] xArray, double[] yArray, ArrayNodeMap nodeMap) {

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
		// Indices are in ascending eigenvalue order, and the last two pick the largest pair, so at
		// least two nodes are needed.
		int[] sortedIndices = IntStream.range(0, eigenvalues.length).boxed()
                .sorted(Comparator.comparingDouble(i -> eigenvalues[i]))
                .mapToInt(Integer::intValue)
                .toArray();
		//assign to nodes
		double[] xCoordinates=new double[eigenvectors.countRows()];
		double[] yCoordinates=new double[xCoordinates.length];
		for (int i=0; i<xCoordinates.length; i++) {
			// For example, eigenvalues {0,3,1} sort to {0,2,1}, so x reads column 1 and y reads
			// column 2.
			xCoordinates[i]=eigenvectors.getDouble(i, sortedIndices[sortedIndices.length-1]);
			yCoordinates[i]=eigenvectors.getDouble(i, sortedIndices[sortedIndices.length-2]);
		}
		logger.trace("The corresponding eigenvalues are: ");
		logger.trace(Arrays.toString(decomposition.getRealPartOfEigenvalues()));



		for (Node2 node : graph.getNodeArray()) {
			int indexInEigenvectors=nodeMap.getInt(node);
			// Values move from matrix order (indexMap) to array order (nodeMap); both arrays need
			// a slot for every nodeMap value.
			xArray[indexInEigenvectors]=xCoordinates[indexMap.getInt(node)];
			yArray[indexInEigenvectors]=yCoordinates[indexMap.getInt(node)];
			logger.trace("Node "+nodeMap.getInt(node)+" gets x,y coordinate "+xArray[indexInEigenvectors]+","+yArray[indexInEigenvectors]);
			logger.trace("Node"+nodeMap.getInt(node)+" has index "+indexMap.getInt(node));
		}

	}



	/**
	 * Returns L = D - A. Degrees go on the diagonal and adjacency rows and columns at the
	 * matrixNodeMap positions that the matrix build fills in.
	 */
	public static DoubleMatrix2D getLapMatrix(Graph graph, ArrayNodeMap matrixNodeMap, ArrayNodeMap arrayNodeMap) {

		// The build fills matrixNodeMap, so the degree loop must run after it.
		DoubleMatrix2D adjacencymatrix= Graph2Matrix.buildMatrix(graph, matrixNodeMap, MatrixType.ADJACENCY, 0.0);

		double[] degrees=new double[graph.N()];
		for (Node2 node : graph.getNodeArray()) {
			int index=matrixNodeMap.getInt(node);
			degrees[index]=node.getDegree();

		}
		double[] d=degrees;
		// Degrees sit on the diagonal; for a path a–b–c it holds 1, 2, 1.
		DoubleMatrix2D m1=LinearAlgebra.makeDiagonal(d);


		DoubleMatrix2D m2=m1.subtract(adjacencymatrix);
		return m2;
	}

}
