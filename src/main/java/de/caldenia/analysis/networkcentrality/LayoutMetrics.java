/*
 * Records how a graph layout's geometry changes as the graph is thinned by edge strength.
 * computeClusterQualityIncremental passes the network graph and strength map to
 * computeClusterQualityA. That method sorts the edges by ascending strength, hides each edge that
 * is not in a maximum spanning tree from SpanningTrees.MaxMST, and calls addSnapshotStatistic
 * whenever a strength level is finished. When enough edges have been hidden, addSnapshotStatistic
 * reruns the default layout and appends a FilterPosition with the remaining edge count, the
 * average neighbor distance and the strength. The metric methods measure Euclidean distances
 * between node centers in the current layout, and init resets the shared counters and pivots
 * before each pass.
 */
package de.caldenia.analysis.networkcentrality;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.util.LayoutUtils;
import de.caldenia.util.ScopedGraphHider;
import de.caldenia.visualization.layout.backbone.SpanningTrees;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

import org.calderio.graphml.N.O;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.planarity.y;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

public class LayoutMetrics extends ClusterQualityAnalysisIncremental {
	
	
	private static final String METHOD_Name = "Layout"; 
	private bt graph;
	private q[] nodeArr;
	private HashSet pivots;
	 
	
	/**
	 * Random.nextInt needs a positive bound, so the graph must have at least one node. Ten draws
	 * go into a HashSet, so repeated picks collapse and there may be fewer than ten pivots.
	 */
	private void init(bt myGraph){ 
		graph = myGraph;
		nodeArr = graph.getNodeArray();		
		numEdges = myGraph.E();
		numEdgesStart = myGraph.E();
		numSnapshots = (int)(100*Math.log(graph.E()));
		numSnapshots = 12; // @TODO remove
		currSnapshot = 0;
		pivots = new HashSet();
		int numPivots = 10; // @TODO abh. machen von graphgroesse
		Random generator = new Random();
		for(int i = 0; i < numPivots; i++){
			int randNode = generator.nextInt(graph.N());
			 pivots.add(nodeArr[randNode]);
		 }
	}
	
	/**
	 * Sums the finite entries of each pivot's distance array, skipping the pivot's own index, and
	 * divides by the number of summed entries. If no entry is finite, this gives 0/0, which is
	 * NaN.
	 */
	private double computeAverageShortestPath(bt graph, HashSet pivots)  {
	    int numPairs = 0;
	    double result = 0d;
		Iterator it = pivots.iterator();
		while (it.hasNext()) {
			q source = (q)it.next();
	        double[] distances = new double[graph
	            .N()];
			y.a(graph, source, false, distances);
	        for (int j = 0; j < distances.length; j++) {
	            if (j != source.d()) {
	                if (distances[j] != Double.POSITIVE_INFINITY) {
	                    result += distances[j];
	                    ++numPairs;
	                }
	            }
	        }
	    }
	    return (result / numPairs);
	}
	
	public void removeEdgeStatistics(O dataProvider, d e) {
		dataProvider.hide(e);
		this.numEdges--;
		
	}
	
    public double getNetworkClusteringCoefficient(){
    	return computeAverageShortestPath(graph, pivots);
    }
    
	public void setEdgeAttribute(AttributeInterface edgeStrength){
		this.edgeStrength = edgeStrength;	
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
	double computeClusterQuality(bt g, b strength) {
		return 0;
	}

	int numEdges; // current number of edges
	/**
	 * numEdgesStart is fixed by init, so numEdgesStart - numEdges is the number of edges hidden so
	 * far.
	 */
	private int numEdgesStart;
	private int currSnapshot;
	private int numSnapshots;
	
	@Override
	public ArrayList computeClusterQualityIncremental() {
		graph = network.getGraph2D();
		return computeClusterQualityA(network.getGraph2D(), this.edgeStrength.getDataMap());
	}
	
	public ArrayList computeClusterQualityA(bt g, b strength){
		init(g);
		
		ArrayList result = new ArrayList(g.E() +1); 
        // A null strength map returns the empty list right after init, so no edge is hidden and no
        // snapshot is taken.
        if (strength == null) {
            return result;
        }

		d[] edges = graph.getEdgeArray();
        Arrays.sort(edges, new EdgeStrengthComparator(this, strength));


        h mst = SpanningTrees.MaxMST(graph, strength, true, false);

		double value = 0.0, lastValue = 0.0;
		d edge;
		try (ScopedGraphHider hider = new ScopedGraphHider(graph)) {
			// A snapshot for a strength level is taken only once every edge of that level has been
			// handled. For strengths 1,1,2,3, snapshots come at i=2 for level 1, at i=3 for level
			// 2, and after the last edge for level 3.
			for (int i = 0; i < edges.length; i++) {
	            edge = edges[i];
				lastValue = value;
	            value = strength.getDouble(edge);
	            if (i > 0) {
	                if (lastValue != value) {
	                	addSnapshotStatistic(result, lastValue);
	                }
	            }
	            
	            // Only edges outside the spanning tree are hidden, so the tree's edges stay and
	            // numEdges falls by one for each hidden edge.
	            if (!mst.getBool(edge)) {
	                removeEdgeStatistics(hider, edge);
	            }

	            if (i == edges.length - 1) {
	            	addSnapshotStatistic(result, value);
	            }
	        }
		}

		return result;
	}

	private void addSnapshotStatistic(ArrayList result, double lastValue){
		// The threshold grows in steps of (numEdgesStart - N) / numSnapshots. With 112 edges, 13
		// nodes and 12 snapshots, the step is 8.25. The first snapshot fires once any edge is
		// hidden (threshold 0), and the next needs more than 8.25 hidden edges.
		if(this.numEdgesStart - this.numEdges > (this.currSnapshot * (this.numEdgesStart - this.graph.N()) * 1d / (numSnapshots)) ){
			currSnapshot++;
			// The layout is redone before measuring, so the recorded distance reflects the thinned
			// graph.
			LayoutUtils.doDefaultLayout(network);
			
		System.out.println("numSnapshot: " + currSnapshot + "\t/" + numSnapshots);

			result.add(new ClusterQualityAnalysisIncremental.FilterPosition(METHOD_Name + "_AvgNeighbDist", this.numEdges, getMetricAvgNeighbDist(), lastValue));
		}
	}

	
	public double getMetricAvgDegree(){
		bt g = this.network.getGraph2D();
		double result = 0;
		q[] narr = g.getNodeArray();
		for(q n : narr){
			// Each term is divided by N twice, so the sum is the mean of n.a() over all nodes,
			// divided again by N.
			result += (n.a() * 1d / g.N()) / g.N();		
		}
		return result;
	}
	
	
	// Distance from a node to its non neighbors
	public double getMetricNonNeighbDist(){
		
		bt g = this.network.getGraph2D();
		double result = 0;
		q[] narr = g.getNodeArray();
		for(q n : narr){
			A_2 adj = g.createNodeMap();
			x nc = n.m();
			while(nc.ok()){
				adj.setBool(nc.node(), true);
				nc.next();
			}
			
			// n itself is not marked by its own cursor, so it is counted here with distance 0.
			for(q n1 : narr){
				if(!adj.getBool(n1)){
					// Coordinates are read from the graph field set by init, while the node map
					// comes from the network's graph.
					double dx = graph.getCenterX(n) - graph.getCenterX(n1);
					double dy = graph.getCenterY(n) - graph.getCenterY(n1);
					result += Math.sqrt(dx*dx + dy*dy) / (g.N() - n.a()) ;
				}
			}
				
		}
		return result / g.N();	
	}
	
	
	public double getMetricAvgNeighbDist(){

		bt g = this.network.getGraph2D();
		double result = 0;
		q[] narr = g.getNodeArray();
		for(q n : narr){
			// iterate neighbors
			e ec = n.j();
			while(ec.ok()){
				q neighb = ec.edge().a(n);
				double dx = graph.getCenterX(n) - graph.getCenterX(neighb);
				double dy = graph.getCenterY(n) - graph.getCenterY(neighb);
				// Each visit adds its length divided by E. With no edges the loop never runs and
				// the result is 0.
				result += Math.sqrt(dx*dx + dy*dy) / (g.E());
				ec.next();
			}
		}
		return result ;		
	}
	
	// average neighbor distance relative to the largest neighbor distance
	public double getMetricNeighbCompact(){
		
		bt g = this.network.getGraph2D();
		double result = 0;
		double maxAngle = 0;
		q[] narr = g.getNodeArray();
		for(q n : narr){
			// iterate neighbors
			e ec = n.j();
			while(ec.ok()){
				q neighb = ec.edge().a(n);
				double dx = graph.getCenterX(n) - graph.getCenterX(neighb);
				double dy = graph.getCenterY(n) - graph.getCenterY(neighb);
				double angle = Math.sqrt(dx*dx + dy*dy);
				 // maxAngle holds the longest distance seen, not an angle. With no edges it stays
				 // 0, and the division yields NaN.
				 if(angle > maxAngle )
					 maxAngle = angle;
				result += (angle) / (g.E());
				ec.next();
			}
		}
		return result / maxAngle; 		
	}
	
	public double getMetricAvgPairwiseDist(){
		
		bt g = this.network.getGraph2D();
		// At least 500 indices are drawn, with the fixed seed 31, so the sample repeats across
		// calls and may contain the same node more than once.
		int numPivots = Math.max(500, g.N()) ;
		//  get pivots
		
		int[] pivots = new int[numPivots];
		Random generator = new Random(31l);
		for(int i = 0; i < numPivots; i++){
			int randNode = generator.nextInt(g.N());
			 pivots[i] =  randNode;
		 }
		
		double result = 0;
		
		q[] narr = graph.getNodeArray();
		
		for(int i = 0; i < pivots.length - 1; i++){
			for(int j = i+1; j < pivots.length; j++)
				result += getEuclid(g, narr[pivots[i]], narr[pivots[j]])/( (numPivots*( numPivots-1)) / 2d) ;
		}
		
		return result;		
	}
		
	private double getEuclid(bt g, q n1, q n2){
		double result = 0;
		double dx = g.getCenterX(n1) - g.getCenterX(n2);
		double dy = g.getCenterY(n1) - g.getCenterY(n2);
		result += Math.sqrt(dx*dx + dy*dy)  ;
		return result; 
		
	}
	
	public static void main(String[] args) {
		
		bt g = new bt();
		q n1 = g.createNode();
		q n2 = g.createNode();
		q n3 = g.createNode();

		q n4 = g.createNode();
		q n5 = g.createNode();
		q n6 = g.createNode();
		q n7 = g.createNode();
		
		q n8 = g.createNode();
		q n9 = g.createNode();
		q n10 = g.createNode();



		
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
		
		// create gravitation
		A_2 level = g.createNodeMap();
		
		level.set(n1, 1);
		level.set(n2, 1);
		level.set(n3, 1);

		level.set(n4, 1);
		level.set(n5, 2);
		level.set(n6, 2);
		level.set(n7, 2);
		
		level.set(n8, 3);
		level.set(n9, 3);
		level.set(n10, 3);
		
		
		
	}
	 

	static class EdgeStrengthComparator implements Comparator<d> {

		final b edgeStrength;
		final LayoutMetrics outer;

		EdgeStrengthComparator(LayoutMetrics outer2, b edgeStrength) {
			outer = outer2;
			this.edgeStrength = edgeStrength;
		}

		@Override
		public int compare(d e1, d e2) {
			// Sorts in ascending strength, so the weakest edges are handled first.
			return Double.compare(edgeStrength.getDouble(e1), edgeStrength
					.getDouble(e2));
		}
	}
}
