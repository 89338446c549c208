/*
 * Gives nodes a width coordinate the same way YCalculator does heights. The s-t order number for
 * the min–max edge is scaled by an even step, then CentroidCalculatorForZ adjusts the values in
 * place.
 */
package de.caldenia.visualization.layout.SimpleLatticeLayouter;

import org.calderio.graphml.planarity.StOrderer;
import org.calderio.graphml.base.ArrayNodeMap;
import org.calderio.graphml.base.Edge;
import org.calderio.graphml.base.Graph;
import org.calderio.graphml.base.Node2;

public class ZCalculator {
	
	public static double[] calculateZCoordinates(Graph g, double minimumWidth, double maximumWidth, double epsilon,ArrayNodeMap nodeMap, Node2 min, Node2 max) {
		
		double[] yZoordinates=getOriginalZCoordinates(g, min, max, nodeMap, minimumWidth, maximumWidth);
		if (yZoordinates==null) {
			return null;
		}
		CentroidCalculatorForZ calculator=new CentroidCalculatorForZ(epsilon);
		calculator.calcZPostitions(g, yZoordinates, nodeMap.getInt(min), nodeMap.getInt(max), nodeMap);
		
		return yZoordinates;
	}
	private static int[] getOrder(Graph g,Node2 min,Node2 max) {
		// An existing edge between min and max seeds the s-t order.
		Edge e=min.getEdge(max);
		int[] order=new int[g.nodeCount()];
		StOrderer.computeOrder(g, order, e);
		return order;
		}
	
	private static double[] getOriginalZCoordinates(Graph g,Node2 min, Node2 max, ArrayNodeMap nodeMap, double minimumWidth, double maximumWidth) {
		
		
		int[] order=getOrder(g, min, max);
		if (order!=null) {
			double[] zCoordinates=new double[order.length];
			double constant;
			if (order.length >1) {
			// For example, width 0 to 500 with 6 nodes gives a step of 100; a single node gets 0.
			constant=((maximumWidth-minimumWidth)/(order.length-1));
			}
			else {
				constant=0;
			}
			for (Node2 node : g.getNodeArray()) {
				// The order is read by graph index and stored at the node's nodeMap slot.
				zCoordinates[nodeMap.getInt(node)]=(double)(order[node.getIndex()]*constant);
			}
			
			
			return zCoordinates;
		}
		return null;
	}
	
	
}
