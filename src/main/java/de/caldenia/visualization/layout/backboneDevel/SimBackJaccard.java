/*
 * Prunes a network's graph to a backbone by scoring each edge with the Jaccard overlap of its two
 * end nodes' neighbourhoods. doLayout(Network) sets the shared network, graph and hider fields,
 * then runs doLayout(Y) once, or again after each round that changes the edge count when
 * untilConvergence is set. Each round fills per-edge maps for input weight, the rank from each end
 * and redundancy. It then builds a union of minimum spanning trees over negated redundancy and
 * removes or hides edges below a threshold that lie outside that union. The maps live in fields
 * from initVariables to disposeVariables within one round, so the helpers that read them only work
 * during doLayout(Y).
 */
package de.caldenia.visualization.layout.backboneDevel;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.transformation.BackboneTransformation;
import de.caldenia.util.LayoutUtils;
import de.caldenia.util.WeightMap;
import de.caldenia.visualization.layout.backbone.SpanningTrees;
import de.caldenia.visualization.layout.backbone.triangleCount.Triangle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.calderio.graphml.N.O;
import org.calderio.graphml.h.EdgeMap;
import org.calderio.graphml.h.Graph;
import org.calderio.graphml.h.NodeMap;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.multistage.Y;

public class SimBackJaccard extends SimBack {
	private static final Logger logger = Logger
			.getLogger(BackboneTransformation.class);

	private int maxRanking;
	private int minOverlap;
	private boolean restricted;
	private boolean reciprocityCheck;
	/**
	 * Holds the negation of the parameterized flag; when true, localRedundancy scores every edge
	 * whatever its rank, so maxRanking is not applied.
	 */
	private boolean findBest;
	private AttributeInterface edgeWeight;
	private boolean rankingProvided;
	private Mediator mediator;
	private boolean doLayout;
	/**
	 * Created by doLayout(Network) and used by initVariables and removeWeakTies to hide edges; it
	 * is null outside that call.
	 */
	private O hider;
	private Network network;
	h rankFromSource;
	h rankFromTarget;
	h edgeWeightInput;
	/**
	 * Redundancy per edge; initVariables sets it to negative infinity, which marks edges
	 * localRedundancy never scored and puts them below any finite threshold in removeWeakTies.
	 */
	h edgeRedundancy;
	/**
	 * Per node, its adjacent edges sorted by descending input weight, built by CreateSortedAlters
	 * and walked in that order by localRedundancy.
	 */
	A_2 nodeAlters;
	private ArrayList listTriangles;
	/**
	 * Optional edge selection: initVariables hides edges whose flag is false, and removeWeakTies
	 * clears the flag of edges it drops, unless the attribute is a WeightMap.
	 */
	private Attribute edgesToConsider;
	private Boolean removeEdges;
	private Boolean untilConvergence;
	private Boolean mstOnRedundancy;
	private final Boolean incrementalRedundancy = false;
	private Boolean autoThreshold;
	private Double threshold;
	private boolean approxUnionMST;
	private Double approxFactor;
	private Double approxDelta;
	private int[] marked;
	private bt graph;

	public SimBackJaccard() {
	}

	/**
	 * Only routes the flags through their setters, so parameterized=false here sets findBest to
	 * true.
	 */
	public SimBackJaccard(boolean parameterized, boolean rankingProvided,
			boolean removeEdges, boolean doLayout, boolean untilConvergence,
			boolean mstOnRedundancy, boolean autoThreshold) {
		setParameterized(parameterized);
		setRankingProvided(rankingProvided);
		setRemoveEdges(removeEdges);
		setDoLayout(doLayout);
		setUntilConvergence(untilConvergence);
		setMstOnRedundancy(mstOnRedundancy);
		setAutoThreshold(autoThreshold);
	}

	@Override
	public void doLayout(Network network) {
		this.network = network;
		graph = network.getGraph2D();

		marked = new int[graph.nodeCount()];
		// The hider must exist before the first round because initVariables and removeWeakTies
		// call hide on it; unhideAll runs only after the final round.
		hider = new O(graph);
		int nEdgesAtStart = graph.E();

		// repeat while the number of edges still changes (if requested)
		do {
			// The count is taken before each round, so the loop stops after the first round that
			// leaves graph.E() unchanged; with untilConvergence false exactly one round runs.
			nEdgesAtStart = graph.E();
			doLayout((Y) null);
		} while (untilConvergence && nEdgesAtStart != graph.E());
		marked = null;
		hider.unhideAll();
		hider = null;
	}

	/**
	 * The argument is ignored and the graph always comes from the network field, so
	 * doLayout(Network) must have set network and hider first.
	 */
	@Override
	public void doLayout(Y graph) {
		bt g = network.getGraph2D();
		initVariables(g);
		// Weights are copied into an edge map so that sorting and ranking read one map; edgeWeight
		// must have been set via setEdgeWeight beforehand.
		for (d edge : g.getEdgeArray())
			this.edgeWeightInput.set(edge, this.edgeWeight.get(edge));

		logger.debug("create new edge attributes for ranking and redundancy");
		// A weight attribute named ranking or redundancy is renamed, which keeps its name apart
		// from the redundancy attribute created next.
		String name = this.edgeWeight.getName();
		if (name.equals("ranking") || name.equals("redundancy"))
			this.edgeWeight.setName("backbone-weight (" + name + ")");
		AttributeInterface redundancy = (AttributeInterface) network
				.getEdgeAttributeManager().createAttribute("redundancy",
						AttributeType.Decimal);

		// first step: create for every node an array of its adjacent edges in
		// descending order by edgeWeight
		CreateSortedAlters(g, this.nodeAlters, this.edgeWeightInput);

		// second step: take a local decision about how interesting/important an
		// edge is for its two end nodes
		localRanking(g, this.edgeWeightInput, this.rankFromSource,
				this.rankFromTarget);

		// third step: estimation of the edge redundancy
		localRedundancy(g, this.nodeAlters, this.rankFromSource,
				this.rankFromTarget, this.edgeRedundancy);

		final double threshold = findBest ? 0.5 : this.minOverlap;

		// The union MST is built before the threshold is chosen; its edges survive removeWeakTies
		// whatever their score.
		h outMST = this.unionMST(g, this.edgeRedundancy);

		final double actualThreshold;
		// Jaccard values never exceed 1 and unscored edges hold negative infinity, so a threshold
		// of 2.0 drops every edge outside the union MST.
		if (mstOnRedundancy)
			actualThreshold = 2.0;
		else if (autoThreshold) {
			// Mean redundancy of the scored edges; with none it is 0/0 = NaN, which no comparison
			// passes, so nothing is removed.
			double sum = 0.0;
			int counted = 0;
			// Example: scored redundancies 0.2, 0.4 and 0.6 give a threshold of 0.4, while
			// unscored edges are left out of the mean.
			for (d edge : g.getEdgeArray())
				if (this.edgeRedundancy.getDouble(edge) != Double.NEGATIVE_INFINITY) {
					sum += this.edgeRedundancy.getDouble(edge);
					counted++;
				}
			actualThreshold = sum / counted;
			System.out.println("threshold: " + actualThreshold);
		} else
			actualThreshold = this.threshold;
		System.out.println("Threshold: " + actualThreshold);
		// fourth step: removing the edges with a redundancy below the threshold
		// that are not part of the union MST
		redundancy.set(this.edgeRedundancy);
		// The redundancy map is passed in as the rankFromSource parameter; edges below
		// actualThreshold and not marked in outMST are removed or hidden.
		this.removeWeakTies(g, this.edgeRedundancy, actualThreshold, outMST);
		g.disposeEdgeMap(outMST);
		// if necessary assign a layout to the modified graph
		if (this.doLayout) {
			LayoutUtils.doDefaultLayout(network);
		}
		// Releases the per-round maps; outMST came from unionMST and is disposed separately above.
		disposeVariables(g);
	}

	/**
	 * Peels edges off in layers. Each pass takes the edges that getCurrentWeakEdges reports and
	 * gives them the current rank. It then removes their triangles from every edge's triangle set,
	 * recounts and hides the weak edges, until graph.E() reaches zero. After unhiding, the ranks
	 * go to the edgeWeakRank attribute; the method relies on listTriangles holding the graph's
	 * triangles.
	 */
	@SuppressWarnings("null")
	private void computeEdgeRanking() {
		bt graph = this.network.getGraph2D();
		h trianglesOnEdge = graph.createEdgeMap();
		h edgeTriangleCount = graph.createEdgeMap();
		initTrianglesOnEdges(graph, trianglesOnEdge, edgeTriangleCount);

		O hider = new O(graph);
		int rank = 0;
		h outRank = graph.createEdgeMap();
		while (graph.E() > 0) {
			Set currentWeakEdges = this.getCurrentWeakEdges(graph,
					trianglesOnEdge, edgeTriangleCount);
			for (d edge : (Set<d>) currentWeakEdges)
				outRank.setInt(edge, rank);
			++rank;
			Iterator iterator = currentWeakEdges.iterator();
			while (iterator.hasNext()) {
				d edge = (d) iterator.next();
				// Each triangle of a weak edge is taken out of the set of each of its edges, so
				// the recount lowers the counts of neighbouring edges too.
				for (Triangle tri : (HashSet<Triangle>) trianglesOnEdge.get(edge)) {
					for (d e : tri.edges)
						((HashSet) trianglesOnEdge.get(e)).remove(tri);
				}
			}
			this.setEdgeTriangleCount(graph, edgeTriangleCount, trianglesOnEdge);
			for (d edge : (Set<d>) currentWeakEdges)
				hider.hide(edge);
		}
		hider.unhideAll();
		AttributeInterface weakRank = (AttributeInterface) this.network
				.getEdgeAttributeManager().createAttribute(
						"edgeWeakRank", AttributeType.Integer);
		weakRank.set(outRank);
	}

	/**
	 * For each node with edges, it collects the adjacent edges of smallest triangle count; visited
	 * records the first end that picked an edge, and a second pick adds it to the result. Example:
	 * if uv has 1 triangle, u's other edges have 2 and v has an edge with 0, uv is minimal at u
	 * only and stays out.
	 */
	private Set getCurrentWeakEdges(bt graph, h trianglesOnEdge,
			h edgeTriangleCount) {
		Set outSet = new HashSet();
		h visited = graph.createEdgeMap();
		x nCur = graph.nodes();
		while (nCur.ok()) {
			q node = nCur.node();
			Set minEdges = new HashSet();
			if (node.a() != 0) {
				int minSoFar = Integer.MAX_VALUE;
				e eCur = node.j();
				while (eCur.ok()) {
					d e = eCur.edge();
					int currentTriangleCount = edgeTriangleCount.getInt(e);
					if (currentTriangleCount < minSoFar) {
						minEdges.clear();
						minEdges.add(e);
						minSoFar = currentTriangleCount;
					} else if (currentTriangleCount == minSoFar)
						minEdges.add(e);
					eCur.next();
				}
				// an edge is weak if it is a minimal edge for both its end nodes
				for (Object minEdge : minEdges) {
					if (visited.getBool((d) minEdge))
						outSet.add(minEdge);
					else
						visited.setBool((d) minEdge, true);
				}
			}
			nCur.next();
		}
		return outSet;
	}

	/**
	 * Gives each edge an empty set, then adds every triangle in listTriangles to the set of each
	 * of its edges, and stores the set sizes as counts.
	 */
	private void initTrianglesOnEdges(bt graph, h trianglesOnEdge,
			h edgeTriangleCount) {
		d[] edges;
		for (d edge : edges = graph.getEdgeArray())
			trianglesOnEdge.set(edge, new HashSet());
		for (Triangle tri : (ArrayList<Triangle>) this.listTriangles)
			for (d e : tri.edges)
				((HashSet) trianglesOnEdge.get(e)).add(tri);
		this.setEdgeTriangleCount(graph, edgeTriangleCount, trianglesOnEdge);
	}

	/**
	 * Counts are the set sizes, so they must be refreshed after triangles are removed from the
	 * sets.
	 */
	private void setEdgeTriangleCount(bt graph, h edgeTriangleCount,
			h trianglesOnEdge) {
		e eCur = graph.edges();
		while (eCur.ok()) {
			d e = eCur.edge();
			edgeTriangleCount.setInt(e,
					((HashSet) trianglesOnEdge.get(e)).size());
			eCur.next();
		}
	}

	/**
	 * Must pair with initVariables in the same round; it releases every map that initVariables
	 * created.
	 */
	private void disposeVariables(i g) {
		g.disposeEdgeMap(this.rankFromSource);
		g.disposeEdgeMap(this.rankFromTarget);
		g.disposeEdgeMap(this.edgeRedundancy);
		g.disposeEdgeMap(this.edgeWeightInput);
		g.disposeNodeMap(this.nodeAlters);
	}

	/**
	 * Redundancy is negated, scaled by the node count g.N() and truncated to int, so a minimum
	 * tree over these weights favours high redundancy. Example: with 8 nodes, 0.25 becomes -2 and
	 * 0.3 also becomes -2, as -2.4 truncates toward zero, so values closer than 1/N can tie.
	 * Unscored edges at negative infinity map to Integer.MAX_VALUE, the highest cost.
	 */
	private h unionMST(bt g, h redundancy) {
		h mstWeights = g.createEdgeMap();
		for (d edge : g.getEdgeArray())
			mstWeights.setInt(edge,
					(int) (-redundancy.getDouble(edge) * (double) g.N()));
		h mst = null;
		// The approximate variant also marks near-cost edges using approxFactor and approxDelta,
		// which must be set because they unbox to double.
		if (this.approxUnionMST)
			mst = SpanningTreesK.MinMST(g, mstWeights, true, false,
					this.approxFactor, this.approxDelta);
		else
			mst = SpanningTrees.MinMST(g, mstWeights, true, false);
		g.disposeEdgeMap(mstWeights);
		return mst;
	}

	/**
	 * Creates the per-round maps and sets every redundancy to negative infinity; with an edge
	 * selection set, edges outside it are hidden through hider, so hider must already exist.
	 */
	private void initVariables(bt g) {
		// EdgeMaps are used to save the calculated values
		// that assign interestingness/importance to a given edge as marked by
		// one of the adjacent nodes
		this.rankFromSource = g.createEdgeMap();
		this.rankFromTarget = g.createEdgeMap();
		this.nodeAlters = g.createNodeMap();
		this.edgeRedundancy = g.createEdgeMap();
		this.edgeWeightInput = g.createEdgeMap();
		for (e eCur = g.edges(); eCur.ok(); eCur.next())
			this.edgeRedundancy.setDouble(eCur.edge(),
					Double.NEGATIVE_INFINITY);
		if (this.edgesToConsider == null)
			return;
		d[] edges;
		for (d edge : edges = g.getEdgeArray())
			if (!this.edgesToConsider.getBool(edge))
				this.hider.hide(edge);
	}

	private void CreateSortedAlters(bt g, A_2 nodeAlters,
			h edgeWeight) {
		x nCur = g.nodes();
		while (nCur.ok()) {
			q node = nCur.node();
			nodeAlters.set(node, this.getDescEdgesForNode(node, edgeWeight));
			nCur.next();
		}
	}

	/**
	 * Gives each edge a competition rank at each end. Edges are taken in descending weight; when
	 * the weight drops, the rank rises by the size of the previous tie group, and tied edges share
	 * a rank. Example: weights 5, 5, 3 at a node give ranks 1, 1, 3. The rank goes to
	 * rankFromSource when the node is the edge's c() end, else to rankFromTarget.
	 */
	@Override
	public void localRanking(Graph g, EdgeMap edgeWeight,
			EdgeMap rankFromSource, EdgeMap rankFromTarget) {
		x nCur = g.nodes();
		while (nCur.ok()) {
			q node = nCur.node();
			d[] edges = this.getDescEdgesForNode(node, edgeWeight);
			// Starting at Double.MAX_VALUE makes the first edge open rank 1; an edge weighing
			// exactly that value would not be below it and would get rank 0.
			double minWeight = 1.7976931348623157E308;
			int rank = 0;
			int equalRank = 1;
			for (d edge : edges) {
				double weight = edgeWeight.getDouble(edge);
				if (weight < minWeight) {
					rank += equalRank;
					minWeight = weight;
					equalRank = 1;
				} else
					++equalRank;
				EdgeMap ranking = edge.c().equals(node) ? rankFromSource
						: rankFromTarget;
				ranking.setInt(edge, rank);
			}
			nCur.next();
		}
	}

	/**
	 * Collects the node's a() adjacent edges into an array of that length and sorts them by
	 * descending weight; Arrays.sort on objects is stable, so equal weights keep their iteration
	 * order.
	 */
	private d[] getDescEdgesForNode(q node, EdgeMap weight) {
		d[] outAdj = new d[node.a()];
		int index = 0;
		e eCur = node.j();
		while (eCur.ok()) {
			outAdj[index++] = eCur.edge();
			eCur.next();
		}
		Arrays.sort(outAdj, new Comparator<d>() {

			@Override
			public int compare(d e1, d e2) {
				return -Double.compare(weight.getDouble(e1),
						weight.getDouble(e2));
			}
		});
		return outAdj;
	}

	/**
	 * Walks each node's edges in descending weight and scores them. Every edge sits in the lists
	 * of both its ends, so it is scored if either end reaches it before the cut-off. Scoring twice
	 * writes the same value, since redundancyCalculation ignores the node. Edges reached from
	 * neither end keep negative infinity.
	 */
	@Override
	public void localRedundancy(Graph g, NodeMap alters,
			EdgeMap rankFromSource, EdgeMap rankFromTarget, EdgeMap redundancy) {
		x nCur = g.nodes();
		while (nCur.ok()) {
			for (d edge : (d[]) alters.get(nCur.node())) {
				// In restricted, parameterized mode the rest of this node's list stays unscored
				// once this node's rank for an edge exceeds maxRanking.
				if (!this.findBest && this.restricted
						&& (edge.c() == nCur.node() ? rankFromSource
								: rankFromTarget).getInt(edge) > this.maxRanking)
					break;
				redundancy.setDouble(edge, this.redundancyCalculation(edge));
			}
			nCur.next();
		}
	}

	/**
	 * Scores an edge by the Jaccard index of its two ends' neighbour sets, collected by their d()
	 * ids; weights and ranks play no part in the value. Example: ids {1,2,3} and {2,3,4,5} share 2
	 * of 5 distinct ids, giving 0.4.
	 */
	private double redundancyCalculation(d edge) {
		bt graph = this.network.getGraph2D();
		q source = edge.c();
		d[] alters1 = (d[]) this.nodeAlters.get(source);
		HashSet neighbors1 = new HashSet();
		q target = edge.d();
		d[] alters2 = (d[]) this.nodeAlters.get(target);
		HashSet neighbors2 = new HashSet();
		int localMaxRanking = this.findBest ? Math.max(alters1.length,
				alters2.length) : this.maxRanking;
		q n1 = source;
		q n2 = target;
		x nCur = n1.m();
		while (nCur.ok()) {
			neighbors1.add(nCur.node().d());
			nCur.next();
		}
		nCur = n2.m();
		while (nCur.ok()) {
			neighbors2.add(nCur.node().d());
			nCur.next();
		}
		// Jaccard index of the two neighborhoods
		HashSet intersection = new HashSet(neighbors1);
		intersection.retainAll(neighbors2);
		HashSet universe = new HashSet(neighbors1);
		universe.addAll(neighbors2);
		double jaccard = (double) intersection.size() * 1.0
				/ (double) universe.size();
		return jaccard;
	}

	/**
	 * Returns the edge's rank as seen from node: the source-side rank when node is the edge's c()
	 * end, else the target-side rank.
	 */
	private int rankFromNode(q node, d edge) {
		return node == edge.c() ? this.rankFromSource.getInt(edge) : this.rankFromTarget
				.getInt(edge);
	}

	/**
	 * Edges valued below minRank and not marked in corresponding are dropped, removed from the
	 * graph when removeEdges is set and hidden otherwise; removeEdges must have been set, as it
	 * unboxes. The finally block makes the post-modification event follow the pre event even if
	 * the loop throws.
	 */
	private void removeWeakTies(bt g, h rankFromSource, double minRank,
			h corresponding) {
		this.network.fireNetworkModificationPreEvent("removing weak links");
		try {
			e eCur = g.edges();
			while (eCur.ok()) {
				d edge = eCur.edge();
				if (rankFromSource.getDouble(edge) < minRank) {
					if (!corresponding.getBool(edge)) {
						// A WeightMap selection is left untouched; any other selection has the
						// flag cleared, so the next round's initVariables hides the edge.
						if (this.edgesToConsider != null && !(this.edgesToConsider instanceof WeightMap)) {
							this.edgesToConsider.setBool(edge, false);
						}
						if (this.removeEdges)
							g.removeEdge(edge);
						else
							this.hider.hide(edge);
					}
				} else if (corresponding.getBool(edge)) {
				}
				eCur.next();
			}
		} finally {
			this.network.fireNetworkModificationPostEvent("removing weak links");
		}
	}

	@Override
	public void setEdgeWeight(AttributeInterface edgeWeight) {
		logger.debug("set edge weight to " + edgeWeight.getName());
		this.edgeWeight = edgeWeight;
	}

	@Override
	public void setRankingProvided(boolean rankingProvided) {
		logger.debug("set ranking provided to " + rankingProvided);
		this.rankingProvided = rankingProvided;
	}

	@Override
	public void setMaxRanking(int maxRanking) {
		logger.debug("set maximum ranking to " + maxRanking);
		this.maxRanking = maxRanking;
	}

	@Override
	public void setMinOverlap(int minOverlap) {
		logger.debug("set minimum overlap to " + minOverlap);
		this.minOverlap = minOverlap;
	}

	@Override
	public void setRestricted(Boolean restricted) {
		logger.debug("set restricted comparison to " + restricted);
		this.restricted = restricted;
	}

	@Override
	public void setMediator(Mediator mediator) {
		logger.debug("save mediator as local field");
		this.mediator = mediator;
	}

	@Override
	public void setDoLayout(Boolean doLayout) {
		logger.debug("set layout choice to " + doLayout);
		this.doLayout = doLayout;
	}

	/**
	 * Stores the inverse: parameterized mode leaves findBest false, which lets localRedundancy
	 * apply the maxRanking cut-off when restricted is set.
	 */
	@Override
	public void setParameterized(Boolean parameterized) {
		logger.debug("set parameterized to " + parameterized);
		this.findBest = !parameterized;
	}

	@Override
	public void setUseEgoAsAlter(Boolean useEgoAsAlter) {
		logger.debug("set reciprocity to " + useEgoAsAlter);
		this.reciprocityCheck = useEgoAsAlter;
	}

	@Override
	public boolean canLayout(Y graph) {
		return false;
	}

	@Override
	public void setEdgesToConsider(Attribute edgesToConsider) {
		this.edgesToConsider = edgesToConsider;
	}

	@Override
	public void setRemoveEdges(Boolean removeEdges) {
		this.removeEdges = removeEdges;
	}

	@Override
	public void setUntilConvergence(Boolean untilConvergence) {
		this.untilConvergence = untilConvergence;
	}

	@Override
	public void setMstOnRedundancy(Boolean mstOnRedundancy) {
		this.mstOnRedundancy = mstOnRedundancy;
	}

	@Override
	public void setAutoThreshold(Boolean auto) {
		this.autoThreshold = auto;
	}

	@Override
	public void setThreshold(Double threshold) {
		this.threshold = threshold;
	}

	@Override
	public void setApproxUnionMst(Boolean approximate) {
		this.approxUnionMST = approximate;
	}

	@Override
	public void setApproxFactor(Double factor) {
		this.approxFactor = factor;
	}

	@Override
	public void setApproxDelta(Double delta) {
		this.approxDelta = delta;
	}

}
