package de.caldenia.visualization.layout.SimpleLatticeLayouter;

import org.calderio.graphml.planarity.p;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;

/**
 * A linear order of the vertices of a network is computed with respect to a
 * given edge. This order is used to initialize the z-coordinate.
 */
@Deprecated
public class ZCoordinateInitializer {
	public double maximum;
	public double minimum;
	public ZCoordinateInitializer(double minimum, double maximum){
		this.maximum = maximum;
		this.minimum = minimum;
	}
	
	
	/**
	 * Runs p.a on the edge src-tgt and returns its int per node, sized by the node count. Returns
	 * null if no edge can be made.
	 */
	private int[] getOrder(i graph, q src, q tgt) {
		d e;
		boolean temp = false;
		int[] y = null;
		// a temporary edge is created if src and tgt are not yet connected
		if (!graph.containsEdge(src, tgt)) {
			e = graph.createEdge(src, tgt);
			temp = true;
		} else {
			e = src.a(tgt);
		}
		y = new int[graph.nodeCount()];
		p.a(graph, y ,e );
		// Deletes only an edge added here, so the caller's graph ends as it began.
		if (temp) {
			graph.removeEdge(e);
		}

		return y;
	}
	
	
	/**
	 * @param graph the network to be analyzed
	 * @param src source Node of the edge
	 * @param tgt target Node of the edge
	 * @param nodemap node map giving the position of each node in the result
	 * @return double[] z-coordinates of the nodes, or null if no order could be computed
	 */
	public double[] getZCoordinates(i graph, q src, q tgt, A_2 nodemap) {
		int[] zOrder = getOrder(graph, src, tgt);
		if (zOrder != null){
			double increment = 0.0;
			
			double[] ret = new double[zOrder.length];
			
		    // With zero or one node the step stays 0, which avoids dividing by zero; every z value
		    // is then 0.
		    if (zOrder.length > 1){
		    	double no = zOrder.length-1;
		    	
		    	// minimum 2, maximum 10 and five nodes give a step of 8 / 4 = 2.0.
		    	increment = (maximum-minimum)/no;
		    }
		    
			q[] nodes = graph.getNodeArray();
			for (q n : nodes){
				// The result is indexed by nodemap, while zOrder is read at n.d().
				ret[nodemap.getInt(n)] = (zOrder[n.d()]*increment);
			}
			return ret;
		}
		
		return null;
	}
}
