/*
 * Moves each node's coordinate in a shared array toward the midpoint of two means: the mean over
 * the nodes its n() cursor yields, and the mean over those its o() cursor yields. It then clamps
 * the value to at least every n() coordinate and at most every o() coordinate. Sweeps update the
 * array in place, so later nodes see values already moved in the same sweep. Sweeps repeat until
 * one sweep's summed squared change is at most epsilon.
 */
package de.caldenia.visualization.layout.SimpleLatticeLayouter;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

public class CentroidCalculatorForY {
	
	private final static Logger logger = Logger.getLogger(SimpleLatticeLayouter.class);
	
	private final double epsilon;
	/**
	 * Starts at positive infinity so the convergence check fails until a sweep has run.
	 */
	private double diffToOldValue;
	
	public CentroidCalculatorForY(double eps){
		this.epsilon = eps;
		this.diffToOldValue = Double.POSITIVE_INFINITY;
	}
	
	private void setDiffToZero(){
		this.diffToOldValue = 0.0d;
	}
	
	private void saveDifferenceToOldValue(double oldValue, double newValue){
		double diff = newValue - oldValue;
		this.diffToOldValue += diff * diff;
	}
	
	private boolean isLastResultGoodEnough(){
		if(this.diffToOldValue <= epsilon){
			return true;
		} else return false;
	}
	
	// may be used for predecessor and successor
	
	private double computeAverageCoordinate(i graph, double[] aArray,
			A_2 nodeIndices, x nc, double fallback) {
		int i;
		double avg = 0.0d;
		// Drains the cursor, which is why the clamping loops below call n() and o() again instead
		// of reusing these cursors.
		while(nc.ok()){
			i = nodeIndices.getInt(nc.node());
			avg += aArray[i];
			nc.next();
		}
		// With no nodes the node's own coordinate stands in. For example, a node at 2 with no n()
		// nodes and an o() mean of 4 gets the candidate (2+4)/2 = 3.
		if(nc.size() != 0){
			return avg / nc.size();			
		} else return fallback;
	}
	
	private void computeCentroids(i graph, double[] aArray, int start,
			int stop, A_2 nodeIndices){
		int i;
		double candidate;
		
		for(q currentNode: graph.getNodeArray()){
			i = nodeIndices.getInt(currentNode);
			
			// The nodes at indices start and stop are never moved and add nothing to the change
			// sum.
			if(i==start || i==stop) continue;
			
			candidate = (computeAverageCoordinate(graph, aArray, nodeIndices, currentNode.n(), aArray[i]) 
					+ computeAverageCoordinate(graph, aArray, nodeIndices, currentNode.o(), aArray[i]))/2;
			

			for(x nc = currentNode.n(); nc.ok(); nc.next()){
				double aj = aArray[nodeIndices.getInt(nc.node())];
				candidate = Math.max(aj, candidate);
				logger.trace("Since predeccesor node: " + nc.node() + " has coordinate: " +aj);
				logger.trace("we get the new coordinate " + candidate);
				
			}
			// The minimum is applied last, so where the two bounds conflict the o() bound decides.
			for(x nc = currentNode.o(); nc.ok(); nc.next()){
				double aj = aArray[nodeIndices.getInt(nc.node())];
				candidate = Math.min(aj, candidate);
				logger.trace("Since succesor node: " + nc.node() + " has coordinate: " +aj);
				logger.trace("we get the new coordinate " + candidate);
			}
			
			//calculate the difference between old and new coordinate 
			saveDifferenceToOldValue(aArray[i], candidate);
			aArray[i] = candidate;
		}
	}
	
	public void calcYPostitions(i graph, double[] yArray, int ids,
			int ids2, A_2 nodeIndex) {
		this.diffToOldValue = Double.POSITIVE_INFINITY;
		while(!isLastResultGoodEnough()){
			setDiffToZero();
			computeCentroids(graph, yArray, ids, ids2, nodeIndex);
		};
	}

}
