package de.caldenia.analysis.networkcentrality;

import de.caldenia.algorithms.connectivity.Listing.TriangleQuadrangleListingAlgorithm;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.visualization.layout.backbone.SpanningTrees;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;

public class ClusteringCoefficientBackboneNew extends ClusterQualityAnalysisIncremental {
	//network
	private bt graph;
	
	// triangle map
	private h edgeTriangleNode;
	private h edgeTriangleEdges;
	
	private ArrayList filters;

	boolean keepUMSTedges = false;

	int[] edgeNumTriangles;
	int[] nodeNumTriangles;
	int[] nodeDegree;
	
	private q[] nodeArr;
	private d[] edgeArr;

	double clusterCoeffSum = 0;

	private int numEdges;
	

	private double selectedThreshold;


	private boolean saveToAttr = true;

	public ClusteringCoefficientBackboneNew() {
		
	}
	
	public ClusteringCoefficientBackboneNew(boolean keepUMST) {
		this.keepUMSTedges = keepUMST;
	}

	@Override
	protected void doMainAnalysis(){
		
		filters = computeClusterQualityIncremental();
	}


	@Override
	public ArrayList computeClusterQualityIncremental() {
		
		return ComputeClusterQualtiyAlgorithm(network.getGraph2D(), edgeStrength.getDataMap());

	}

	private ArrayList ComputeClusterQualtiyAlgorithm(final bt graph2d,
			final b strengths) {
		init(graph2d);

		//List of filterPositions at Strength Values
		ArrayList<FilterPosition> filter = new ArrayList<FilterPosition>(graph2d.E());
		// Without strengths, no filters are produced, although init has already run.
		if (strengths == null) {
			return filter;
		}

		//sorting edgesBuckets
		final d[] edges = graph2d.getEdgeArray();
		// Ascending order, so the weakest edges are removed first.
		Arrays.sort(edges, new Comparator<d>() {
			public int compare(d o1, d o2) {
				return Double.compare(strengths.getDouble(o1), strengths.getDouble(o2));
			}
		});
		
		h UMSTEdges = null;
		if( keepUMSTedges )
			UMSTEdges = SpanningTrees.MaxMST(graph2d, strengths, true, false);
		
	    // strength of the previously processed edge

		double max = 0;
		double str = 0;
		// Baseline for the full graph at threshold 0.
		filter.add(new FilterPosition("ClusteringCoefficient",numEdges, getClusteringCoefficient(), 0) );
		for(int i = 0 ; i < edges.length ;i++)
		{
			d lowestE = edges[i];
			max = str;	
			str = strengths.getDouble(lowestE);
			// A filter is recorded only when the strength changes, before the first edge of the
			// new strength is removed. Its threshold is the previous strength.
			if(i > 0 && max != str)
				filter.add( new FilterPosition("ClusteringCoefficient",numEdges, getClusteringCoefficient(),max) );
				
			// With keepUMSTedges, maximum spanning tree edges keep their triangles and are not
			// counted out of numEdges.
			if( !keepUMSTedges)
				removeEdgeContribution(lowestE);
			else if(!UMSTEdges.getBool(lowestE))
				removeEdgeContribution(lowestE);
			// After the last edge, a final entry records the state at the highest strength.
			if(i == edges.length - 1)
				filter.add( new FilterPosition("ClusteringCoefficient",numEdges, getClusteringCoefficient(),str) );

		}
		
		return filter;
	}

	/**
	 * Initializes the necessary data structures.
	 */
	private void init( bt graph)
	{
		
		this.graph = graph;
		this.numEdges = graph.E();

		edgeNumTriangles = new int[graph.E()];
		nodeNumTriangles = new int[graph.N()];
		nodeDegree = new int[graph.N()];
		nodeArr = graph.getNodeArray();
		edgeArr = graph.getEdgeArray();

		//get triangles
		final TriangleQuadrangleListingAlgorithm tqa = new TriangleQuadrangleListingAlgorithm(true,true,false,false);
		tqa.doMainAnalysis(graph);
		final h edgeTrianglesMap = tqa.getEdgeTrianglesMap(graph);
		//opposite Edges and opposing Nodes HashSet
		createOppositeHashSets(graph,tqa);

		
		for(int i = 0; i < edgeArr.length; i++)
		{
			// Triangle counts are indexed by position in edgeArr, which removal later reads
			// through e.b().
			edgeNumTriangles[i] = edgeTrianglesMap.getInt(edgeArr[i]);

		}
		for( int i = 0; i < nodeArr.length; i++)
		{
			q n = nodeArr[i];
			nodeDegree[i] = n.a();
			int sumTri = 0;
			e ec2 = n.j();
			while(ec2.ok())
			{
				sumTri += edgeTrianglesMap.getInt(ec2.edge());
				ec2.next();
			}
			
			// every triangle at a node is counted by two of its edges
			int triangles = sumTri / 2;
			nodeNumTriangles[i] = triangles;
		}
		
		//init clusterCoeffSum
		clusterCoeffSum = 0;
		for(int i = 0; i < nodeArr.length; i++)
		{
			double cc = clusteringCoefficient(i);
			clusterCoeffSum += cc;
		}
	}

	
	
	/**
	 * Creates two edgemaps that provide for each edge the set of nodes opposite to it in its triangles,
	 * and the indices of the other two edges of each of those triangles.
	 */
	private void createOppositeHashSets( bt g, TriangleQuadrangleListingAlgorithm tqa)
	{
		edgeTriangleEdges = g.createEdgeMap();
		edgeTriangleNode = g.createEdgeMap();
		
		h commonNeighborEdgeIndices = tqa.getCommonNeighborsEdgeMap(g);
		h commonNeighborNodes = tqa.getCommonNeighborsMap(g);
		
		for(d e : edgeArr)
		{
			q[] nodes = (q[]) commonNeighborNodes.get(e);
			
			// node HashSet
			HashSet<q> nodesHashSet = new HashSet<q>(nodes.length);
			for( q n: nodes)
				nodesHashSet.add(n);
			edgeTriangleNode.set(e, nodesHashSet);
			
	
			// edge HashSet
			int[] edgesHashSet = (int[]) commonNeighborEdgeIndices.get(e);
			LinkedHashSet<Integer> edgeIndiceHashSet = new LinkedHashSet<Integer>(edgesHashSet.length);
			for( int i : edgesHashSet)
				edgeIndiceHashSet.add(i);
			edgeTriangleEdges.set(e, edgeIndiceHashSet);

		}
		
		g.disposeEdgeMap(commonNeighborEdgeIndices);
		
		g.disposeEdgeMap(commonNeighborNodes);
	}
	
	/*
	 *  provides the clusteringCoefficientValue of one node
	 */
	private double clusteringCoefficient(int index)
	{
		double numTriangles;
		double possibleTriangles = 0;
		double clusterCoefficientValue = 0;
		
		int degree = nodeDegree[index];
		
		// Nodes with degree 0 or 1 contribute 0.
		if( degree < 2)
		{
			return 0;
		}
		else
		{
			// Exact, because degree*(degree-1) is always even. For example, degree 4 gives 6
			// possible triangles, and 3 actual triangles give 0.5.
			possibleTriangles = (degree * (degree - 1)) / 2 ;
		}
		

		numTriangles = (double) nodeNumTriangles[index];
		clusterCoefficientValue = numTriangles / possibleTriangles;

		return clusterCoefficientValue;

	}

	/*
	 * Returns clusterCoeffSumOfThisIteration/numNodes 
	 */
	private double getClusteringCoefficient()
	{
		// Mean over all nodes, including isolated ones. With no nodes this is NaN.
		return clusterCoeffSum / graph.N(); 
	}

	/**
	 * Removes all triangles this edge was part of from all data structures.
	 * The parts of the clustering coefficients of both nodes involved are subtracted from the running sum..
	 * All data structures are kept consistent.
	 * @param e
	 */
	private void removeEdgeContribution(d e)
	{
		// remove actual edge contribution
		numEdges--;

		// Node and edge indices are used as positions in nodeArr, edgeArr and the count arrays.
		int s = e.c().d();
		int t = e.d().d();
		
		//updateClusterCoeffSum
		clusterCoeffSum -= (clusteringCoefficient(s) + clusteringCoefficient(t));

		//update edgeNumTri & nodeNumTriangles
		int numTris = edgeNumTriangles[e.b()];
		// An end node loses every triangle through this edge. For example, 3 such triangles drop
		// its count by 3.
		nodeNumTriangles[s] -= numTris;
		nodeNumTriangles[t] -= numTris;
		
		//updateNodeDegree
		nodeDegree[s]--;
		nodeDegree[t]--;
		
		// add the updated contributions of both end nodes
		clusterCoeffSum += (clusteringCoefficient(s) + clusteringCoefficient(t));

		//updateTriangleNodes
		HashSet<q> ts = (HashSet<q>) edgeTriangleNode.get(e); 
		// Each opposite node belongs to exactly one triangle with this edge, so it loses one
		// triangle.
		for(q n : ts)
		{
			int index = n.d();
			clusterCoeffSum -= clusteringCoefficient(index);
			
			nodeNumTriangles[index]--;
			clusterCoeffSum += clusteringCoefficient(index);
			
		}
		
		//updateTriangleEdges
		LinkedHashSet<Integer> ts2 = (LinkedHashSet<Integer>) edgeTriangleEdges.get(e);

		int first, second;
		// Each triangle's two other edges are stored as consecutive indices, and insertion order
		// keeps them paired. Removing whole pairs from neighbouring sets never splits a pair.
		for(Iterator<Integer> it = ts2.iterator(); it.hasNext();)
		{
			first = it.next();
			second = it.next();
			
			d e1 = edgeArr[first];
			d e2 = edgeArr[second];
			updateTriangleNodes(e,e1);	
			updateTriangleNodes(e,e2);	
			updateTriangleEdges(e,e1,e2);
		}
		
		// This edge takes part in no triangle any more, and each edge is removed at most once.
		edgeNumTriangles[e.b()] = 0;
		edgeTriangleNode.set(e, null);
		edgeTriangleEdges.set(e, null);
	}



	private void updateTriangleEdges(d e, d e1, d e2) {
		LinkedHashSet<Integer> ts1 = (LinkedHashSet<Integer>) edgeTriangleEdges.get(e1);
		LinkedHashSet<Integer> ts2 = (LinkedHashSet<Integer>) edgeTriangleEdges.get(e2);

		// Drops the triangle (e, e1, e2) from both remaining edges; their other pairs stay
		// aligned.
		ts1.remove(e.b());
		ts1.remove(e2.b());
		
		ts2.remove(e.b());
		ts2.remove(e1.b());

	}
	
	
	/**
	 * Updates all data structures in respect to the node triangles of an opposing edge of the given edge.
	 * @param e
	 * @param e2
	 */
	private void updateTriangleNodes(d e, d e2) {
		edgeNumTriangles[e2.b()]--;

		HashSet<q> ts = (HashSet<q>) edgeTriangleNode.get(e2);
		ts.remove(e.c());
		ts.remove(e.d());
	}

	
	/*
	 * Part of ClusterQualityAnalysisIncremental
	 * 
	 * #####################################################################
	 * #            Units Of Popular Interface
	 * #####################################################################
	 */
	
	/*
	 * List of all Filters
	 */
	public ArrayList getFilters()
	{
		return filters;
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.DecimalList;
	}

	@Override
	public String getDefaultAttributeName() {
		return "ClusterCoefficientIncremental";
	}

	
	/**
	 *  no single ClusterQuality Results provided with this algorithm
	 */
	@Override
	double computeClusterQuality(bt graph, b strength) {
		// This class gives results only through the filter list.
		return (0);
	}

	public void setSaveToAttr(boolean saveToAttr) {
		this.saveToAttr = saveToAttr;
	}
	
	
	

}
