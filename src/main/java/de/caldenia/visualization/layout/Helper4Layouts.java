package de.caldenia.visualization.layout;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.visualization.geometry.GraphRotater;
import de.caldenia.visualization.geometry.GraphScaler;
import de.caldenia.visualization.layout.stress.P2D;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.ce;
import org.calderio.graphml.P.y;
import org.calderio.graphml.h.C;
import org.calderio.graphml.h.c;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.i.t;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;

/**
 * Helper class for layouting. Collects methods used by
 * different layout classes.
 */
public class Helper4Layouts {
	
	private Helper4Layouts() {
	}
	
	
	public static void doBestFitScaling(Y graph, Rectangle visibleRect) {
		double scaleFactor = GraphScaler.getBestFitScaleFactor(visibleRect, graph.getBoundingBox());
		new GraphScaler(scaleFactor).doLayout(graph);
	}
	
	public static void doBestFitRotating(Y graph, Rectangle visibleRect){
		new GraphRotater(visibleRect).doLayout(graph);
	}
	
	
	/**
	 * Bends present before the layout are recorded by identity. Afterwards every bend not in that
	 * set, that is each one the layouter added, is removed again.
	 */
	public static void doLayoutWithoutBends(ag layouter, bt graph){
		HashSet noBends = new HashSet(); 
		y bendCursor = graph.bends();
		while(bendCursor.ok()){
			noBends.add(bendCursor.a());
			bendCursor.next();
		}
		
		layouter.doLayout(graph);
		
		bendCursor = graph.bends();
		while(bendCursor.ok()){
			if(!noBends.contains(bendCursor.a())){
				graph.getRealizer(bendCursor.a().a()).removeBend(bendCursor.a());
			}
			bendCursor.next();
		}
	}
	
	public static void removeBends(Y graph){
		e ec = graph.edges();
		while(ec.ok()){
			graph.getLayout(ec.edge()).clearPoints();
			ec.next();
		}
	}
	
	public static void resetPorts(bt graph, ce context){
		e edges = graph.edges();
	    while(edges.ok()){
	    	// The realizers come from the context's graph, not from `graph`. Both must hold the
	    	// same edges.
	    	context.B().getRealizer(edges.edge()).getSourcePort().b(0.0, 0.0);
	    	context.B().getRealizer(edges.edge()).getTargetPort().b(0.0, 0.0);
	    	edges.next();
	    }
	}
	
	/**
	 * Sets the layout defined in a list to the graph.
	 * @param layout
	 */
	public static void setLayout(Y lg, List layout){
		x nodes = lg.nodes();
		while(nodes.ok()){
			q actNode = nodes.node();
			// `layout` is indexed by node index, so it needs an entry for every index in the
			// graph.
			lg.setCenter(actNode, ((P2D) layout.get(actNode.d())).convert2YPoint());
			nodes.next();
		}
	}
	
	
	/**
	 * Retrieves the matrix coordinates from the graph.
	 * @param graphLayouter
	 */
	public static Point2D.Double[] getLayout(Y graphLayouter){
		return getLayout(graphLayouter, graphLayouter.getNodeArray());
	}
	
	/**
	 * Retrieves the matrix coordinates for the <code>nodes</code> from the graph.
	 * @param within
	 * @param nodes
	 */
	public static Point2D.Double[] getLayout(Y within, q[] nodes){
		// The array length is the node count. `nodes` must have at least that many entries, and
		// layout[i] belongs to nodes[i].
		Point2D.Double[] layout = new Point2D.Double[within.nodeCount()];
		for(int i = layout.length - 1; i >= 0; --i){
			t center = within.getCenter(nodes[i]);
			layout[i] = new Point2D.Double(center.a(), center.b());
		}
		return layout;
	}
	
	public static double[][] getMatrixLayout(Y graph){
		double[][] xArray = new double[graph.N()][];
		x nodes = graph.nodes();
		while(nodes.ok()){
			q actNode = nodes.node();
			// Rows are indexed by node index. An index not held by any node leaves its row null.
			xArray[actNode.d()] = new double[]{graph.getCenterX(actNode), graph.getCenterY(actNode)};
			nodes.next();
		}
		
		return xArray;
	}
	
	/**
	 * Retrieves the matrix coordinates from the graph.
	 */
	public static ArrayList getP2DLayout(Y graph){
		return getP2DLayout(graph, graph.getNodeArray());
	}
	
	/**
	 * Retrieves the matrix coordinates for the <code>nodeArray</code> from the graph.
	 * @param nodeArray
	 */
	public static ArrayList getP2DLayout(Y graph, q[] nodeArray){
		ArrayList layout = new ArrayList(graph.nodeCount());
		for(int i = 0; i < graph.nodeCount(); ++i) 
			layout.add(new P2D(graph.getCenter(nodeArray[i])));
		return layout;
	}
	
	/**
	 * Retrieves the matrix coordinates from an array of double values.
	 * @param layout
	 */
	public static ArrayList getP2DLayout(double[][] layout){
		ArrayList layoutList = new ArrayList(layout.length);
		for(int i = 0; i < layout.length; ++i)
			layoutList.add(new P2D(layout[i][0], layout[i][1]));
		return layoutList;
	}
		
	
	/**
	 * Returns a clone of <code>layout</code>.
	 * @param layout
	 */
	public static ArrayList cloneLayout(List layout){
		ArrayList clone = new ArrayList(layout.size());
		Iterator it = layout.iterator();
		while(it.hasNext()){
			clone.add(((P2D) it.next()).clone());
		}
		return clone;
	}
	
	/**
	 * Maps the attribute values linearly onto [d, b], with the minimum going to d and the maximum
	 * to b. For values 2, 4, 6 with d=10 and b=20 the costs are 10, 15, 20. If all values are
	 * equal, every cost is (b+d)/2.
	 */
	public static double[] createInterpolatedCosts(d[] edgeArray, AttributeInterface ai, double d, double b){
		double[] costs = new double[edgeArray.length];
		double minCost = Double.POSITIVE_INFINITY;
		double maxCost = Double.NEGATIVE_INFINITY;
		for(int i = edgeArray.length - 1; i >= 0; --i){
			costs[i] = ai.getDouble(edgeArray[i]);
			minCost = Math.min(minCost, costs[i]);
			maxCost = Math.max(maxCost, costs[i]);
		}
		
		for(int i = edgeArray.length - 1; i >= 0; --i){
			if(minCost < maxCost)
				costs[i] = d + (b - d) * (ai.getDouble(edgeArray[i]) - minCost) / 
						(maxCost - minCost);
			else
				costs[i] = (b + d) / 2;
		}
		
		return costs;
	}
	
	
	/**
	 * Normalizes each group separately over the edges incident to its nodes. The costs array is
	 * indexed by edge index, so edgeCount must exceed every index. Edges in no group stay 0. An
	 * edge touching two groups keeps the value from the later group.
	 */
	public static double[] createInterpolatedCosts(org.calderio.graphml.h.y[] groups, int edgeCount, AttributeInterface edgeLengths, double d, double b){
		double[] costs = new double[edgeCount];
		HashSet accessed = new HashSet();
		int actEdgeIdx;
		double minCost, maxCost, c;
		for(int i = 0; i < groups.length; ++i){
			minCost = Double.POSITIVE_INFINITY;
			maxCost = Double.NEGATIVE_INFINITY;
			x nc = groups[i].a();
			while(nc.ok()){
				e ec = nc.node().j();
				while(ec.ok()){
					actEdgeIdx = ec.edge().b();
					// `accessed` keeps an edge from being counted twice when both its ends are in
					// the group. It is cleared per group, so the later rescaling works from the
					// raw value.
					if(!accessed.contains(actEdgeIdx)){
						c = edgeLengths.getDouble(ec.edge());
						costs[actEdgeIdx] = c; 
						minCost = Math.min(minCost, c);
						maxCost = Math.max(maxCost, c);
						accessed.add(actEdgeIdx);
					}
					ec.next();
				}
				nc.next();
			}
			
			Iterator it = accessed.iterator();
			while(it.hasNext()){
				actEdgeIdx = ((Integer) it.next()).intValue();
				if(minCost < maxCost)
					costs[actEdgeIdx] = d + (b - d) * (costs[actEdgeIdx] - minCost) / 
							(maxCost - minCost);					
				else
					costs[actEdgeIdx] = (b + d) / 2;
			}
			accessed.clear();
		}

		return costs;
	}
	
	
	/**
	 * Normalizes the dyad values of <code>matrix</code> to [d, b]
	 * @param matrix
	 * @param d
	 * @param b
	 */
	public static void interpolateDyadMatrix(double[][] matrix, double d, double b){
		// Only the upper triangle is read. The result is mirrored into the lower triangle, and the
		// diagonal is left unchanged.
		double maxDyad = Double.NEGATIVE_INFINITY;
		double minDyad = Double.POSITIVE_INFINITY;
		
		for(int i = 0; i < matrix.length - 1; ++i)
			for(int j = i + 1; j < matrix.length; ++j){
				maxDyad = Math.max(maxDyad, matrix[i][j]);
				minDyad = Math.min(minDyad, matrix[i][j]);
			}
		
		for(int i = 0; i < matrix.length - 1; ++i)
			for(int j = i + 1; j < matrix.length; ++j){
				if(minDyad < maxDyad)
					matrix[i][j] = d + (matrix[i][j] - minDyad) / 
						(maxDyad - minDyad) * (b - d);
				else
					matrix[i][j] = (b + d) / 2;
				matrix[j][i] = matrix[i][j];
			}
	}
	
	/**
	 * Creates an array containing the returned Doubles retrieved from ai for each edge in edgeArray
	 * @param edgeArray
	 * @param ai
	 */
	public static double[] getCostsFromAttr(d[] edgeArray, AttributeInterface ai){
		double[] costs = new double[edgeArray.length];
		for(int i = costs.length - 1; i >= 0; --i){
			costs[i] = ai.getDouble(edgeArray[i]);
		}
		return costs;
	}
	
	/**
	 * Returns a linear interpolated stabilities array in which the first entry is stabA, 
	 * the last entry is stabB and the entries in between will be set in ascending or descending order.
	 * @param stabA
	 * @param stabB
	 * @param maxIterations
	 */
	public static double[] createInterpolatedStabilities(double stabA, double stabB, int maxIterations){
		// maxIterations must be at least 1; 0 throws NegativeArraySizeException. For stabA=0,
		// stabB=1 and maxIterations=5 the result is 0, 0.25, 0.5, 0.75, 1. The last entry is set
		// exactly rather than computed.
		double[] stabs = new double[maxIterations];
		stabs[0] = stabA;
		if (stabA < stabB){
			double stabilityStep = (stabB - stabA) / (maxIterations - 1);
			for(int i = 1; i < maxIterations - 1; ++i){
				stabs[i] = stabs[0] + stabilityStep * i;
			}
		}
		else {
			double stabilityStep = (stabA - stabB) / (maxIterations - 1);
			for(int i = 1; i < maxIterations - 1; ++i){
				stabs[i] = stabs[0] - stabilityStep * i;
			}
		}
		stabs[maxIterations - 1] = stabB;
		return stabs;
	}
	

	/**
	 * Computes the max node size for x and y direction.
	 * @param graph
	 * @param c
	 */
	public static t getMaxSize(bt graph, Collection c){
		// Sizes start at 0, so an empty collection gives (0, 0). The result holds width first,
		// then height.
		double maxHeight = 0;
		double maxWidth = 0;
		Iterator it = c.iterator();
		while (it.hasNext()) {
			q node = (q) it.next();
			maxHeight = Math.max(maxHeight, graph.getHeight(node));
			maxWidth = Math.max(maxWidth, graph.getWidth(node));
		}
		return new t(maxWidth, maxHeight);
	}
	
	/**
	 * Computes the max node size for x and y direction.
	 * @param graph
	 * @param nc
	 */
	public static t getMaxSize(bt graph, x nc){
		double maxHeight = 0;
		double maxWidth = 0;
		while(nc.ok()){
			q node = nc.node();
			maxHeight = Math.max(maxHeight, graph.getHeight(node));
			maxWidth = Math.max(maxWidth, graph.getWidth(node));
			nc.next();
		}
		return new t(maxWidth, maxHeight);
	}
	
	/**
	 * Computes the barycenter of the positions of the nodes over which the cursor nc
	 * iterates.
	 * @param graph
	 * @param nc
	 */
	public static t getBarycenter(bt graph, x nc){
		// An empty cursor gives 0/0, which makes both coordinates NaN.
		double centerX = 0d;
		double centerY = 0d;
		double nodeCount = 0d;
		while(nc.ok()){
			centerX += graph.getCenterX(nc.node());
			centerY += graph.getCenterY(nc.node());
			++nodeCount;
			nc.next();
		}
		return new t(centerX / nodeCount, centerY / nodeCount);
	}
	
	/**
	 * Gets a data provider that marks the objects of <code>yCursor</code>.
	 * @param yCursor
	 */
	public static c getYCursorDataProvider(C yCursor){
		return new YCursorDataProvider(yCursor);
	}
	
	/**
	 * Stress function is: (sum_Over_i,j (dist(x_i, x_j) – p(i, j))^2/p(i, j)^2 
	 * Range is [0, inf), 0 means there is a perfect layout.
	 * 
	 * The original stress function is:
	 * 
	 * sum_over_iANDj (dist(x_i, x_j)-p(i, j))^2
	 * 
	 * Return the stress for <code>graph</code> where the euclidean distance function are the
	 * one computed by the actual layout of <code>graph</code> and the target distances specified 
	 * in <code>targetDist</code>.
	 * @param graph
	 * @param targetDist
	 */
	public static double calcStress(Y graph, AttributeInterface targetDist){
		// Target lengths are stored by edge index, which must be below E().
		double[] targDist = new double[graph.E()];
		e edges = graph.edges();
		while(edges.ok()){
			targDist[edges.edge().b()] = targetDist.getDouble(edges.edge());
			edges.next();
		}
		return calcStress(graph, targDist);
	}	
	

	/**
	 * Return the stress for <code>graph</code> where the euclidean distance function are the
	 * one computed by the actual layout of <code>graph</code> and the target distances specified 
	 * in <code>targetDist</code>.
	 * @param graph
	 * @param targetDist
	 */
	public static double calcStress(Y graph, double targetDist){
		double[] targDist = new double[graph.E()];
		Arrays.fill(targDist, targetDist);
		return calcStress(graph, targDist);
	}
	
	/**
	 * Each unordered pair i<j is counted once, using the squared relative error. A drawn distance
	 * of 3 against a path length of 2 adds 1/4. A pair with path length 0 divides by zero.
	 */
	private static double calcStress(Y graph, double[] targDist){
		double stress = 0;
		double nodeDist;
		double[] sDist = new double[graph.N()];
		q[] nodes = graph.getNodeArray();
		for(int i = 0; i < graph.N() - 1; ++i){
			Arrays.fill(sDist, 0);
			// shortest path distances from nodes[i] using the target edge lengths
			org.calderio.graphml.f.y.a(graph, nodes[i], false, targDist, sDist);
			for(int j = i + 1; j < graph.N(); ++j){
				// Stress: dist(x_i, x_j) – p(i, j))^2/p(i, j)^2 
				nodeDist = graph.getCenter(nodes[i]).a(graph.getCenter(nodes[j])) - sDist[j];
				stress += nodeDist * nodeDist / (sDist[j] * sDist[j]);
			}
		}
		
		return stress;
	}
	
	/**
	 * Applies a given layouter on a graph and scales
	 * the result so the graph fits the visible rectangle.
	 * 
	 */
	public static class BestFitLayouter implements ag{
	
		private final ag layouter;
	
		private final Rectangle visibleRect;
	
		/**
		 * Uses layouter to layout the graph and scale the result
		 * to fit visibleRect.
		 * @param layouter
		 * @param visibleRect
		 */
		public BestFitLayouter(ag layouter, Rectangle visibleRect){
			this.layouter = layouter;
			this.visibleRect = visibleRect;
		}
	
	
		public boolean canLayout(Y graph) {
			return this.layouter.canLayout(graph);
		}

		/**
		 * Scaling runs after the wrapped layout so it sees the final bounding box. A null visibleRect
		 * leaves the result unscaled.
		 */
		public void doLayout(Y graph) {
			this.layouter.doLayout(graph);
			if(this.visibleRect != null){
				Helper4Layouts.doBestFitScaling(graph, this.visibleRect);
			}
		}
	}
	
	/**
	 * Data provider with 'boolean' data type, returns true if and only if an object
	 * returned by the given cursor is asked. 
	 * 
	 */
	static class YCursorDataProvider implements c {
	
		/**
		 * Filled in the constructor with the objects from the cursor,
		 * using each object as key and Boolean.TRUE as value.
		 * <code>get</code> returns true if and only if the asked object is a key.
		 */
		private final HashMap map = new HashMap();

		/**
		 * Constructs an instance and fills <code>map</code>
		 * with the objects from <code>yc</code>.
		 * @param yc
		 */
		public YCursorDataProvider(C yc) {
			// Reads the cursor until ok() is false, so it is left exhausted. Repeated objects collapse
			// into one key.
			while(yc.ok()){
				this.map.put(yc.current(), Boolean.TRUE);
				yc.next();
			}
		}
	
		/**
		 * Returns <code>Boolean.TRUE</code> if and only if
		 * <code>source</code> is in <code>map</code>
		 * @param source
		 */
		public Object get(Object source) {
			// Membership uses the equals and hashCode of the objects taken from the cursor.
			return this.map.containsKey(source) ? Boolean.TRUE : Boolean.FALSE;
		}	
	
	
		/**
		 * No valid result is returned here.
		 */
		public int getInt(Object arg0) { return 0; }

		/**
		 * No valid result is returned here.
		 */
		public double getDouble(Object arg0) { return 0.0f; }

		/**
		 * No valid result is returned here.
		 */
		public boolean getBool(Object arg0) { return false; }
	
	}
	
}
