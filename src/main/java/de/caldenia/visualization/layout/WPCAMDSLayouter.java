/*
 * Lays out a graph one node list at a time. A list of at least two nodes gets a path layout when
 * MDSCore finds a rooted path; otherwise it gets pivot-based multidimensional scaling, and the
 * first two output coordinates become node centers. calcCoordinates double-centers the pivot
 * distance matrix, eigen-decomposes its self product and projects onto the leading eigenvectors,
 * keeping as many as getEigenvaluesByRatio allows. A final layout pass then runs over the whole
 * graph. pcaProjection performs a PCA weighted by v.a() over given coordinates, with temporary
 * random edges present while it runs.
 */
package de.caldenia.visualization.layout;

import de.caldenia.util.math.EigenDecomposition;
import de.caldenia.util.math.LinearAlgebra;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.calderio.graphml.planarity.k;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;
import org.calderio.graphml.multistage.Y;

public class WPCAMDSLayouter extends MDSLayouter {
	private static final Logger logger = Logger.getLogger(MDSLayouter.class);
	
	private int m_numberOfPivots;
	private double m_evInformationRatio;
	/**
	 * Factor for how many temporary edges pcaProjection adds, relative to half the sum of v.a()
	 * over the list.
	 */
	private double m_randomEdges;
  
	@Override
	public void doLayout(Y graph) {
		//edge lengths used for the distance computation
		double[] edgeCosts;
		if (m_edgeAttr == null) {
			edgeCosts = new double[graph.E()];
			Arrays.fill(edgeCosts, m_edgeLength);
		} else {
			edgeCosts = Helper4Layouts.getCostsFromAttr(graph.getEdgeArray(), m_edgeAttr);
		}
		for (y list : k.a(graph)) {
			q root = MDSCore.getRootedPath(graph, list);
			if (list.size() < 2) {
				// components with fewer than two nodes are left as they are
			} else if (root != null) {
				MDSCore.doPathLayout(graph, root, edgeCosts);
			}else{
			// Reached only for lists of at least two nodes without a rooted path; the pivot count
			// is capped by the node count of the whole graph.
			double[][] matrix = MDSCore.resizePivotDistanceMatrix(m_mdsCore.getPivotDistanceMatrix(graph, list, edgeCosts,
					Math.min(graph.N(), m_numberOfPivots)).getDistanceMatrix(), list);
			
			double[][] coords = calcCoordinates(matrix);
			
			int i = 0;
			// Row i of coords goes to the i-th node from list.a(); only the first two columns are
			// read.
			for (x nc = list.a(); nc.ok(); nc.next(), i++) {
				graph.setCenter(nc.node(), coords[i][0], coords[i][1]);
			}}
		}
		
		new org.calderio.graphml.multistage.k().doLayout(graph);
	}
	
	private void pcaProjection(Y graph, y list, double[][] coords) {
		int numDim = coords[0].length;
		q[] nodes = new q[list.size()];
		HashMap<Object,Integer> nodeIndex = new HashMap<Object,Integer>(); //index of each node key
		int degreeSum = 0;
		int index=0;
		for(x nc = list.a(); nc.ok(); nc.next()){
			q v = nc.node();
			nodes[index]=v;
			nodeIndex.put(v.d(), index);
			degreeSum+=v.a();
			index++;
		}		
		// The count is half of m_randomEdges times the v.a() sum, capped by index·(index−1)/2 −
		// degreeSum/2. For example, 4 nodes with sum 6 and factor 1 give min(3, 3) = 3.
		d[] tempE = addRandomEdges(graph, list, 
				Math.min((int)(0.5*m_randomEdges*degreeSum), index*(index-1)/2-(degreeSum/2)));
		//build covariance matrix
		double[][] cov = new double[numDim][numDim];
		for (int i=0; i<numDim; i++) {
			for (int j=i; j<numDim; j++) {
				for (int k=0; k<nodes.length; k++) {
					q v = nodes[k];
					double vc = coords[k][i];
					double tc = coords[k][j];
					cov[i][j] += vc*tc * v.a(); //weight of vc*tc with its degree
					// Each node t from v's m() cursor, other than v itself, subtracts vc times t's
					// coordinate j; t must be in the list, since its row comes from nodeIndex.
					for (x nc = v.m(); nc.ok(); nc.next()) {
						q t = nc.node();
						if(t==v) continue;
						tc = coords[nodeIndex.get(t.d())][j];
						cov[i][j] -= vc*tc;
					}
				}
				// Only j ≥ i is computed; the mirror copy keeps cov symmetric.
				if (i!=j) {
					cov[j][i]=cov[i][j];
				}
			}		
		}
		
		EigenDecomposition eig = LinearAlgebra.doEigenDecomposition(cov);
		double[] eigenValues = eig.getRealPartOfEigenvalues();
		int[] sortedIndex = sort(eigenValues);
		double[][] eigenVectors = eig.getV().asArray();
		
		double[][] root = new double[2][numDim];
		//square roots of the eigenvalues and the two leading eigenvectors
		for (int i=0; i<numDim; i++) {
			eigenValues[i]=Math.sqrt(eigenValues[i]);
			for (int j = 0; j<root.length; j++) {
				root[j][i]= eigenVectors[i][sortedIndex[j]];
			}
		}
		
		index = 0;
		for (Object o : list) {
			q root1 = (q)o;
			double[] tempCoord = new double[2];
			for (int j=0; j<numDim; j++) {
				tempCoord[0]+=root[0][j]*coords[index][j]*eigenValues[sortedIndex[j]];
				tempCoord[1]+=root[1][j]*coords[index][j]*eigenValues[sortedIndex[j]];
			}
			//set new coords
			graph.setCenter(root1, tempCoord[0], tempCoord[1]);
			index++;
		}
		// Removing the temporary edges after the projection restores the edge set while the new
		// centers stay.
		for(d e : tempE) graph.removeEdge(e);//delete added random edges
	}
	
	private double[][] calcCoordinates(double[][] pivotMatrix) {
		MDSCore.centerPivotMatrix(pivotMatrix);
		//turn center pivot matrix into gram matrix (dot-product)
		double[][] selfProd = new double[pivotMatrix.length][pivotMatrix.length];
		MDSCore.selfprod(pivotMatrix, selfProd);
		
		//get eigenvalues, sort them and corresponding eigenvectors
		EigenDecomposition eig = LinearAlgebra.doEigenDecomposition(selfProd);
		double[] eigenValues = eig.getRealPartOfEigenvalues();
		for (int i=0; i<eigenValues.length; i++) {
			// make sure no negative eigenvalues, if negative, set it to 0
			eigenValues[i] = Math.max(eigenValues[i], 0);
			// and extract Math.sqrt.
			eigenValues[i] = Math.sqrt(eigenValues[i]);
		}
		int[] sortedIndex = sort(eigenValues);
		
		
		eigenValues = getEigenvaluesByRatio(eigenValues, sortedIndex);
		double[][] coords = new double[pivotMatrix[0].length][eigenValues.length];
		double[][] V = eig.getV().asArray();
		//in V eigenvectors are column-wise, so we transpose V to take 
		// first k eigenvectors to get the projection vectors
		double[][] tmpMatrix = new double[eigenValues.length][V.length];
		for(int k=0; k<tmpMatrix.length; k++){
			for(int l=0; l<V.length; l++){
				// Row k of tmpMatrix is column sortedIndex[k] of V, in descending eigenvalue
				// order, matching the order of the values kept by getEigenvaluesByRatio.
				tmpMatrix[k][l]=V[l][sortedIndex[k]];
			}
		}
		double[][] W = new double[eigenValues.length][pivotMatrix[0].length];
		MDSCore.product(pivotMatrix, tmpMatrix, W);
		for(int i=0; i<W.length; i++){
			MDSCore.normalize(W[i]);
		}
		//coordinates are column-wise in W. so we use these vectors for the layout
		for(int t=0; t<pivotMatrix[0].length; t++){
			for(int u=0; u<eigenValues.length; u++){
				// Result has one row per pivotMatrix column and one column per kept eigenvalue,
				// each scaled by the square root of that kept value.
				coords[t][u] = Math.sqrt(eigenValues[u])*W[u][t];
			}
		}
		return coords;
	}
	
	
	/**
	 * Returns indices in descending value order; for example, [2, 5, 3] gives [1, 2, 0]. The sort
	 * is stable and read backwards, so equal values come out with the higher index first.
	 */
	private int[] sort(double[] eigenValues) {
		ArrayList<EV> list = new ArrayList<EV>();
		for (int i=0; i<eigenValues.length; i++) {
			list.add(i, new EV(i, eigenValues[i]));
		}
		Collections.sort(list);
		int[] index = new int[eigenValues.length];
		for (int i=0; i<eigenValues.length; i++) {
			index[i] = list.get(eigenValues.length-i-1).index;
		}
		return index;
	}

	/**
	 * Starting from the largest value, it adds the next one while that value is at least
	 * m_evInformationRatio times the running sum, then takes one more. For example, [9, 3, 1] with
	 * ratio 0.3: 3/9 passes and the sum becomes 12, then 1/12 fails at a count of 2, and one more
	 * gives 3. At least two values come back whenever two exist.
	 */
	private double[] getEigenvaluesByRatio(double[] eigenvalues, int[] sortedIndex){
		double[] tmpEigen = Arrays.copyOf(eigenvalues, eigenvalues.length);
		int counter = 1;
		double evSum = tmpEigen[sortedIndex[0]];
		while(counter < tmpEigen.length && tmpEigen[sortedIndex[counter]]/evSum >= this.m_evInformationRatio){
			evSum += tmpEigen[sortedIndex[counter]];
			counter++;
		}
		counter = Math.min(counter + 1, tmpEigen.length); //we take a eigenvalue more then the user defined ratio
		logger.debug("using " + counter + " eigenvalues for intermediate mds projection");
		
		double[] newEV = new double[counter];
		for(int k=0; k<newEV.length; k++){
			newEV[k]=tmpEigen[sortedIndex[k]];
		}
		return newEV;
	}
	
	/**
	 * Pairs a value with its original index so sorting keeps its position; ordering uses
	 * Double.compare.
	 */
	class EV implements Comparable<EV> {
		int index;
		double value;
		EV(int i, double v) {
			this.index = i;
			this.value = v;
		}
		public int compareTo(EV e) {
			return Double.compare(this.value, e.value);
		}
	}

	public void setRandomEdges(double randomEdges){
		this.m_randomEdges = randomEdges;
	}
	
	@Override
	public void setNumberOfPivots(int pivots) {
		m_numberOfPivots = pivots;
	}
	
	public void setNumberOfEigenvalues(double eigenvalueRatio){
		m_evInformationRatio = eigenvalueRatio;
	}
	
	/**
	 * Writes each row as one comma-separated line to a fixed temporary file, replacing its
	 * contents; exceptions are printed and not rethrown.
	 */
	public static void writeCoords(double[][] coords) {
		//write the matrix out as csv
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter("/tmp/t.csv"));
			
			for(int i=0; i<coords.length; i++){
				for(int j=0; j<coords[i].length; j++){
					out.write(Double.toString(coords[i][j]));
					if(j<coords[i].length-1){
						out.write(",");
					}	
				}
				out.write(System.getProperty("line.separator"));
			}
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private d[] addRandomEdges(Y graph, y list, int numberOfEdges) {
		//Add edges between randomly chosen nodes of the list
		d[] tempE = new d[numberOfEdges];
		if(numberOfEdges>0){
			double rnd;
			q n1;
			q n2;
			int nodeIndexMax = (list.size()-1);
			// Both endpoints come from rounding a random value in [0, size−1), so they can be the
			// same node and form a self loop; pcaProjection skips such loops.
			for (int i = 0; i<numberOfEdges;i++){
				rnd = Math.random()*nodeIndexMax;
				n1 = (q)list.get((int) Math.round(rnd));
				rnd = Math.random()*nodeIndexMax;
				n2 = (q)list.get((int) Math.round(rnd));
				tempE[i] = graph.createEdge(n1, n2);			
			}
		}
		return tempE;
	}
	
}
