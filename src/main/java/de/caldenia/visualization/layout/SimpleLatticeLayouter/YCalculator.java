/*
 * Computes vertical positions. Each node first gets its s-t order number, for the edge between min
 * and max, times an even step. CentroidCalculatorForY then rewrites those values in place.
 */
package de.caldenia.visualization.layout.SimpleLatticeLayouter;

import org.apache.log4j.Logger;
import org.calderio.graphml.planarity.StOrderer;
import org.calderio.graphml.base.ArrayNodeMap;
import org.calderio.graphml.base.Edge;
import org.calderio.graphml.base.Graph;
import org.calderio.graphml.base.Node2;

public class YCalculator {
	private static final Logger logger=Logger.getLogger(YCalculator.class);
	public static double[] calculateYCoordinates(Graph g, double minimumHight, double maximumHight, double epsilon,ArrayNodeMap nodeMap, Node2 min, Node2 max)  {
	
		double[] yCoordinates=getOriginalYCoordinates(g, min, max, nodeMap, minimumHight, maximumHight);
		if (yCoordinates==null) {
			logger.trace("Error in calculateYCoordinates: yCoordinates could not be initialized.");
			return null;
		}
		//the positions are written into yCoordinates
		CentroidCalculatorForY calculator=new CentroidCalculatorForY(epsilon);
		calculator.calcYPostitions(g, yCoordinates, nodeMap.getInt(min), nodeMap.getInt(max), nodeMap);
		
		return yCoordinates;
	}
	/**
	 * An edge between min and max must exist; SimpleLatticeLayouter adds one beforehand when
	 * missing.
	 */
	private static int[] getOrder(Graph g,Node2 min,Node2 max) {
		Edge e=min.getEdge(max);
		int[] order=new int[g.nodeCount()];
		StOrderer.computeOrder(g, order, e);
		return order;
		}
	
	private static double[] getOriginalYCoordinates(Graph g,Node2 min, Node2 max, ArrayNodeMap nodeMap, double minimumHight, double maximumHight) {
		
		
		int[] order=getOrder(g, min, max);
		if (order!=null) {
			double[] yCoordinates=new double[order.length];
			double constant;
			if (order.length >1) {
				// For example, heights 0 and 1000 with 11 nodes give a step of 100, so order 3
				// maps to 300; a lone node gets step 0.
				constant=((maximumHight-minimumHight)/(order.length-1));
			}
			else {
				constant=0.0;
			}
			for (Node2 node : g.getNodeArray()) {
				// order is read by graph index but written at the nodeMap slot.
				yCoordinates[nodeMap.getInt(node)]=(double)(order[node.getIndex()]*constant);
			}
			
			
			return yCoordinates;
		}
		logger.trace("Problem in getOriginalYCoordinates with obtaining the s-t-order");
		return null;
	}
}
