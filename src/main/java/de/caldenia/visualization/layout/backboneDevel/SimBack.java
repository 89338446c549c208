/*
 * Thins a network to a backbone. Each edge gets a redundancy score from how far the weight-ranked
 * edge lists stored for edge.c() and edge.d() overlap. Edges scoring below a threshold are hidden
 * or removed unless they belong to a union of minimum spanning trees built on negated scores.
 * Weights come from a given attribute or, by default, from a triad-census edge attribute.
 * doLayout(Network) must be called to set network and hider; it runs doLayout(LayoutGraph), which
 * ignores its argument, once or until the edge count stops changing, with per-pass maps shared
 * through fields.
 */
package de.caldenia.visualization.layout.backboneDevel;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.transformation.BackboneTransformation;
import de.caldenia.util.LayoutUtils;
import de.caldenia.util.WeightMap;
import de.caldenia.visualization.layout.backbone.SpanningTrees;
import de.caldenia.visualization.layout.backbone.triangleCount.TriadCensusCard;
import de.caldenia.visualization.layout.backbone.triangleCount.Triangle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.calderio.graphml.N.GraphHider;
import org.calderio.graphml.P.Graph2D;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.EdgeCursor;
import org.calderio.graphml.h.EdgeMap;
import org.calderio.graphml.h.Graph;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.NodeCursor;
import org.calderio.graphml.h.NodeMap;
import org.calderio.graphml.multistage.LayoutGraph;
import org.calderio.graphml.multistage.Layouter;

public class SimBack implements Layouter {

	/**
	 * Log output goes under BackboneTransformation's logger name, not under this class's name.
	 */
	private static final Logger logger = Logger
			.getLogger(BackboneTransformation.class);

	private int maxRanking; // edges with higher ranks are ignored by algorithm
	private int minOverlap; // minimum overlap that is considered interestin for
							// redundancy
	private boolean restricted; // indicate whether restrictions for considered
							// edges should be used
	private boolean reciprocityCheck; // indicate whether reciprocal ties should be
							// consider in redundancy
	private boolean findBest; // indicate whether algorithm should evaluate highest
						// overlap of considered edges
	
	private AttributeInterface edgeWeight; // input
	private boolean rankingProvided; // user provided keep predefined ranking whereas
							// algorithm ranks considered edges
	private Mediator mediator;
	private boolean doLayout;
	private GraphHider hider;
	private Network network;

	/**
	 * These maps live for one pass, created in initVariables and disposed in disposeVariables.
	 * rankFromSource holds an edge's local rank at edge.c() and rankFromTarget its rank from the
	 * other node's list; nodeAlters holds each node's edges sorted by falling weight, and
	 * edgeRedundancy holds the score.
	 */
	EdgeMap rankFromSource;
	EdgeMap rankFromTarget;
	EdgeMap edgeWeightInput;
	EdgeMap edgeRedundancy;
	NodeMap nodeAlters;
	/**
	 * Triangles from the last census run; only setSimmelianStrength sets this field, and
	 * initTrianglesOnEdges reads it.
	 */
	private ArrayList listTriangles;
	private Attribute edgesToConsider;

	private Boolean removeEdges;

	private Boolean untilConvergence;

	private Boolean mstOnRedundancy;

	private final Boolean incrementalRedundancy = false;

	private Boolean autoThreshold;

	private boolean approxUnionMST;

	private Double threshold;

	private Double approxFactor;

	private Double approxDelta;

	public SimBack() {
	}

	/**
	 * parameterised is stored inverted as findBest, so passing true selects the fixed maxRanking
	 * mode.
	 */
	public SimBack(boolean parameterised, boolean rankingProvided, boolean removeEdges, boolean doLayout, boolean untilConvergence, boolean mstOnRedundancy, boolean autoThreshold) {
		setParameterized(parameterised);
		setRankingProvided(rankingProvided);
		setRemoveEdges(removeEdges);
		setDoLayout(doLayout);
		setUntilConvergence(untilConvergence);
		setMstOnRedundancy(mstOnRedundancy);
		setAutoThreshold(autoThreshold);
	}

	public void doLayout(Network network) {
		this.network = network;
		Graph2D graph = network.getGraph2D();
		// A single hider spans all passes: edges hidden by initVariables or removeWeakTies stay
		// hidden until unhideAll below restores them.
		hider = new GraphHider(graph);
		
		int numEdges1 = graph.E();
		int numEdges2;
		
		// repeat while edges are removed, if convergence is requested
		while (true)
		{
			numEdges2 = numEdges1;
			
			doLayout((LayoutGraph) null);
			// A pass counts as converged when graph.E() is the same before and after it; without
			// untilConvergence exactly one pass runs.
			numEdges1 = graph.E();
			if (!untilConvergence)
				break;
			else if (numEdges2 == numEdges1)
				break;
			else
				continue;
		}
		hider.unhideAll();
		hider = null;
	}

	@Override
	public void doLayout(LayoutGraph g) {

		// Uses network and hider from doLayout(Network); g is never read.
		Graph2D graph = network.getGraph2D();
		initVariables(graph);
		// Without a provided ranking the census sets edgeWeight itself and writes into
		// edgeWeightInput, so initVariables must run first.
		if (!rankingProvided) {
			setSimmelianStrength();
		} else {
			for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
				edgeWeightInput.set(ec.edge(), edgeWeight.getDouble(ec.edge()));
			}
		}

		logger.debug("create new edge attributes for ranking and redundancy");
		// Rename edge weights
		String weightName = edgeWeight.getName();
		// A weight attribute named "ranking" or "redundancy" is renamed, which keeps it apart from
		// the "redundancy" attribute created next.
		if (weightName.equals("ranking") || weightName.equals("redundancy"))
			edgeWeight.setName("backbone-weight (" + weightName + ")");	

		AttributeInterface edgeRedundancyAttribute = (AttributeInterface) network
				.getEdgeAttributeManager().createAttribute("redundancy",
						AttributeStructure.AttributeType.Decimal);

		// nodeAlters and both rank maps must be filled before localRedundancy, because
		// redundancyCalculation reads all three.
		CreateSortedAlters(graph, nodeAlters, edgeWeightInput);
		this.localRanking(graph, edgeWeightInput, rankFromSource,
				rankFromTarget);
		localRedundancy(graph, nodeAlters, rankFromSource, rankFromTarget,
				edgeRedundancy);
		
		double threshold = 0.5;
		if (!findBest) {
			threshold = (double) minOverlap;
		}
		
		// The spanning tree set is built from the scores before any edge is dropped;
		// removeWeakTies spares every edge it marks.
		EdgeMap mst = unionMST( graph, edgeRedundancy);
		
		if (mstOnRedundancy) {
			threshold = 2;
		}
		else if (autoThreshold) {
			// The mean redundancy of the scored edges is the threshold. With no scored edge this
			// is 0/0 = NaN, and nothing compares below NaN.
			double avg = 0;
			int counted = 0;
			for (Edge edge : graph.getEdgeArray()) {
				if (edgeRedundancy.getDouble(edge) != Double.NEGATIVE_INFINITY) {
					avg += edgeRedundancy.getDouble(edge);
					counted++;
				}
			}
			threshold = avg / (double) counted;
			System.out.println("threshold: " + threshold);
		}
		else {
			threshold = this.threshold;
		}
		
		System.out.println("Threshold: " + threshold);
		
		// Scores are copied into the "redundancy" attribute before removal; edges that were never
		// scored carry NEGATIVE_INFINITY.
		edgeRedundancyAttribute.set(edgeRedundancy);
		removeWeakTies(graph, edgeRedundancy, threshold, mst);
		graph.disposeEdgeMap(mst);
		
		if (doLayout) {
			LayoutUtils.doDefaultLayout(network);
		}

		disposeVariables(graph);
	}


	/**
	 * Peels the graph in rounds. Each round takes the edges from getCurrentWeakEdges and gives
	 * them the round number as rank, starting at 0. It then removes their triangles from the sets
	 * of all three triangle edges, recounts, and hides them. Afterwards every edge is unhidden and
	 * the ranks are stored as the "edgeWeakRank" attribute. Needs listTriangles from a census run.
	 */
	private void computeEdgeRanking() {
		
		Graph2D graph = network.getGraph2D(); 
		EdgeMap trisOnEdges = graph.createEdgeMap();
		EdgeMap edgeWithCounts = graph.createEdgeMap();
		
		initTrianglesOnEdges(graph, trisOnEdges, edgeWithCounts);
		
		// This hider is local and separate from the field, so unhideAll here restores only the
		// edges hidden in this method.
		GraphHider hider = new GraphHider(graph);
		int rank = 0;
		EdgeMap weakRank = graph.createEdgeMap();
		while (graph.E() > 0) {
			Set weakEdges = getCurrentWeakEdges(graph, trisOnEdges, edgeWithCounts);
			
			for (Iterator it = weakEdges.iterator(); it.hasNext();) {
				Edge e = (Edge) it.next();
				weakRank.setInt(e, rank);
			}
			
			rank++;
			
			for (Iterator it = weakEdges.iterator(); it.hasNext();) {
				Edge e = (Edge) it.next();
				Set set = (HashSet) trisOnEdges.get(e);
				for (Iterator itTri = set.iterator(); itTri.hasNext();) {
					Triangle t = (Triangle) itTri.next();
					for (int i = 0; i < t.edges.length; i++) {
						HashSet triList = (HashSet) trisOnEdges.get(t.edges[i]);
						triList.remove(t);					
					}
					
				}
			}
			
			setEdgeTriangleCount(graph, edgeWithCounts, trisOnEdges);
			
			for (Iterator it = weakEdges.iterator(); it.hasNext();) {
				Edge e = (Edge) it.next();
				hider.hide(e);				
			}
			
		}
		hider.unhideAll();
		AttributeInterface mstWeakAttribute = (AttributeInterface) network
		.getEdgeAttributeManager().createAttribute("edgeWeakRank",
				AttributeStructure.AttributeType.Integer);
		mstWeakAttribute.set(weakRank);
	}

	/**
	 * For each node with n.a() nonzero, collects the edges from n.j() that have the smallest
	 * triangle count, keeping all ties; counts 2, 1, 1 keep both edges with count 1. An edge
	 * enters the result only when it is picked at a second node, since visMap records the first
	 * pick.
	 */
	private Set getCurrentWeakEdges(Graph2D graph, EdgeMap innTrisOnEdges, EdgeMap innEdgeWithCounts) {
		Set res = new HashSet();
		EdgeMap visMap = graph.createEdgeMap();
		Set minEdges;
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			Node n = nc.node();
			minEdges = new HashSet();
			if (n.a() != 0) {
				int minC = Integer.MAX_VALUE;
				
				for (EdgeCursor ec = n.j(); ec.ok(); ec.next()) {
					Edge e = ec.edge();
					int curC = innEdgeWithCounts.getInt(e);
					if (curC < minC) {
						minEdges.clear();
						minEdges.add(e);
						minC = curC;
					}
					else if (curC == minC) {
						minEdges.add(e);
					}
						
				}
				
				for (Iterator it = minEdges.iterator(); it.hasNext(); ) {
					Edge e = (Edge) it.next();
					if (visMap.getBool(e)) {
						res.add(e);
					}
					else {
						visMap.setBool(e,true);
					}
				}
			}
		}
				
		return res;
	}

	private void initTrianglesOnEdges(Graph2D graph,
			EdgeMap innTrisOnEdges, EdgeMap innEdgeWithCounts) {
		// Every edge first gets an empty set, so edges with and without triangles both have a set
		// to read; the counts then become the set sizes.
		Edge[] edges = graph.getEdgeArray();
		for (int i = 0; i < edges.length; i++) {
			innTrisOnEdges.set(edges[i], new HashSet());	
		}

		for (Iterator it = listTriangles.iterator(); it.hasNext();) {
			Triangle t = (Triangle) it.next();
			for (int i = 0; i < t.edges.length; i++) {
				HashSet edgeList = (HashSet) innTrisOnEdges
						.get(t.edges[i]);
				edgeList.add(t);
			}
		}
		
		setEdgeTriangleCount(graph, innEdgeWithCounts, innTrisOnEdges);
	}

	private void setEdgeTriangleCount(Graph2D graph, EdgeMap innEdgeWithCounts, EdgeMap innTrisOnEdges) {
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			Edge e = ec.edge();
			// Counts are the sizes of the current triangle sets, so they fall as
			// computeEdgeRanking removes triangles.
			innEdgeWithCounts.setInt(e, ((Set) innTrisOnEdges.get(e)).size());
		}
	}

	private void disposeVariables(Graph graph) {
		graph.disposeEdgeMap(rankFromSource);
		graph.disposeEdgeMap(rankFromTarget);
		graph.disposeEdgeMap(edgeRedundancy);
		graph.disposeEdgeMap(edgeWeightInput);
		graph.disposeNodeMap(nodeAlters);
	}

	/**
	 * Redundancy is negated and scaled by the node count so that the minimum trees favour high
	 * scores: 0.75 with 40 nodes gives -30. The int cast truncates toward zero, and an unscored
	 * edge's NEGATIVE_INFINITY becomes +Infinity, which casts to Integer.MAX_VALUE.
	 */
	private EdgeMap unionMST(Graph2D graph, EdgeMap edgeRedundancy) {
		EdgeMap edgeWeightsMap = graph.createEdgeMap();
		for (Edge edge : graph.getEdgeArray()) {
			edgeWeightsMap.setInt(edge, (int) (-edgeRedundancy.getDouble(edge) * graph.N()));
		}

		EdgeMap result;
		if (approxUnionMST) {
			result = SpanningTreesK.MinMST(graph, edgeWeightsMap, true, false, approxFactor, approxDelta);
		} else {
			result = SpanningTrees.MinMST(graph, edgeWeightsMap, true, false);
		}
		// Only the temporary weight map is disposed here; the caller disposes the returned map.
		graph.disposeEdgeMap(edgeWeightsMap);
		return result;
	}

	private void initVariables(Graph2D graph) {
	
		rankFromSource = graph.createEdgeMap();
		rankFromTarget = graph.createEdgeMap();
		nodeAlters = graph.createNodeMap();
		edgeRedundancy = graph.createEdgeMap();
		edgeWeightInput = graph.createEdgeMap();
		
		EdgeCursor ec = graph.edges();
		while (ec.ok()) {
			// Every edge starts at NEGATIVE_INFINITY, so an edge that localRedundancy skips stays
			// below any finite threshold and is left out of the autoThreshold mean.
			edgeRedundancy.setDouble(ec.edge(), Double.NEGATIVE_INFINITY);
			ec.next();
		}
		
		if (edgesToConsider == null)
			return;
		else {
			for (Edge e : graph.getEdgeArray())
			{
				// Edges flagged false in edgesToConsider are hidden with the shared hider, which
				// doLayout(Network) must already have created.
				if (!edgesToConsider.getBool(e))
				{
					hider.hide(e);
				}
			}
		}
	
	}

	private void CreateSortedAlters(Graph2D graph, NodeMap nodeAlters2,
			EdgeMap edgeWeightInput2) {
		NodeCursor nc = graph.nodes();

		while (nc.ok()) {
			Node n = nc.node();
			nodeAlters2.set(n, getDescEdgesForNode(n, edgeWeightInput2));
			nc.next();
		}
	}

	/**
	 * Gives each node's edges competition ranks by falling weight: weights 5, 5, 3, 2 give ranks
	 * 1, 1, 3, 4, because each tie raises count and the next lower weight skips the shared ranks.
	 * The rank goes into temp when n is ed.c() and into temp1 otherwise, which matches the lookup
	 * in rankFromNode.
	 */
	public void localRanking(Graph graph, EdgeMap sortedOn, EdgeMap temp,
			EdgeMap temp1) {
		NodeCursor nc = graph.nodes();

		double lastVal;
		while (nc.ok()) {
			int ranking = 0;
			int count = 1;
			Node n = nc.node();
			// Because lastVal starts at Double.MAX_VALUE, the first edge gets rank 1 unless its
			// weight is MAX_VALUE itself, which leaves it at rank 0.
			lastVal = Double.MAX_VALUE;
			Edge[] edges = getDescEdgesForNode(n, sortedOn);
			for (Edge ed : edges) {
				
				double value = sortedOn.getDouble(ed);

				if (value < lastVal) {
					ranking = ranking + count;
					count = 1;
					lastVal = value;
				} else {
					count++;
				}

				if (ed.c().equals(n)) {
					temp.setInt(ed, ranking);
				} else {
					temp1.setInt(ed, ranking);
				}
			}

			nc.next();
		}
	}


	private Edge[] getDescEdgesForNode(Node node, final EdgeMap sortingWeight) {
		Edge[] edgesToSort = new Edge[node.a()];

		int i = 0;
		for (EdgeCursor ec = node.j(); ec.ok(); ec.next()) {
			edgesToSort[i++] = ec.edge();
		}

		// sort by descending weight
		Arrays.sort(edgesToSort, new Comparator<Edge>() {

			public int compare(Edge arg0, Edge arg1) {
				// Negating Double.compare puts the largest weight first; Arrays.sort on objects is
				// stable, so equal weights keep their cursor order.
				return -Double.compare(sortingWeight.getDouble(arg0), sortingWeight.getDouble(arg1));
			}
		});
		
		return (edgesToSort);
	}

	/**
	 * Scores edges from each node's sorted list. In fixed mode with restriction, it stops at the
	 * first edge ranked past maxRanking at this node, since every later edge ranks no better. An
	 * edge reached from two lists is scored twice with the same result, because
	 * redundancyCalculation reads only the edge and fields.
	 */
	public void localRedundancy(Graph graph, NodeMap nodeAlters,
			EdgeMap temp, EdgeMap temp1, EdgeMap edgeRedundancy) {

		NodeCursor nc = graph.nodes();
		while (nc.ok()) {
			
			for (Edge ed : (Edge[]) nodeAlters.get(nc.node())) {
				if (!findBest && restricted) {
					if ((ed.c().equals(nc.node()) ? temp : temp1).getInt(ed) > maxRanking) {
						break;
					}
				}

				edgeRedundancy.setDouble(ed, redundancyCalculation(ed));
			}
			nc.next();
		}

	}

	/**
	 * Sweeps rank levels 1 to k on both sides at once. Each newly reached neighbour key
	 * (tempNode.d()) goes into its side's pending set, unless the other side already holds it;
	 * that counts as an overlap and removes the key there. After each level the ratio is overlaps
	 * over overlaps plus both pending sets, so 2 overlaps with 1 and 1 pending gives 0.5. findBest
	 * returns the best ratio over all levels; otherwise the method returns the raw overlap count
	 * after maxRanking levels.
	 */
	private double redundancyCalculation(Edge edge) {

		Node source = edge.c();
		Edge[] firstHood = (Edge[]) nodeAlters.get(source);

		HashSet<Integer> firstUnreachable = new HashSet<Integer>();

		Node dest = edge.d();
		Edge[] secondHood = (Edge[]) nodeAlters.get(dest);

		HashSet<Integer> secondUnreachable = new HashSet<Integer>();

		int overlaps = 0;

		double maxOverlapRatio = 0;

		// With findBest, k is the longer list's length, which reaches every rank because a rank
		// never exceeds its list length.
		int k = findBest ? Math.max(firstHood.length, secondHood.length)
				: maxRanking;

		int i = 0, j = 0;
		Node tempNode;
		for (int count = 1; count <= k; count++) {

			while (i < firstHood.length
					&& rankFromNode(source, firstHood[i]) == count) {
				// Get other node from edge that is currently considered as
				// out-neighbor of source node
				tempNode = firstHood[i].a(source);

				// check for reciprocity of edge/ties?
				if (!reciprocityCheck && tempNode == dest) {
					i++;
					continue;
				}
				
				if (secondUnreachable.contains(tempNode.d())) {
					overlaps++;
					secondUnreachable.remove(tempNode.d());
				} else {
					firstUnreachable.add(tempNode.d());
				}
				i++;
			}
			while (j < secondHood.length
					&& rankFromNode(dest, secondHood[j]) == count) {
				
				tempNode = secondHood[j].a(dest);
				
				// check for reciprocity of node ties?
				if (!reciprocityCheck && tempNode == source) {
					j++;
					continue;
				} else if (reciprocityCheck && tempNode == source) {
					tempNode=dest;
				}
				
				if (firstUnreachable.contains(tempNode.d())) {
					overlaps++;
					firstUnreachable.remove(tempNode.d());
				} else {
					secondUnreachable.add(tempNode.d());
				}
				j++;
			}

			// If nothing has been reached yet, the ratio is 0/0 = NaN, which never beats
			// maxOverlapRatio.
			double overlapRatio = 1.0 * overlaps
					/ (overlaps + firstUnreachable.size() + secondUnreachable
							.size());
			
			
			if (overlapRatio > maxOverlapRatio) {
				maxOverlapRatio = overlapRatio;
			}

		}

		return findBest ? maxOverlapRatio : overlaps;
	}

	
	/**
	 * Chooses the same map that localRanking wrote for this node, so reads match writes.
	 */
	private int rankFromNode(Node node, Edge edge) {
		if (node == edge.c()) {
			return rankFromSource.getInt(edge);
		}
		return rankFromTarget.getInt(edge);
	}
	
	private void setSimmelianStrength() {

		logger.debug("calculating triad cenus for Simmelian strength");
		// The card is built without a title or mediator only to run its census. runAlgorithm
		// creates no edge attribute for a type whose count is 0, so a missing "triadType300" is
		// created here with default 0.
		TriadCensusCard algo = new TriadCensusCard(null, null);
		algo.runAlgorithm(network);
		listTriangles = algo.getTriangles();
		edgeWeight = (AttributeInterface) network
			.getEdgeAttributeManager().getAttribute("triadType300");
		if (edgeWeight == null)
		{
			edgeWeight = (AttributeInterface) network
				.getEdgeAttributeManager().createAttribute("triadType300",
						AttributeStructure.AttributeType.Integer, 0);
		}
			
		for (Edge edge : network.getGraph2D().getEdgeArray()) {
			edgeWeightInput.set(edge, edgeWeight.get(edge));
		}

	}

	/**
	 * An edge below threshold that is not in mst is unflagged in edgesToConsider (unless that is a
	 * WeightMap) and then removed or hidden. A NaN threshold drops nothing. The post event fires
	 * in finally, so it pairs with the pre event even on failure.
	 */
	private void removeWeakTies(Graph2D graph, EdgeMap edgeRedundancy2,
			double threshold, EdgeMap mst) {
		network.fireNetworkModificationPreEvent("removing weak links");
		try {
			for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
				Edge e = ec.edge();
				if (edgeRedundancy2.getDouble(e) < threshold) {
					if (!mst.getBool(e)) {
						if (edgesToConsider != null && !(edgesToConsider instanceof WeightMap)) {
							edgesToConsider.setBool(e, false);
						}
						if (removeEdges) {
							graph.removeEdge(e);
						} else {
							hider.hide(e);
						}
						
					}
				} else {
					if (mst.getBool(e)) {
						
					}
				}
			}
		} finally {
			network.fireNetworkModificationPostEvent("removing weak links");
		}
	}

	// ===
	// Setters
	// ===

	public void setEdgeWeight(AttributeInterface attribute) {
		logger.debug("set edge weight to " + attribute.getName());
		edgeWeight = attribute;
	}

	public void setRankingProvided(boolean value) {
		logger.debug("set ranking provided to " + value);
		rankingProvided = value;
	}

	public void setMaxRanking(int value) {
		logger.debug("set maximum ranking to " + value);
		maxRanking = value;
	}

	public void setMinOverlap(int value) {
		logger.debug("set minimum overlap to " + value);
		minOverlap = value;
	}

	public void setRestricted(Boolean restricted2) {
		logger.debug("set restricted comparison to " + restricted2);
		restricted = restricted2;
	};

	public void setMediator(Mediator mediator) {
		logger.debug("save mediator as local field");
		this.mediator = mediator;
	}

	public void setDoLayout(Boolean doLayout) {
		logger.debug("set layout choice to " + doLayout);
		this.doLayout = doLayout;
	}

	public void setParameterized(Boolean parameterised) {
		logger.debug("set parameterized to " + parameterised);
		// Stored inverted: a parameterised run turns findBest off.
		this.findBest = !parameterised;
	}

	public void setUseEgoAsAlter(Boolean reciprocity) {
		logger.debug("set reciprocity to " + reciprocity);
		this.reciprocityCheck = reciprocity;
	}

	@Override
	public boolean canLayout(LayoutGraph graph) {
		return false;
	}

	public void setEdgesToConsider(Attribute edgesToBeRestricted) {
		this.edgesToConsider = edgesToBeRestricted;
	}

	public void setRemoveEdges(Boolean removeEdges) {
		this.removeEdges = removeEdges;
	}

	public void setUntilConvergence(Boolean untilConvergence) {
		this.untilConvergence = untilConvergence;
	}

	public void setMstOnRedundancy(Boolean mstOnRedundancy) {
		this.mstOnRedundancy = mstOnRedundancy;
	}

	public void setAutoThreshold(Boolean autoThreshold) {
		this.autoThreshold = autoThreshold;
	}
	
	public void setThreshold(Double threshold)
	{
		this.threshold = threshold;
	}
	public void setApproxUnionMst(Boolean approxUnionMST) {
		this.approxUnionMST = approxUnionMST;
	}

	public void setApproxFactor(Double approxKMST) {
		this.approxFactor = approxKMST;
	}

	public void setApproxDelta(Double approxKMSTDelta) {
		this.approxDelta = approxKMSTDelta;
	}

}
