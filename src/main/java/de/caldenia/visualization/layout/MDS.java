package de.caldenia.visualization.layout;

import de.caldenia.util.NodePQ;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.calderio.graphml.N.aA;
import org.calderio.graphml.planarity.ShortestPaths;
import org.calderio.graphml.h.DataProvider;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.EdgeCursor;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.NodeCursor;
import org.calderio.graphml.i.YPoint;
import org.calderio.graphml.multistage.CanonicMultiStageLayouter;
import org.calderio.graphml.multistage.LayoutGraph;

/**
 * This is a fast MDS layouter based on pivot nodes.
 * The algorithm is based on eigen analysis of the pivot matrix
 * (distances induced by the shortest paths, optionally weighted by the
 * "EdgeLength" data provider).
 * We set the x coords to the first eigenvector, and the y coords to the second eigenvector.
 * The eigenvectors are scaled by a factor of $\sqrt{\lambda}$ relative to their corresponding eigenvalues.
 * Computation of eigenvectors is done by an iteration method.
 * In dynamic mode new nodes are first placed at the barycenter of their already placed
 * neighbors, and the result may be aligned to the former layout by Procrustes analysis.
 */
public final class MDS extends CanonicMultiStageLayouter
{
	
	/**
	 * Classical MDS double centering: the squared distances are centered and then multiplied by
	 * -1/2.
	 */
	private static final double FACTOR = -0.5;
	
	private static final String EDGE_LENGTH = "EdgeLength";
	
	private static final String NEW_NODES = "NewNodes";

	private static final double DEFAULT_EDGE_LENGTH = 200.0;
	private static final double DEFAULT_TRADE_OFF = 0.5;
	private static final int DEFAULT_NUMBER_OF_PIVOTS = 20;

	/** seed parameter */
	private static final long SEED = 0;
	/** used to set the trade off between the graph distances and the distances in the current layout */
	private double tradeoff = DEFAULT_TRADE_OFF;
	/** check if dilation is allowed in procrustes alignment */
	private boolean dilationAllowed;
	/** integer containing the number of pivot nodes */
	private int numberOfPivots = DEFAULT_NUMBER_OF_PIVOTS;
	/** the average edge length the layout is scaled to */
	private double edgeLength = DEFAULT_EDGE_LENGTH;


	private boolean procrustesAlignment;

	/** whether the layout is computed dynamically from the current layout */
	private boolean dynamic;
	
	
	public MDS() {
		super();
		procrustesAlignment = true;
		dilationAllowed = true;
	}

	public void setDynamic(boolean dynamic) {
		this.dynamic = dynamic;
	}
	
	public void setDilationAllowed(boolean doDilate){
		this.dilationAllowed = doDilate;
	}
	public void setTradeoff(double trade_off) {
		this.tradeoff = trade_off;
	}
	public void setNumberOfPivots(int newNumberOfPivots) {
		this.numberOfPivots = newNumberOfPivots;
	}

	public void setProcrustesAlignment(boolean alignment) {
		this.procrustesAlignment = alignment;
	}

	public void setEdgeLength(double edgeLength) {
		this.edgeLength = edgeLength;
	}
	
	/**
	 * approximately calculates eigenvectors and eigenvalues of a<br>
	 * assumes that eigenvalues are sorted in a way, so that v contains the
	 * eigenvectors with biggest eigenvalues<br>
	 * a must be symmetric!!
	 * 
	 */
	public static void eigen(double[][] a, double[][] v, double[] lambda) {
		int x, c;
		int n = lambda.length, m = a.length;
		double lastval = 0.0, tol = 0.0000000001;
		
		for(c = 0; c < n; c++)
			lambda[c] = normalize(v[c]);
		
		x = 0;
		while(lastval < 1-tol) {
			double[][] oldv = new double[n][m];
				
			for (c = 0; c < n; c++)
				for (int i = 0; i < m; i++) {
					oldv[c][i] = v[c][i];
					v[c][i] = 0;
				}
			
			//matrix multiplication part a * oldv
			for (c = 0; c < n; c++)
				for (int i = 0; i < m; i++)
					for (int j = 0; j < m; j++)
						v[c][j] = v[c][j] + a[i][j] * oldv[c][i];

			//orthogonalize v					
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < i; j++) {
					double norm = prod(v[j], v[i]) / prod(v[j], v[j]);
					for (int d = 0; d < m; d++)
						v[i][d] -= norm * v[j][d];
				}
			}
			//normalize for new iteration
			for (c = 0; c < n; c++)
				lambda[c] = normalize(v[c]);

			//check precision
			lastval = 1;
			for (int i = 0; i < n; i++)
				lastval = Math.min(Math.abs(prod(v[i], oldv[i])),lastval);

			x++;
		}
	}
	
	/**
	 * randomizes the input matrix <br>
	 */
	public static void randomize(double[][] coord) {
		aA random = new aA(SEED);
		for (int row = 0; row < coord.length; row++) {
			for (int col = 0; col < coord[0].length; col++) {
				coord[row][col] = random.nextDouble();
			}
		}
	}

	@Override
	protected boolean canLayoutCore(LayoutGraph graph) {
		return graph.nodeCount() > 1;
	}

	@Override
	protected void doLayoutCore(LayoutGraph graph) {
		if (canLayoutCore(graph)) {
			if(dynamic && graph.getDataProvider(NEW_NODES) == null)
				graph.addDataProvider(NEW_NODES, graph.createNodeMap());
			Helper4Layouts.removeBends((org.calderio.graphml.multistage.Y) graph);
			//easier handling for trivial cases
			if (isPath(graph))
			{
				// Path graphs get one dimension, so every node ends up with y = 0.
				mdsLayout(graph, 1);
			}
			else
			{//more complex graphs
				mdsLayout(graph, 2);
			}
		}
	}

	/**
	 * Create the pivot matrix
	 * 
	 * @param graph the graph layouted
	 * @param edgeLength the edge costs used for the shortest paths
	 * @param pivotNodes the number of pivot nodes
	 * @return the pivot matrix Z
	 */
	private double[][] pivotMatrix(final LayoutGraph graph, final double[] edgeLength, final int pivotNodes) {
		Node[] pivots = graph.getNodeArray();
		int n = graph.N();
		double[][] matrix = new double[pivotNodes][n];
		double[][] delta = new double[pivotNodes][n];
		int next = 0;
		double[] distMax = new double[n];
		Arrays.fill(distMax, Double.MAX_VALUE);

		// Max-min pivot choice. The first pivot is node 0, and each later pivot is the node whose
		// smallest distance to all pivots chosen so far is largest.
		for(int i = 0; i < pivotNodes; i++ )
		{
			ShortestPaths.a(graph, pivots[next], false, edgeLength, matrix[i]); 
			if (dynamic)
			{
				YPoint curr = graph.getCenter(pivots[next]);
				for (int j = 0; j < n; j++)
				{
					YPoint point = graph.getCenter(pivots[j]);
					delta[i][j] = curr.a(point);
				}
			}
			// next must be reset before the scan, or a stale index from the previous pivot would
			// be compared against.
			next = 0;
			for(int j = 0; j < n; j++)
			{
				// distMax holds each node's minimum distance to the chosen pivots. A chosen pivot
				// drops to 0, so the strict comparison below never picks it again while any node
				// is farther away.
				distMax[j] = Math.min(distMax[j], matrix[i][j]);
				// geq should not be used. otherwise we could create the same pivot twice which makes no sense
				if(distMax[j] > distMax[next])
					next = j;
				}
		}
		// Both matrices are scaled by their whole-matrix norm so graph distances and layout
		// distances are on one scale before blending. Example: tradeoff 0.5 weights both halves
		// equally, and tradeoff 1 uses graph distances only.
		normalize(matrix);
		if(dynamic){
			normalize(delta);
			double [][] interpolation = new double[pivotNodes][n];
			for(int i = 0; i<pivotNodes; i++)
				for(int j = 0; j<n; j++)
					if (Double.isNaN(delta[i][j]))
						interpolation[i][j]=matrix[i][j];
					else
						interpolation[i][j] = tradeoff * matrix[i][j] + (1 -tradeoff) * delta[i][j];
			matrix = interpolation;
		}
		for (int i = 0; i<pivotNodes; i++){
			for(int j = 0; j<n; j++){
				matrix[i][j]=Math.pow(matrix[i][j], 2.0);
	    	} 
    	 }
		// Row means are subtracted before column means. Together with the squaring above and
		// FACTOR below, this gives the double-centered matrix.
		center(matrix);
		for (int i = 0; i<pivotNodes; i++){
			for(int j = 0; j<n; j++){
				matrix[i][j]=FACTOR * matrix[i][j];
	    	} 
    	 }
		return matrix;
	}


	private void pmds1(double[][] z, double[][] vneu) {
		double value=0.0;
		double[] eigenvalues = new double[vneu.length];
		pmds(z, vneu,eigenvalues);
		checkNaN(vneu);
		for (int k=0; k<vneu.length;k++){
			 for (int l=0; l<vneu[0].length;l++){
				 // Each coordinate vector is scaled by the square root of the value pmds leaves in
				 // eigenvalues.
				 value = vneu[k][l]*Math.sqrt(eigenvalues[k]);
				 vneu[k][l]=value;
			 }						 
		 }
	}
	
	
	private void pmds(double[][] z, double[][] vneu, double[] eigenvalues) {
		double value=0.0;
		int l = z.length, n = z[0].length, zeta = vneu.length;
		for(int k = 0; k < zeta;k++)
			eigenvalues[k] = normalize(vneu[k]);
		
		checkNaN(vneu);
		// The power iteration runs on Z*Z', which is pivots x pivots, instead of on an n x n
		// matrix. With 20 pivots and 1000 nodes, each step works on 20x20 values.
		double[][] zT = new double[l][l];
		selfprod(z, zT);
		
		double[][] r = new double[zeta][l];
		for(int i = 0; i < zeta;i++){
			for( int j = 0; j < l; j++){
				for(int k = 0; k < n; k++)
				{
					value=z[j][k]*vneu[i][k];
					r[i][j] += value;
				}
			}
		}
		checkNaN(r);
		for(int k = 0; k<zeta;k++)
			eigenvalues[k] = normalize(vneu[k]);
		
		checkNaN(vneu);
		
//		 checking for almost convergence
		double lastval = 0.0, tol = 0.0000001;

		for(int k = 0; k<zeta;k++)
			normalize(r[k]);
		checkNaN(r);
	// start with value r containing for each i-th eigenvector the projection
		while(lastval < 1-tol) {
			int i, j, d;
			double[][] rold;
			for(int k = 0; k<zeta;k++){
					normalize(r[k]);
			}
			checkNaN(r);
			rold = new double[zeta][l];
			for( i = 0; i < zeta; i++) {
				for(j = 0; j < l; j++) {
					rold[i][j] = r[i][j];
					r[i][j] = 0;
				}
			}
			//matrix multiplication part r*Z=R'Z
			for(i = 0; i<zeta; i++)
				for(j = 0; j<l; j++)
					for(int k = 0; k<l; k++)
						r[i][k] = r[i][k]+zT[j][k]*rold[i][j]; 
			checkNaN(r);
			//Schmidt orthonormalization
			for(i = 0; i<zeta; i++) {
				for(j = 0; j<i; j++) {
					double norm = prod(r[j], r[i])/prod(r[j], r[j]);
					for(d = 0; d<l; d++) {
						r[i][d] = r[i][d] - norm * r[j][d];
					}
				}
			}
			checkNaN(r);
			for(int k = 0; k<zeta;k++)
				eigenvalues[k] = normalize(r[k]);
			checkNaN(r);
			// checking for almost convergence	
			lastval = 1;
			for(i = 0; i<zeta;i++)
				lastval = Math.min(Math.abs(prod(r[i], rold[i])),lastval);
			checkNaN(r);
		}
		double [][] v2= new double [zeta][l];
		
		// Calculate eigenvalues lambdas in a 2nd loop
		for(int i = 0; i<zeta; i++) {
			for(int j = 0; j<l; j++) {
				for(int k = 0; k<l; k++) {
					v2[i][k] = v2[i][k] + zT[j][k]*r[i][j];
				}
			}
		}
		
		for(int k = 0; k<zeta;k++){
			eigenvalues[k] = normalize(v2[k]);
		}

	//Calculate vneu by vneu(x,i) = r[i]*Z[.][x], normalized afterwards
		checkNaN(z);
		checkNaN(r);
		for( int k = 0; k < zeta; k++)
		{
			// This rescales by the ratio of nodes to pivots. Example: with n = 100 and l = 20, the
			// value is multiplied by 5 before the square root.
			eigenvalues[k] = Math.sqrt(eigenvalues[k]*n/l);
			for(int i = 0; i < n; i++) {
				vneu[k][i] = 0;
				for(int j = 0; j < l; j++) {
					// The eigenvector in pivot space is mapped back to node space as Z' * r.
					vneu[k][i] = vneu[k][i] + z[j][i] * r[k][j];
				}
			}
		}
		checkNaN(vneu);
		for( int k = 0; k < zeta; k++)
			normalize(vneu[k]);

		checkNaN(vneu);
		
	}
	
	private static double prod(final double[] x, final double[] y) {
		double s = 0;
		for (int i = 0; i < x.length; i++) {
			s += x[i] * y[i];
		}

		return s;
	}

	private static double normalize(final double[] v) {
		double norm = Math.sqrt(prod(v, v));
		// A zero vector is still divided by its norm, which yields NaN entries. The following
		// checkNaN calls then throw.
		if(norm==0)

		{
			for(int i = 0; i<v.length; i++)
				System.out.println(v[i]);
			new Exception().printStackTrace();
			
		}
		for(int i = 0; i<v.length; i++) {
			v[i] /= norm;
		}
		
		return norm;
	}

	/**
	 * NaN entries are skipped both in the norm and in the division, so they stay NaN.
	 */
	private void normalize(final double[][] v) {
		double s = 0;
		double val=0;
		for(int i = 0; i<v.length; i++) {
			for(int j = 0; j<v[i].length; j++) {
				if(!Double.isNaN(v[i][j])){
					val=v[i][j] * v[i][j];
					s += val;
				}
			}
		}
		s = Math.sqrt(s);
		
		for(int i = 0; i<v.length; i++) {
			for(int j = 0; j<v[i].length; j++) {
				if(!Double.isNaN(v[i][j])){v[i][j] /= s;}
			}
		}
	}

	/**
	 * Creates the matrix multiplicaton zT=Z*Z'
	 * */
	private void selfprod(double[][] z, double[][] zT){
		double s=0;
		int l = z.length;
		int m = z[0].length;
		// Only j <= i is computed, and the result is mirrored because Z*Z' is symmetric.
		for(int i = 0; i<l; i++) {
			for(int j = 0; j<=i; j++) {
				s = 0;
				for(int k = 0; k<m; k++) {
					s += z[i][k] * z[j][k];
				}
				zT[i][j] = s;
				zT[j][i] = s;
			}
		}
	}
	
	private void center(double[][] data){
		double mean = 0;
		int m = data[0].length;
		int n = data.length;
		for(int i = 0; i<n; i++) {
			mean = 0;
			for(int j = 0; j<m; j++)
				mean += data[i][j];
			
			mean = mean / m;
			
			for(int j = 0; j<m; j++)
				data[i][j] -= mean;
		}
		
		for(int i = 0; i<m; i++) {
			mean = 0;
			for(int j = 0; j<n; j++)
				mean += data[j][i];
			
			mean = mean / data.length;
			
			for(int j = 0; j<n; j++)
				data[j][i] -= mean;
		}
		
	}

	private boolean isPath(LayoutGraph graph)
	{

		// Unreachable from doLayoutCore, because canLayoutCore requires at least two nodes.
		if (graph.nodeCount() == 1)
			return true;

		// True only if no node has more than two distinct other nodes around it and at least one
		// node has exactly one. A cycle therefore returns false.
		boolean hasExactlyOneNeighbor = false;
		Set neighbors = new HashSet();
		NodeCursor nc = graph.nodes();
		while (nc.ok()) {
			Node n = nc.node();

			neighbors.clear();
			NodeCursor nc2 = n.m();
			while (nc2.ok()) {
				Node m = nc2.node();
				// for our purposes ignore selfloop
				if (m != n) {
					neighbors.add(m); 
					// nodes with more than 2 different neighbors --> no path
					// graph
					if (neighbors.size() > 2)
						return false;
				}
				
				nc2.next();
			}
			if (neighbors.size() == 1)
				hasExactlyOneNeighbor = true;
			nc.next();
		}
		return hasExactlyOneNeighbor;
	}
	
	private void mdsLayout(LayoutGraph graph, int dimensions)
	{
		if(dynamic)
			assignCoordinatesForNewNodes(graph);

		ProcrustesAnalysis pa = new ProcrustesAnalysis(false, dilationAllowed, true);
		
		// Reference locations must be recorded before the coordinates below are overwritten. They
		// are taken after the barycenter placement and only for nodes not flagged as new.
		if(dynamic && procrustesAlignment){ 
			DataProvider dpNew = graph.getDataProvider(NEW_NODES);
			NodeCursor nc = graph.nodes();
			while(nc.ok()){
				Node cur = nc.node();
				if (dpNew.getBool(cur) == false)
					pa.addReferenceLocation(cur, graph.getCenter(cur));

				nc.next();
			}
		}

		int pivotNodes = numberOfPivots;
		
		// Pivots are capped at the node count, since each pivot is a distinct node.
		if(pivotNodes > graph.nodeCount()) pivotNodes = graph.nodeCount();
		DataProvider paramsprov = null;

		DataProvider edgeLength = graph.getDataProvider(EDGE_LENGTH);
		double[] paramsv = null;
		if (edgeLength == null)
		{
			paramsv = ShortestPaths.a(graph);
		}
		else
		{
			paramsv = new double[graph.edgeCount()];
			EdgeCursor ec = graph.edges();
			while(ec.ok()){
				Edge cur = ec.edge();
			    paramsv[cur.b()] = edgeLength.getDouble(cur);
			    ec.next();
			}
		}


		//params contains the pivot matrix built from the shortest path distances
		final double[][] params = pivotMatrix(graph, paramsv, pivotNodes);
		checkNaN(params);
		// One row per dimension, with one column per node.
		double[][] coord = new double[dimensions][graph.N()];
		randomize(coord);	
		checkNaN(coord);
		pmds1(params, coord);
		checkNaN(params);
		checkNaN(coord);
		
		// set the node centers from the computed coordinates
		NodeCursor nc = graph.nodes();
		while(nc.ok()) {
			Node cur = nc.node();
			double x = coord[0][cur.d()];
			double y = 0;
			
			if(dimensions > 1)
			{
				y = coord[1][cur.d()];
			}
			
			graph.setCenter(cur, x, y);
			if (Double.isNaN(x) || Double.isNaN(y))
				System.out.println("NaN problems");
			
			nc.next();
		}
		// Scaling happens before the Procrustes alignment, so the alignment works on the final
		// edge lengths.
		LayoutHelper.scaleAverageEdgeLength(graph, this.edgeLength);
		
		// Apply Procrustes Analysis to align the newly layouted dynamic graph to the former one
		if(dynamic && procrustesAlignment)
			pa.applyAnalysis((org.calderio.graphml.multistage.Y) graph);
	}
	
	private void assignCoordinatesForNewNodes(LayoutGraph g)
	{
		DataProvider dpNew = g.getDataProvider(NEW_NODES);
		NodePQ pq = new NodePQ(g);
		NodeCursor nc = g.nodes();
		while(nc.ok()){
			Node cur = nc.node();
			if (dpNew.getBool(cur)){
				int oldNeighbors = 0;
				NodeCursor nc2 = cur.m();
				while(nc2.ok()){
					if (dpNew.getBool(nc2.node()) == false)
						oldNeighbors++;

					nc2.next();
				}
				// The priority is negated so removeMin returns the new node with the most already
				// placed neighbours.
				pq.add(cur, -oldNeighbors); //new nodes are added to the priority queue with the negated number of old neighbors as priority
			}
			nc.next();
		}
		//Procedure: take the node with the biggest number of placed neighbors and place it at their barycenter
		while(!pq.isEmpty()) {
			Node cur = pq.removeMin();
			// computing the average of the neighbors, which are already set
			double sumX = 0, sumY = 0;
			int deg = 0;
			NodeCursor nc2 = cur.m();
			while(nc2.ok()) {
				Node neighbor = nc2.node();
				// A neighbour still queued counts as one more placed neighbour once cur is placed,
				// so its priority drops by one.
				if(pq.contains(neighbor)) {
					pq.decreasePriority(neighbor, pq.getPriority(neighbor) - 1.d);
				}
				// Selfloops are omitted
				else if (neighbor != cur){
					deg++;
					sumX += g.getCenterX(neighbor);
					sumY += g.getCenterY(neighbor);
				}
				nc2.next();
			}
			// If no neighbour is placed, deg is 0 and the center becomes NaN, because 0/0 gives
			// NaN.
			g.setCenter(cur, sumX / deg, sumY / deg);
		}
	}
	
	
	/**
	 * Any NaN is turned into a RuntimeException, which aborts the layout.
	 */
	private static void checkNaN(double[][] matrix)
	{
		for (int i = 0; i < matrix.length; i++)
		{
			for (int j = 0; j < matrix[i].length; j++)
			{
				if (Double.isNaN(matrix[i][j]))
					throw new RuntimeException("The matrix contains NaN");
			}
		}
	}
}
