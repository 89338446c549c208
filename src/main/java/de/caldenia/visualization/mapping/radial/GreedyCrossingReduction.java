package de.caldenia.visualization.mapping.radial;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;

/**
 * Orders the nodes of one biconnected set in a line. The first node comes from the set's iterator.
 * Each later step takes the heaviest remaining node and puts it at one of the two ends of the
 * line.
 */
public class GreedyCrossingReduction {
	
	private final CircularLayoutGraph circGraph;
	
	/**
	 * Creates a greedy crossing reduction for the given circular layout graph.
	 * @param circGraph the graph whose biconnected components are ordered
	 */
	public GreedyCrossingReduction(CircularLayoutGraph circGraph){
		this.circGraph = circGraph;
	}
	
	/**
	 * Empties the caller's set: every node is removed and appears once in the returned list. An
	 * empty set returns an empty list before any node map is created.
	 */
	public List doBiconnectedLayout(Set biconnectedSet){
		if(biconnectedSet.size() == 0) {
			return new LinkedList();
		}
		h modifiedEdgeWeight = circGraph.getModifiedEdgeWeight();
		A_2 weights = circGraph.getModifiedGraph().createNodeMap();
		LinkedList order = new LinkedList(); // we insert order here
		// remove first node from biconnectedset and insert into ordering
		q first = (q) biconnectedSet.iterator().next();
		// Removing the node here keeps getHighest from choosing it again.
		biconnectedSet.remove(first);
		order.add(first);
		
		// get outgoing edges of first and calculate sum of connected edges
		// in the biconnected set
		e cur = first.j();
		while (cur.ok()) {
			q neighbor = cur.edge().a(first);
			if (biconnectedSet.contains(neighbor)) {
				double weightNodeW = weights.getDouble(neighbor);
				double weightEdge = modifiedEdgeWeight.getDouble(cur.edge());
				// add sum total of outgoing edges weight
				weights.setDouble(neighbor,weightNodeW+weightEdge);
				// and keep in mind the outgoing edges weight
				weights.setDouble(first,weights.getDouble(first) + weightEdge);
			}
			cur.next();
		}
		
		// main loop for biconnected layout
		while (!biconnectedSet.isEmpty()) {
			// get vertex with highest weight
			q v = getHighest(biconnectedSet, weights);
			// remove from biconnected Set and weight set it to zero
			biconnectedSet.remove(v);
			weights.setDouble(v,0);
			
			// Subtract the weight of edges to already ordered nodes
			e curEdges = v.j();
			while(curEdges.ok()) {
				q v2 = curEdges.edge().a(v);
				// The list lookup is linear, so each step costs the current order length per
				// incident edge.
				if(order.contains(v2)) {
					weights.setDouble(v2,weights.getDouble(v2)-modifiedEdgeWeight.getDouble(curEdges.edge()));
				} 
				curEdges.next();
			}
			
			// determine which side should be used for insertion
			double sumLeft = 0;
			double sumRight = 0;
			curEdges = v.j();
			while(curEdges.ok()) {
				if(order.contains(curEdges.edge().a(v))) {
					int indexOfV2 = order.indexOf(curEdges.edge().a(v));
					// weight all links subtending from the left side of this node in the current ordering.
					for(int i=0; i<indexOfV2; i++) {
						double weight = weights.getDouble(order.get(i))*modifiedEdgeWeight.getDouble(curEdges.edge());
						sumLeft+=weight;
					}
					// weight all links subtending from the right side of this node in the current ordering.
					for(int i=indexOfV2+1; i<order.size(); i++) {
						double weight = weights.getDouble(order.get(i))*modifiedEdgeWeight.getDouble(curEdges.edge());
						sumRight+=weight;
					}
				}
				curEdges.next();
			}
			// insert into outer position according to greater weight
			if(sumLeft > sumRight) {
				order.addLast(v);
			} else {
				order.addFirst(v);
			}
			
			// add outgoing edges to weight.
			curEdges = v.j();
			while (curEdges.ok()) {
				q v2 = curEdges.edge().a(v);
				if (biconnectedSet.contains(v2)) {
					double weightNodeW = weights.getDouble(v2);
					double weightEdge = modifiedEdgeWeight.getDouble(curEdges.edge());
					// add sum total of outgoing edges weight
					weights.setDouble(v2,weightNodeW+weightEdge);
					// and keep in mind the outgoing edges weight
					weights.setDouble(v,weights.getDouble(v) + weightEdge);
				}
				curEdges.next();
			}
		}
		
		// The node map is released only on this path. The early return never allocated one.
		circGraph.getModifiedGraph().disposeNodeMap(weights);
		
		return order;
	}

	/**
	 * Double.MIN_VALUE is the smallest positive double. When every weight is zero or negative, the
	 * iterator's first node is returned. Ties keep the earlier node.
	 */
	private q getHighest(Collection biconnectedSet, A_2 weights) {
		// determine largest weight
		double max = Double.MIN_VALUE;
		q v = (q) biconnectedSet.iterator().next();
		for (Object o : biconnectedSet) {
			q v2 = (q) o;
			if (max < weights.getDouble(v2)) {
				v = v2;
				max = weights.getDouble(v);
			}
		}
		return v;
	}

}
