package de.caldenia.visualization.layout.SimpleLatticeLayouter;

import de.caldenia.util.math.DoubleMatrix2D;

import org.apache.log4j.Logger;
import org.calderio.graphml.view.Graph2D;
import org.calderio.graphml.base.ArrayNodeMap;
import org.calderio.graphml.base.Edge;
import org.calderio.graphml.base.Graph;
import org.calderio.graphml.base.Node2;
import org.calderio.graphml.geom.Point;
import org.calderio.graphml.multistage.LayoutGraph;
import org.calderio.graphml.multistage.CoreLayouter;

/**
 * Places the nodes of a graph with a single source and a single sink. The y coordinate comes from
 * an s-t order refined by centroids; the x coordinate comes from a projection of Laplacian
 * eigenvector coordinates, made orthogonal to y.
 */
public class SimpleLatticeLayouter implements CoreLayouter {
	private final double minimumHight;
	private final double maximumHight;
	private double angle;
	private final double epsilon;
	private static final Logger logger = Logger.getLogger(SimpleLatticeLayouter.class);


	public SimpleLatticeLayouter() {
		minimumHight=0.0;
		maximumHight=1000.0;
		epsilon=0.1;
	
	}

	private boolean hasUniqueMin(Graph2D g) {
		int count=0;
		Node2[] nodes=g.getNodeArray();
		for (Node2 node : nodes) {
			if (node.getInDegree()==0) {
				count++;
			}
		}
		if (count!=1) {
			return false;
		}
		return true;
	}

	private boolean hasUniqueMax(Graph2D g) {
		int count=0;
		Node2[] nodes=g.getNodeArray();
		for (Node2 node : nodes) {
			if (node.getOutDegree()==0) {
				count++;
			}
		}
		if (count!=1) {
			return false;

		}
		return true;
	}

	/**
	 * The casts require the layout graph to be a Graph2D. Three nodes are the minimum because
	 * XYZCalculator reads the eigenvectors of the three largest eigenvalues.
	 */
	@Override
	public boolean canLayout(LayoutGraph y) {

		
		//checks whether there exist a unique min
		if (!hasUniqueMin((Graph2D) y)) {
			return false;
		}

		//checks whether there exists a unique max
		if (!hasUniqueMax((Graph2D) y)) {
			return false;
		}

		// do not draw graphs with less than three nodes
		if (y.N() < 3)
			return false;
		
		return true;
	}

	private void multiplyArrayBy(double[] a, double b) {
		for (int i=0; i<a.length; i++) {
			a[i]=a[i]*b;
		}
	}

	//iterates over the nodes to find the first one with indegree=0
	public static Node2 findMin(Graph graph) {
		// Returns the first node with in-degree 0, or null if there is none. canLayout accepts
		// only graphs where exactly one such node exists.
		for (Node2 node : graph.getNodeArray()) {
			if (node.getInDegree()==0) {
				return node;
			}
		}
		return null;
	}

	//iterates over the nodes to find the first one with outdegree=0
	public static Node2 findMax(Graph graph) {
		for (Node2 node : graph.getNodeArray()) {
			if (node.getOutDegree()==0) {
				return node;
			}
		}
		return null;
	}


	public static int getMaximalDegreeOfGraph(Graph graph) {
		int maxDegree=0;
		for (Node2 node : graph.getNodeArray()) {
			if (node.getDegree()>maxDegree) {
				maxDegree=node.getDegree();
			}
		}

		logger.trace("The maximal degree of the graph is "+maxDegree);

		return maxDegree;
	}
	
	private double scalarProd(double[] a, DoubleMatrix2D b) {
		double sum=0.0;
		for(int i=0; i<a.length; i++) {
			sum=sum + a[i]*b.getDouble(i, 0);
		}
		return sum;
	}

	private double scalarProd(double[] a, double[] b) {
		double result=0.0;
		for(int i=0; i<a.length; i++)
			result+=a[i]*b[i];
		
		return result;	
	}
	
	/**
	 * Removes from column 0 of x its component along y: newX = x - (x·y / y·y) y. Example: x=(1,2)
	 * and y=(1,0) give a1=1, a2=1, newX=(0,2). If y is all zeros, x is returned unchanged.
	 */
	private double[] makeOrthogonal(DoubleMatrix2D x, double[] y) {
		
		double a1=scalarProd(y, x);
		double a2=scalarProd(y,y);
		
		double a;
		if (a2==0.0) {
			a=0.0;
		}
		
		else {
			a=1/a2;
		}
		
		double[] newX=new double[y.length];
		for (int i=0; i<x.countRows(); i++) {
	
			newX[i]=x.getDouble(i, 0)-a1*a*y[i];
		
		}
		
		return newX;
	}

	private double[] getYCoordinates(Graph2D graph, ArrayNodeMap nodeMap) {
		//get extrem nodes
		Node2 min= findMin(graph);
		Node2 max= findMax(graph);
		//then add an artificial edge between these nodes and compute an s-t-numbering
		Edge e;
		boolean removeEdgeAfterNumbering;
		// YCalculator builds its order along the edge between min and max, so that edge must exist
		// during the call. An edge created here is removed afterwards; an existing one is kept.
		if (!graph.containsEdge(min, max)) {
			e=graph.createEdge(min, max);
			removeEdgeAfterNumbering=true;
		}
		
		//if min and max are already connected, the existing edge is used and kept
		else {
			e=min.getEdge(max);
			removeEdgeAfterNumbering=false;
		}
		
		//calculate y-coordinates via centroid method
		
		double[] yCoordinates=YCalculator.calculateYCoordinates(graph, minimumHight, maximumHight,epsilon, nodeMap, min, max);
	
		//remove artificial edge
		if (removeEdgeAfterNumbering) {
			graph.removeEdge(e);
		}
		
		
		return yCoordinates;
	}
	
	private DoubleMatrix2D getXCoordiantes(Graph2D graph, ArrayNodeMap nodeMap) {
		//calculate laplacian x, y and z coordinates
		double[] xArray=new double[graph.N()];
		double[] yArray=new double[graph.N()];
		double[] zArray=new double[graph.N()];
		
		//get the coordinates
		XYZCalculator.getXYZCoordinates(graph, xArray, yArray, zArray, nodeMap);
		
		if (xArray==null || yArray==null || zArray==null) {
			logger.trace("Error in getXCoordinates. Problem in calculating the x,y,z coordinates. One of the arrays is not initialized");
		}
		
		// Scales the eigenvector coordinates by maximumHight so the x extent is comparable to the
		// y range of 0 to maximumHight.
		multiplyArrayBy(xArray, maximumHight);
		multiplyArrayBy(yArray, maximumHight);
		multiplyArrayBy(zArray, maximumHight);
		
		//calculate vectors
		Projector3Dto1D projector=new Projector3Dto1D(xArray, yArray, zArray);
		
		DoubleMatrix2D matrix=projector.calcProjection(graph, nodeMap);
		
		return matrix;
	}
	
	
	
	@Override
	public void doLayout(LayoutGraph y) {
		
		//create map of node indices
		Graph2D graph=(Graph2D) y;
		// Nodes are mapped to their own graph index, so every coordinate array is indexed by
		// node.getIndex(). YCalculator reads its order array the same way.
		ArrayNodeMap nodeMap=graph.createNodeMap();
		for (Node2 node :  graph.getNodeArray()) {
			nodeMap.setInt(node, node.getIndex());
		}
		
		
		//get y coordinates
		double[] yCoordinates=getYCoordinates(graph, nodeMap);
		
		//get x coordinates
		DoubleMatrix2D coordinatesX=getXCoordiantes(graph, nodeMap);
		// x is made orthogonal to y so the horizontal positions carry no component of the vertical
		// order.
		double[] xCoordinates=makeOrthogonal(coordinatesX, yCoordinates);
		
		//set points	
		for (Node2 node : y.getNodeArray()) {
			int index=nodeMap.getInt(node);
			Point point=new Point(xCoordinates[index], yCoordinates[index]);
			y.setCenter(node, point);
		}
		
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

}
