/*
 * Measures how distances from a few random pivot nodes change as the weakest edges of a graph are
 * hidden one at a time. computeClusterQualityA calls init and records a first entry. It then goes
 * through the edges from weakest to strongest and hides each one that the spanning-tree map does
 * not mark. After each group of equal-strength edges, addSnapshotStatistic may record an entry.
 * Each entry's value comes from computeShortestPathDifference, which compares new pivot distances
 * with those kept from its previous call, so entries depend on call order.
 */
package de.caldenia.analysis.networkcentrality;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.util.ScopedGraphHider;
import de.caldenia.visualization.layout.backbone.SpanningTrees;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

import org.calderio.graphml.N.O;
import org.calderio.graphml.P.Graph2D;
import org.calderio.graphml.planarity.y;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.NodeMap;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.h;

public class ChangeInShortestPaths extends ClusterQualityAnalysisIncremental {
	private static final String METHOD_Name = "ChangeInShortestPaths";
	private Graph2D graph;
	private Node nodeArr[];
	private HashSet pivots;
	int numEdges;
	private int numEdgesStart, currSnapshot, numSnapshots;
    private double oldDistances[][];
    
    private void init(Graph2D graph) {
    	this.graph=graph;
    	this.nodeArr=graph.getNodeArray();
    	this.numEdges = graph.E();
    	this.numEdgesStart = graph.E();
    	this.numSnapshots = (int) (100*Math.log(graph.E()));
    	this.numSnapshots = 100;
    	this.currSnapshot = 0;
    	this.oldDistances = null;
    	
    	//choose the pivot points
    	pivots = new HashSet();
    	int numPivots = 10;
		Random rand = new Random();
    	for (int i=0;i<numPivots;i++) {
    		// Pivots are drawn with replacement, so a node drawn twice counts once in the HashSet
    		// and there can be fewer than ten pivots.
    		pivots.add(nodeArr[rand.nextInt(graph.N())]);
    	}
    }
    
    private double computeShortestPathDifference(Graph2D graph, HashSet pivots) {
    	//note: the pivots must be nodes of the graph argument
		Node p;
    	double distances[][] = new double[pivots.size()][graph.N()];
    	// Row i in both distance matrices belongs to the same pivot because pivots is not changed
    	// between calls, so it is iterated in the same order each time.
    	Iterator iter = pivots.iterator();
    	int index=0;
    	while(iter.hasNext()) {
    		p = (Node)iter.next();
    		double dist[] = new double[graph.N()];
    		y.a(graph, p, false, dist);
    		distances[index]=dist;
    		index++;
    	}
    	double resultSum=0;
    	// The first call after init only stores a baseline and returns 0.
    	if (oldDistances==null) {
    		oldDistances=distances;
    	}
    	else {
	    	//now compute the changes in distances between pivots and nodes compared to the old distances
	    	int count=0;
	    	for (int i=0;i<pivots.size();i++) {
		    	for (int j=0;j<distances[i].length;j++) {
		    		// A pair is skipped if it is unreachable now or was unreachable before. Each
		    		// remaining change is divided by the pivot count: with 2 pivots, a distance
		    		// going from 1 to 3 adds (3-1)/2 = 1.
		    		if (distances[i][j]!=Double.POSITIVE_INFINITY && oldDistances[i][j]!=Double.POSITIVE_INFINITY) {
		    			resultSum+=(distances[i][j]-oldDistances[i][j])/pivots.size();
		    			count++;
		    		}
		    	}
	    	}
        	oldDistances=distances;
    	}
    	
    	return resultSum;
    }
    
    
    public void removeEdgeStatistics(O filteredNetworkGraphInfo, Edge e) {
  		//now hide e in the graph
  		filteredNetworkGraphInfo.hide(e);
  		// The count of visible edges that addSnapshotStatistic compares with numEdgesStart.
  		this.numEdges -= 1;
  		
    }

    /**
     * <p>
     * Change of the pivot distances since the previous call.
     * </p>
     * 
     * @return double : summed distance change, 0 on the first call.
     */
    public double getNetworkClusteringCoefficient() {
    	return computeShortestPathDifference(graph, pivots);
    }
    
	public void setEdgeAttribute(AttributeInterface strength) {
		edgeStrength=strength;
	}

	@Override
	protected void doMainAnalysis() {
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.DecimalList;
	}

	@Override
	public String getDefaultAttributeName() {
		return METHOD_Name;
	}

	@Override
	double computeClusterQuality(org.calderio.graphml.P.bt g, b cluster) {
		return 0;
	}

	@Override
	public ArrayList computeClusterQualityIncremental() {
		this.graph=network.getGraph2D();
		return computeClusterQualityA(network.getGraph2D(), edgeStrength.getDataMap());
	}
	
	public ArrayList computeClusterQualityA(final Graph2D graph, final b strength) {
		init(graph);
		ArrayList statistics = new ArrayList(graph.E()+1);
		// The first entry has threshold -1 and, as the baseline call, value 0.
		statistics.add(new ClusterQualityAnalysisIncremental.FilterPosition(this, METHOD_Name,numEdges, getNetworkClusteringCoefficient(),-1));
		
	    // Without a strength map, only the baseline entry is returned.
	    if (strength==null) {
	    	return statistics;
	    }
		//sort the edges by increasing strength

		Edge[] edgeArr = graph.getEdgeArray();
		// Ascending order means the weakest edges are hidden first.
		Arrays.sort(edgeArr, new Comparator<Edge>() {
			public int compare(Edge o1, Edge o2) {
				return Double.compare(strength.getDouble(o1), strength.getDouble(o2));
		        
			}
		});
				
		//Find the maximum spanning tree (MST); its edges are never removed
		h mst = SpanningTrees.MaxMST(graph, strength, true, false);
		
		double strengthValue=0, str1=0;
		try (ScopedGraphHider filteredNetworkGraphInfo = new ScopedGraphHider(graph)) { //make sure subgraph is closed even if an exception occurs during analysis
			for (int i=0;i<edgeArr.length;i++) {
				Edge e = edgeArr[i];  
				// str1 keeps the previous edge's strength, so a snapshot is only tried once all
				// edges sharing a strength value have been handled.
				str1=strengthValue;
				strengthValue = strength.getDouble(e);
				if (i>0 && str1!=strengthValue) {
					addSnapshotStatistic(statistics, str1);
				}
				if (!mst.getBool(e)) {
					removeEdgeStatistics(filteredNetworkGraphInfo, e);
				}
				// The last edge always triggers a final snapshot attempt at its own strength.
				if (i==edgeArr.length-1) {
					addSnapshotStatistic(statistics, strengthValue);
				}
			}
		}
		return statistics;
	}

	private void addSnapshotStatistic(ArrayList statistics, double strengthValue) {

		// Records an entry only once the number of removed edges exceeds currSnapshot steps of
		// (numEdgesStart - N)/numSnapshots. For example, with 1000 edges, 100 nodes and 100
		// snapshots, each step is 9, so at currSnapshot 3 more than 27 removals are needed. When
		// currSnapshot is 0, any single removal passes. currSnapshot rises by one per recorded
		// entry, even if several steps were passed at once.
		if (numEdgesStart-numEdges>currSnapshot*(numEdgesStart-graph.N())*1.0/numSnapshots) {
			currSnapshot++;
			statistics.add(new ClusterQualityAnalysisIncremental.FilterPosition(this, METHOD_Name,numEdges, getNetworkClusteringCoefficient(),strengthValue));
		}

	}
	

	public static void main(String[] args) {
		Graph2D g = new Graph2D();
		Node n1 = g.createNode();
		Node n2 = g.createNode();
		Node n3 = g.createNode();
		Node n4 = g.createNode();
		Node n5 = g.createNode();
		Node n6 = g.createNode();
		Node n7 = g.createNode();
		Node n8 = g.createNode();
		Node n9 = g.createNode();
		Node n10 = g.createNode();
		
		g.createEdge(n1, n2);
		g.createEdge(n2, n3);
		g.createEdge(n3, n1);
		g.createEdge(n4, n3);
		g.createEdge(n4, n5);
		g.createEdge(n5, n6);
		g.createEdge(n6, n7);
		g.createEdge(n7, n5);
		g.createEdge(n8, n9);
		g.createEdge(n9, n10);
		g.createEdge(n8, n10);
		g.createEdge(n4, n8);
		 
		
		NodeMap clusters = g.createNodeMap(); 
		clusters.set(n1, 1);
		clusters.set(n2, 1);
		clusters.set(n3, 1);
		clusters.set(n4, 1);
		clusters.set(n5, 2);
		clusters.set(n6, 2);
		clusters.set(n7, 2);
		clusters.set(n8, 3);
		clusters.set(n9, 3);
		clusters.set(n10, 3);
		
	}
}
