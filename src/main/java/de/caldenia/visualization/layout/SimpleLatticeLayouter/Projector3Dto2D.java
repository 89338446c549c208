/*
 * Projects per-node 3D coordinates onto a plane chosen by the graph. The three arrays become the
 * n×3 matrix X. calcProjection then builds the 3×3 matrix X^T L X from a Laplacian in which the
 * min–max edge weighs edgeWeightMinMax and every other edge weighs 1. It takes the eigenvectors of
 * the two largest real eigenvalues and returns X times them. The fields are fixed by a
 * constructor, and each int in the passed node map must be a row of X, that is, a position in the
 * coordinate arrays.
 */
package de.caldenia.visualization.layout.SimpleLatticeLayouter;

import de.caldenia.util.math.DoubleMatrix2D;
import de.caldenia.util.math.EigenDecomposition;
import de.caldenia.util.math.LinearAlgebra;
import de.caldenia.util.math.MutableDoubleMatrix2D;

import java.util.Comparator;
import java.util.stream.IntStream;

import org.apache.log4j.Logger;
import org.calderio.graphml.base.ArrayNodeMap;
import org.calderio.graphml.base.Graph;
import org.calderio.graphml.base.Node2;
import org.calderio.graphml.base.NodeCursor;
import org.calderio.graphml.geom.Point;

/**
 * Projektion der 3D-Koordinaten auf die zwei Eigenvektoren mit den größten Eigenwerten der Matrix X^TLX
 */
@Deprecated
public class Projector3Dto2D {



	private static final Logger logger = Logger.getLogger(Projector3Dto2D.class);
	
	//matrix X
	private final DoubleMatrix2D matrixX;
	//min vertex (vertex with in-degree =0, note: has to be unique !!!)
	private final Node2 min;
	//max vertex (vertex with out-degree =0, note: has to be unique !!!)
	private final Node2 max;
	//weight of the edge between min and max
	private final double edgeWeightMinMax;
	
	
	/**
	 * The min–max weight is the largest of the three array sums. For example, x {1,2}, y {0,4} and
	 * z {-1,0} give sums 3, 4 and -1, so the weight is 4.0.
	 */
	public Projector3Dto2D(double[] xArray, double[] yArray, double[] zArray, Node2 min, Node2 max) {
		this.matrixX=getMatrixX(xArray, yArray,  zArray);
		this.min=min;
		this.max=max;
		this.edgeWeightMinMax=getMaxRowSumOfX2(xArray, yArray,  zArray);
	}
	
	
	/**
	 * Same setup, but the min–max weight is supplied and the int widens to double.
	 */
	public Projector3Dto2D(double[] xArray, double[] yArray, double[] zArray, Node2 min, Node2 max, int edgeWeight) {
		this.matrixX=getMatrixX(xArray, yArray,  zArray);
		this.min=min;
		this.max=max;
		this.edgeWeightMinMax=edgeWeight;
	}
	
	private double getMaxRowSumOfX(double[] xArray, double[] yArray, double[] zArray) {
		double max= xArray[0]+yArray[0]+zArray[0];
		for (int i=1; i<xArray.length; i++) {
			double current=xArray[i]+yArray[i]+zArray[i];
			if (current>max) {
				max=current;
			}
		}
		return max;
	}
		
	/**
	 * Each array is summed whole, and the largest of the three sums is returned; an empty array
	 * sums to 0.
	 */
	private double getMaxRowSumOfX2(double[] xArray, double[] yArray, double[] zArray) {
		double max=0;
		double current=0;
		for (double value : xArray) {
			current+=value;
		}
		max=current;
		current=0;
		for (double value : yArray) {
			current+=value;
		}
		if (current>max) {
			max=current;
		}
		current=0;
		for (double value : zArray) {
			current+=value;
		}
		if (current>max) {
			max=current;
		}
		return max;
	}
	
	/**
	 * j selects the column: 0 is x, 1 is y, 2 is z. Any other j leaves array null, and the access
	 * throws NullPointerException.
	 */
	private double getXij(int i, int j, double[] xArray, double[] yArray, double[] zArray) {
		double array[]=null;
		if (j==0) {
			array=xArray;
		}
		else if (j==1) {
			array=yArray;
		}
		else if (j==2) {
			array=zArray;
		}
	
		return array[i];


	}
	
	
	//calculates entry i,j of the 3x3 matrix X^TLX
	private double calcCoefficientIJFromTMatrix(int i, int j, Graph graph, ArrayNodeMap nodeMap) {
		logger.trace("Begin with calculating the entry "+i+", "+j +" by calculating sums");
		//calculate sum
		logger.trace("calculate first sum1 ");
		// sum_1 adds, per node, its weighted degree times X[v][i]·X[v][j]. sum_2 adds
		// w(u,v)·X[u][i]·X[v][j] over each neighbour pair seen from u. Their difference is (X^T L
		// X)[i][j] for the weighted L = D - A, so no n×n matrix is built.
		double sum_1=0.0;
		for (Node2 node :  graph.getNodeArray()) {
			int index=nodeMap.getInt(node);
			double degree=0.0;
			NodeCursor dc=node.getNeighborCursor();
			while (dc.ok()) {
				degree=degree+getLapCoefficient(index, nodeMap.getInt(dc.node()), nodeMap);
				dc.next();
			}
			sum_1=sum_1 + degree*matrixX.getDouble(index, i)*matrixX.getDouble(index, j);
		}
		double sum_2=0.0;
		for(Node2 node : graph.getNodeArray()) {
			int index1=nodeMap.getInt(node);

			NodeCursor nc= node.getNeighborCursor();
			while (nc.ok()) {
				int index2=nodeMap.getInt(nc.node());		
				sum_2=sum_2+getLapCoefficient(index1, index2, nodeMap)*matrixX.getDouble(index1, i)*matrixX.getDouble(index2, j);
				nc.next();
			}
		}
	
		return sum_1-sum_2;

	}
	
	
	
	//calculates the adjacency matrixcoefficient, i.e. edge weight
	private double getLapCoefficient(int index1, int index2, ArrayNodeMap nodeMap) {
		// It is only called for neighbour pairs, so it acts as an edge weight: the min–max pair
		// gets edgeWeightMinMax in either order. If min and max are not adjacent, that weight
		// never enters the sums.
		if (nodeMap.getInt(min)==index1 && nodeMap.getInt(max)==index2) {
			return edgeWeightMinMax;
		}
		else if (nodeMap.getInt(min)==index2 && nodeMap.getInt(max)==index1) {
			return edgeWeightMinMax;
		}
		else {
			return 1.0;
		}
	}


	//calculates and returns the result matrix
	private DoubleMatrix2D calcMatrixXLX(Graph graph, ArrayNodeMap nodeMap) {

		MutableDoubleMatrix2D m=LinearAlgebra.makeDense(3, 3);	//create zero matrix
		logger.trace("begin with calculation of matrix XLX");
		int height=m.countRows();
		int width=m.countColumns();

		for (int s=0; s<height; s++) {
			for (int t=0; t<width; t++) {
				m.setDouble(t, s, calcCoefficientIJFromTMatrix(t, s, graph, nodeMap));
			}
		}
		
		return m;
	}
	
	
	


	@Deprecated

	public DoubleMatrix2D calcAltMatrixXLX(double[] xArray, double[] yArray, double[] zArray, Graph graph, ArrayNodeMap nodeMap) {

		logger.trace("Matrix X is ");
		DoubleMatrix2D m1= getMatrixXTranspose(xArray, yArray, zArray, graph, nodeMap);

		logger.trace(m1);
		logger.trace(matrixX);

		// Dense route: X^T times (L·X), with every edge weighing 1. L's row order is the one the
		// matrix build writes into the fresh map, while X's rows follow the array positions.
		DoubleMatrix2D m2= m1.multiply(XYCalculator.getLapMatrix(graph, graph.createNodeMap(), nodeMap).multiply(matrixX));
		
		logger.trace("m2 is ");
		logger.trace(m2);

		return m2;
	}


	//calculates eigenvectors
	private DoubleMatrix2D calcEigenvectors(DoubleMatrix2D m) {
		//calculate eigenvectors
		EigenDecomposition decomposition=LinearAlgebra.doEigenDecomposition(m);
		DoubleMatrix2D vMatrix=decomposition.getV();
		logger.trace("eigenvector Matrix is: ");
		logger.trace(vMatrix);

		//sort Eigenvalues
		double[] eigenvalues=decomposition.getRealPartOfEigenvalues();
		// Indices are sorted by ascending real part; imaginary parts are ignored.
		int[] sortedIndices = IntStream.range(0, eigenvalues.length).boxed()
                .sorted(Comparator.comparingDouble(i -> eigenvalues[i]))
                .mapToInt(Integer::intValue)
                .toArray();

		//matrix V with 2 columns
		MutableDoubleMatrix2D matrixV=LinearAlgebra.makeDense(eigenvalues.length,2);

		//write eigenvectors into matrixV
		for (int i=0;i<2; i++) {
			for (int j=0; j<eigenvalues.length; j++) {
				// Column i takes the eigenvector at sortedIndices[length-1-i]. For example,
				// eigenvalues {2,5,1} sort to {2,0,1}, so column 0 of matrixV gets V's column 1
				// (value 5) and column 1 gets V's column 0 (value 2).
				matrixV.setDouble(j, i,vMatrix.getDouble(j, sortedIndices[sortedIndices.length-i-1]));

			}
		}
		logger.trace("matrixV is ");
		logger.trace(matrixV);


		return matrixV;
	}

	//main method of the class, calculates and returns the coordinates projected onto the two eigenvectors of X^TLX with the largest eigenvalues
	public DoubleMatrix2D calcProjection(Graph graph, ArrayNodeMap nodeMap) {

		DoubleMatrix2D m=calcMatrixXLX(graph, nodeMap);
		
		DoubleMatrix2D V=calcEigenvectors(m);
		// An n×3 matrix times a 3×2 one gives each node a row of two projected coordinates.
		DoubleMatrix2D result=matrixX.multiply(V);
		
		logger.trace("result matrix is: ");
		logger.trace(result);
	
		return result;

	}
	//method to copy (x,y,z) coordinates into one matrix to simplify calculations
	private DoubleMatrix2D getMatrixX(double[] xArray, double[] yArray, double[] zArray) {
		// The row count comes from xArray, so yArray and zArray must be at least as long.
		MutableDoubleMatrix2D result=LinearAlgebra.makeDense(xArray.length, 3);
		for (int node=0; node<result.countRows(); node++) {
			for (int column=0; column<result.countColumns(); column++) {
				result.setDouble(node, column, getXij(node, column, xArray, yArray, zArray));
			}
		}

		return result;
	}


@Deprecated
	public DoubleMatrix2D getMatrixXTranspose(double[] xArray, double[] yArray, double[] zArray,	Graph graph, ArrayNodeMap nodeMap) {
		DoubleMatrix2D matrix=getMatrixX( xArray,  yArray,  zArray);
		return matrix.transpose();

}





@Deprecated 
private Point project(double x, double y, double z, double sin , double cos) {

	// Rotates (x,y) about the z axis and keeps z as the second coordinate. Angle 0 gives (x,z),
	// and angle π/2 gives (y,z).
	double projectedX=x*cos+y*sin;
	double projectedY=z;

	Point result=new Point(projectedX, projectedY);
	return result;
}

@Deprecated
public Point[] projectPoints(double[]x, double[]y, double[]z, double angle) {

	Point[] points=new Point[x.length];
	// sin and cos are computed once; x.length sets the count.
	double sin=Math.sin(angle);
	double cos=Math.cos(angle);

	for (int i=0; i<points.length; i++) {
		points[i]=project(x[i], y[i], z[i],sin, cos);
	}
	return points;
}

}
