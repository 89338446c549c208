/*
 * Prunes a network's ties by redundancy. Each edge gets an input weight, either triad-type-300
 * counts from a triad census or a caller-supplied attribute. Each node's edges are ranked by that
 * weight, and each edge gets a redundancy score from the number of edges running between the
 * neighbour sets of its two nodes. Edges scoring below a threshold are removed or hidden unless
 * they lie in a union of spanning trees built on negated redundancy. doLayout(Network) sets the
 * shared graph and hider and repeats the pass; each pass creates the edge and node maps held in
 * fields, and the helper methods read them, so they depend on initVariables running first and
 * disposeVariables running last.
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
import de.caldenia.visualization.layout.backbone.triangleCount.TriadCensusCard;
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

/**
 * Simmelian backbone that removes ties of low redundancy while keeping the
 * edges of the union spanning tree.
 * 
 * @deprecated
 */
@Deprecated
public class SimBack2 extends SimBack {

  private static final Logger logger = Logger.getLogger(BackboneTransformation.class);

  private int maxRanking;
  private int minOverlap;

  private boolean restricted;
  private boolean reciprocityCheck;
  private boolean findBest;

  private AttributeInterface edgeWeight;
  private boolean rankingProvided;
  private Mediator mediator;

  private boolean doLayout;
  private O hider;
  private Network network;

  /**
   * Per-edge ranks written by localRanking: the rank at e.c() goes to rankFromSource and the rank
   * at the other node to rankFromTarget.
   */
  h rankFromSource;
  h rankFromTarget;
  /**
   * Holds Double.NEGATIVE_INFINITY for every edge until localRedundancy computes a value, so any
   * edge never reached keeps that marker.
   */
  h edgeRedundancy;
  h edgeWeightInput;
  /**
   * Maps each node to its incident edges sorted by descending input weight, as built by
   * CreateSortedAlters.
   */
  A_2 nodeAlters;

  private ArrayList listTriangles;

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
  /**
   * Maps each node to a HashSet of the d() values of its neighbours; redundancyCalculation tests
   * edge ends against these sets.
   */
  private A_2 nodeNeigbourSet;

  /**
   * Leaves the Boolean flags and threshold null; they are unboxed during doLayout, so the setters
   * must be called first or a NullPointerException follows.
   */
  public SimBack2() {
    super();

  }

  /**
   * Sets every flag the pass unboxes except threshold, which is still needed when both
   * mstOnRedundancy and autoThreshold are false.
   */
  public SimBack2(boolean parameterized, boolean rankingProvided, boolean removeEdges,
      boolean doLayout, boolean untilConvergence, boolean mstOnRedundancy, boolean autoThreshold) {
    super();

    setParameterized(parameterized);
    setRankingProvided(rankingProvided);
    setRemoveEdges(removeEdges);
    setDoLayout(doLayout);
    setUntilConvergence(untilConvergence);
    setMstOnRedundancy(mstOnRedundancy);
    setAutoThreshold(autoThreshold);
  }

  /**
   * When untilConvergence is set, passes repeat until graph.E() is unchanged across a pass;
   * otherwise exactly one pass runs.
   */
  @Override
  public void doLayout(Network network) {
    this.network = network;
    graph = this.network.getGraph2D();
    marked = new int[graph.nodeCount()];
    hider = new O(graph);
    int before = graph.E();
    do {
      before = graph.E();
      doLayout((Y) null);
    } while (this.untilConvergence && (before != graph.E()));
    marked = null;
    // Restores every hidden edge, including ties hidden by removeWeakTies when removeEdges is
    // false; the redundancy attribute and the edgesToConsider marks survive this.
    hider.unhideAll();
    hider = null;
  }

  /**
   * The argument is ignored and the graph comes from the network field. Because initVariables may
   * call hider.hide, this should be reached through doLayout(Network), which sets network and
   * hider.
   */
  @Override
  public void doLayout(Y graph) {
    bt graph2D = network.getGraph2D();
    initVariables(graph2D);

    // With a provided ranking, edgeWeight must already be set through setEdgeWeight, because
    // getName is called on it right after this branch.
    if (!this.rankingProvided) {
      // calculate simmelian strength
      this.setSimmelianStrength();
    } else {
      for (d e : graph2D.getEdgeArray()) {
        this.edgeWeightInput.set(e, edgeWeight.get(e));
      }
    }
    // resort alters table and calculate new ranking
    logger.debug("create new edge attributes for ranking and redundancy");
    // Renames an input attribute called "ranking" or "redundancy", for example to "backbone-weight
    // (ranking)", before the "redundancy" attribute is created below.
    String name = edgeWeight.getName();
    if (name.equals("ranking") || name.equals("redundancy")) {
      edgeWeight.setName("backbone-weight (" + name + ")");
    }

    AttributeInterface redundancyAi =
        (AttributeInterface) network.getEdgeAttributeManager().createAttribute("redundancy",
            AttributeType.Decimal);

    // The neighbour sets must exist before localRedundancy, because redundancyCalculation reads
    // them for both nodes of each tie.
    for (q node : graph2D.getNodeArray()) {
      HashSet hashSet = new HashSet<Integer>(node.a());
      nodeNeigbourSet.set(node, hashSet);
      for (x nc = node.m(); nc.ok(); nc.next()) {
        hashSet.add(nc.node().d());
      }
    }

    // Sorting, ranking and redundancy run in this order: localRedundancy walks the sorted alters
    // and, in restricted mode, stops on the ranks just written.
    CreateSortedAlters(graph2D, nodeAlters, edgeWeightInput);
    localRanking(graph2D, edgeWeightInput, rankFromSource, rankFromTarget);
    localRedundancy(graph2D, nodeAlters, rankFromSource, rankFromTarget, edgeRedundancy);

    double threshold = 0.5;
    if (!this.findBest) {
      threshold = this.minOverlap;
    }

    // Built before the threshold is chosen; only edges whose redundancy falls below the threshold
    // and that are absent from this map get pruned.
    h unionMST = unionMST(graph2D, edgeRedundancy);

    if (mstOnRedundancy) {
      threshold = 2;
    } else if (autoThreshold) {
      // The threshold is the mean redundancy over all edges with a computed redundancy; values 1,
      // 2 and 3 give 2.0.
      double avg = 0.0;
      int counted = 0;
      for (d e : graph2D.getEdgeArray()) {
        double red = edgeRedundancy.getDouble(e);
        if (red != Double.NEGATIVE_INFINITY) {
          avg += red;
          counted++;
        }
      }
      // If no edge had a computed redundancy, counted is zero and 0.0/0 gives NaN; since every
      // comparison with NaN is false, removeWeakTies then drops nothing.
      avg /= counted;
      threshold = avg;
      System.out.println("threshold: " + threshold);
    } else {
      threshold = this.threshold;
    }

    System.out.println("Threshold: " + threshold);
    // The redundancy attribute is written before pruning, so removed or hidden edges still have
    // their scores recorded.
    redundancyAi.set(edgeRedundancy);
    this.removeWeakTies(graph2D, edgeRedundancy, threshold, unionMST);
    graph2D.disposeEdgeMap(unionMST);
    if (this.doLayout) {
      LayoutUtils.doDefaultLayout(network);
    }
    disposeVariables(graph2D);
  }

  /**
   * Peels the graph in rounds: edges that are weakest by triangle count at both of their nodes get
   * the current rank, their triangles are removed from every edge's set, counts are refreshed and
   * those edges are hidden. It needs listTriangles, which only setSimmelianStrength fills.
   */
  private void computeEdgeRanking() {
    bt graph2D = this.network.getGraph2D();
    h trianglesOnEdge = graph2D.createEdgeMap();
    h trianglesCountOnEdge = graph2D.createEdgeMap();

    initTrianglesOnEdges(graph2D, trianglesOnEdge, trianglesCountOnEdge);
    O hider = new O(graph2D);

    int rank = 0;
    h edgeRank = graph2D.createEdgeMap();
    // The loop continues while graph2D.E() is positive; each round hides the current weak edges
    // before the next round looks again.
    while (graph2D.E() > 0) {
      Set weakEdges = getCurrentWeakEdges(graph2D, trianglesOnEdge, trianglesCountOnEdge);
      for (Iterator it = weakEdges.iterator(); it.hasNext();) {
        d e = (d) it.next();
        edgeRank.setInt(e, rank);
      }
      rank++;
      // A triangle is removed from the sets of all three of its edges, so the surviving edges lose
      // support from any triangle that used a weak edge.
      for (Iterator itE = weakEdges.iterator(); itE.hasNext();) {
        d e = (d) itE.next();
        HashSet hashSet = (HashSet) trianglesOnEdge.get(e);
        for (Iterator itT = hashSet.iterator(); itT.hasNext();) {
          Triangle tr = (Triangle) itT.next();
          d[] edgeA = tr.edges;
          for (int i = 0; i < edgeA.length; i++) {
            d tmpEdge = edgeA[i];
            HashSet hSet = (HashSet) trianglesOnEdge.get(tmpEdge);
            hSet.remove(tr);
          }
        }
      }
      setEdgeTriangleCount(graph2D, trianglesCountOnEdge, trianglesOnEdge);
      for (Iterator it = weakEdges.iterator(); it.hasNext();) {
        hider.hide((d) it.next());
      }
    }
    hider.unhideAll();

    // now we have to add the edgeRank map as a new edge attribute
    AttributeInterface wlr =
        (AttributeInterface) (this.network.getEdgeAttributeManager()).createAttribute(
            "edgeWeakRank", AttributeType.Integer);
    wlr.set(edgeRank);
  }

  /**
   * An edge becomes weak when it has the lowest triangle count among the incident edges of two
   * visited nodes: the first visit sets its flag in edgeSelection, and the second adds it.
   * Example: if an edge has count 1 and the other edges at both its nodes have counts 2 and 3,
   * both nodes pick it, so it is returned.
   */
  private Set getCurrentWeakEdges(bt graph, h trianglesOnEdges,
      h trianglesCountOnEdge) {
    Set weakEdges = new HashSet();
    h edgeSelection = graph.createEdgeMap();
    for (x nc = graph.nodes(); nc.ok(); nc.next()) {
      q v = nc.node();
      Set minSet = new HashSet();
      if (v.a() == 0) {
        continue;
      }
      // Ties at the minimum are all kept, so several edges of one node can be selected in the same
      // round.
      int min = Integer.MAX_VALUE;
      // 1.
      for (e ec = v.j(); ec.ok(); ec.next()) {
        d e = ec.edge();
        int edgeVal = trianglesCountOnEdge.getInt(e);
        if (edgeVal < min) {
          minSet.clear();
          minSet.add(e);
          min = edgeVal;
        } else if (edgeVal == min) {
          minSet.add(e);
        }
      }
      // 2.
      for (Iterator it = minSet.iterator(); it.hasNext();) {
        d m = (d) it.next();
        if (edgeSelection.getBool(m)) {
          weakEdges.add(m);
        } else {
          edgeSelection.setBool(m, true);
        }
      }
    }
    return weakEdges;
  }

  /**
   * Every edge gets an empty set before the triangles are added, so edges in no triangle end with
   * a count of zero instead of a missing entry.
   */
  private void initTrianglesOnEdges(bt graph, h trianglesOnEdge,
      h trianglesCountOnEdge) {
    // 1. init the set for each edge
    d[] edgeArray = graph.getEdgeArray();
    for (int i = 0; i < edgeArray.length; i++) {
      d e = edgeArray[i];
      trianglesOnEdge.set(e, new HashSet());
    }
    // 2. fill the set for each edge with the affected triangles
    for (Iterator itT = listTriangles.iterator(); itT.hasNext();) {
      Triangle t = (Triangle) itT.next();
      d[] triangleEdges = t.edges;
      for (int i = 0; i < triangleEdges.length; i++) {
        d e = triangleEdges[i];
        HashSet hs = (HashSet) trianglesOnEdge.get(e);
        hs.add(t);
      }
    }
    setEdgeTriangleCount(graph, trianglesCountOnEdge, trianglesOnEdge);

  }

  private void setEdgeTriangleCount(bt graph, h trianglesCountOnEdge,
      h trianglesOnEdge) {
    for (e ec = graph.edges(); ec.ok(); ec.next()) {
      d e = ec.edge();
      int triCount = ((HashSet) trianglesOnEdge.get(e)).size();
      trianglesCountOnEdge.setInt(e, triCount);
    }
  }

  private void disposeVariables(i disGraph) {
    disGraph.disposeEdgeMap(this.rankFromSource);
    disGraph.disposeEdgeMap(this.rankFromTarget);
    disGraph.disposeEdgeMap(this.edgeRedundancy);
    disGraph.disposeEdgeMap(this.edgeWeightInput);
    disGraph.disposeNodeMap(this.nodeAlters);
    disGraph.disposeNodeMap(this.nodeNeigbourSet);

  }

  /**
   * Negating redundancy makes a minimum spanning tree prefer high-redundancy ties. For example,
   * redundancy 0.75 with graph.N() of 20 becomes weight -15. The (int) cast truncates, so small
   * differences can collapse to equal weights.
   */
  private h unionMST(final bt graph, h edgeRedundancy) {
    h mstWeight = graph.createEdgeMap();
    for (d e : graph.getEdgeArray()) {
      // An edge still at negative infinity turns into positive infinity when the factor is
      // positive, and the cast clamps that to Integer.MAX_VALUE, so such edges are the last the
      // tree picks.
      mstWeight.setInt(e, (int) (-edgeRedundancy.getDouble(e) * graph.N()));
    }
    h unionMST = null;
    // The approximate variant receives approxFactor and approxDelta, so both must be set when
    // approxUnionMST is true.
    if (approxUnionMST) {
      unionMST = SpanningTreesK.MinMST(graph, mstWeight, true, false, approxFactor, approxDelta);
    } else {
      unionMST = SpanningTrees.MinMST(graph, mstWeight, true, false);
    }
    graph.disposeEdgeMap(mstWeight);
    return unionMST;
  }

  /**
   * Creates the per-pass maps that disposeVariables later frees, so each call must be paired with
   * that method.
   */
  private void initVariables(bt graph2d) {
    rankFromSource = graph2d.createEdgeMap();
    rankFromTarget = graph2d.createEdgeMap();
    nodeAlters = graph2d.createNodeMap();
    edgeRedundancy = graph2d.createEdgeMap();
    edgeWeightInput = graph2d.createEdgeMap();
    nodeNeigbourSet = graph2d.createNodeMap();
    // set default values
    for (e ec = graph2d.edges(); ec.ok(); ec.next()) {
      edgeRedundancy.setDouble(ec.edge(), Double.NEGATIVE_INFINITY);
    }

    // hide edges
    if (edgesToConsider == null) {
      return;
    }
    for (d edge : graph2d.getEdgeArray()) {
      if (!edgesToConsider.getBool(edge)) {
        hider.hide(edge);
      }
    }

  }

  /**
   * Stores the sorted edge array per node; redundancyCalculation reads it through the nodeAlters
   * field.
   */
  private void CreateSortedAlters(bt graph2d, A_2 nodeAlters,
      h edgeWeightInput) {

    for (x nc = graph2d.nodes(); nc.ok(); nc.next()) {
      q v = nc.node();
      // 1.
      nodeAlters.set(v, getDescEdgesForNode(v, edgeWeightInput));
    }
  }

  /**
   * Assigns competition ranks on descending weight. Example: weights 5, 5, 3 give ranks 1, 1, 3,
   * because repeat counts the tied edges and is added when the weight drops.
   */
  @Override
  public void localRanking(Graph graph2D, EdgeMap weights, EdgeMap rankFromSource,
      EdgeMap rankFromTarget) {
    for (x nc = graph2D.nodes(); nc.ok(); nc.next()) {
      q v = nc.node();
      // 1.
      d[] tmpEdges = getDescEdgesForNode(v, weights);
      // 2.
      double field = Double.MAX_VALUE;
      int rank = 0;
      int repeat = 1;
      for (int i = 0; i < tmpEdges.length; i++) {
        d e = tmpEdges[i];
        double weight = weights.getDouble(e);
        if (weight < field) {
          rank += repeat;
          field = weight;
          repeat = 1;
        } else {
          repeat++;
        }
        // 3.
        if (e.c().equals(v)) {
          rankFromSource.setInt(e, rank);
        } else {
          rankFromTarget.setInt(e, rank);
        }
      }
    }

  }

  /**
   * Sizes the array by v.a() and fills it from the v.j() cursor, so the two must agree in count.
   */
  private d[] getDescEdgesForNode(q v, EdgeMap edgeWeightInput) {
    // 1.
    d[] tmpEdges = new d[v.a()];
    int index = 0;
    for (e ec = v.j(); ec.ok(); ec.next()) {
      tmpEdges[index++] = ec.edge();
    }
    // 2.
    Arrays.sort(tmpEdges, new Comparator<d>() {

      @Override
      public int compare(d o1, d o2) {
        double d0 = edgeWeightInput.getDouble(o1);
        double d1 = edgeWeightInput.getDouble(o2);
        return -Double.compare(d0, d1);
      }
    });
    return tmpEdges;
  }

  /**
   * Each edge is scored from both of its nodes; the value does not depend on the node, so the
   * second write repeats the first.
   */
  @Override
  public void localRedundancy(Graph graph2d, NodeMap nodeAlters, EdgeMap rankFromSource,
      EdgeMap rankFromTarget, EdgeMap redundancy) {
    for (x nc = graph2d.nodes(); nc.ok(); nc.next()) {
      q node = nc.node();
      // 1.
      d[] edgeArray = (d[]) nodeAlters.get(node);
      // 2.
      for (int i = 0; i < edgeArray.length; i++) {
        d e = edgeArray[i];
        // stop the redundancy calculation if current rank is higher than the
        // allowed one
        if (!this.findBest && this.restricted
            && (e.c().equals(node) ? rankFromSource : rankFromTarget).getInt(e) > this.maxRanking) {
          break;
        }
        double t = redundancyCalculation(e);
        redundancy.setDouble(e, t);

      }
    }

  }

  /**
   * Counts the edges whose ends fall one in each neighbour set and divides that count by the union
   * size minus one. Example: count 6 with a union of 5 gives 6*5/(5*4) = 1.5. A union of size 1
   * makes the divisor zero, giving infinity, or NaN when the count is 0.
   */
  private double redundancyCalculation(d tieExtra) {
    this.network.getGraph2D();
    q sali = tieExtra.c();
    d[] saliAlters = (d[]) this.nodeAlters.get(sali);
    HashSet< ? > saliAltersSet = (HashSet< ? >) this.nodeNeigbourSet.get(sali);
    q tali = tieExtra.d();
    d[] taliAlters = (d[]) this.nodeAlters.get(tali);
    HashSet< ? > taliAltersSet = (HashSet< ? >) this.nodeNeigbourSet.get(tali);

    // 2. find the correct range

    int range = 0;
    if (this.findBest) {
      range = Math.max(saliAlters.length, taliAlters.length);
    } else {
      range = this.maxRanking;
    }

    q startNode = sali;
    q startNodeTest = tali;

    rankFromNode(startNode, tieExtra);
    rankFromNode(startNodeTest, tieExtra);

    // create intersection and union set
    HashSet neighbourIntersection = new HashSet(saliAltersSet);
    neighbourIntersection.retainAll(taliAltersSet);

    HashSet neighbourUnion = new HashSet(saliAltersSet);
    neighbourUnion.addAll(taliAltersSet);

    double partitionSize = 0.0;
    int count = 0;
    // count the edges running between the two neighbourhoods
    for (e edgeCursor = this.graph.edges(); edgeCursor.ok(); edgeCursor.next()) {
      d e = edgeCursor.edge();
      int s = e.c().d();
      int t = e.d().d();
      // The second clause catches edges recorded in the other direction; an edge satisfying both
      // clauses is still counted once.
      if ((saliAltersSet.contains(s) && taliAltersSet.contains(t))
          || (saliAltersSet.contains(t) && taliAltersSet.contains(s))) {
        count++;
      }
    }

    partitionSize = (count * 1.0 * neighbourUnion.size())
        / (neighbourUnion.size() * (neighbourUnion.size() - 1));

    return partitionSize;
  }

  private int rankFromNode(q startnode, d e) {
    if (startnode == e.c()) {
      return this.rankFromSource.getInt(e);
    } else {
      return this.rankFromTarget.getInt(e);
    }
  }

  /**
   * Must run after initVariables, since it writes into edgeWeightInput. It replaces any edgeWeight
   * given through setEdgeWeight.
   */
  private void setSimmelianStrength() {
    logger.debug("calculating triad cenus for Simmelian strength");
    TriadCensusCard tc = new TriadCensusCard(null, null);
    tc.runAlgorithm(this.network);

    // saving all the triangles
    this.listTriangles = tc.getTriangles();

    // take the triad type 300 counts as input for the simmelian strength
    // calculation
    this.edgeWeight = (AttributeInterface) network.getEdgeAttributeManager().getAttribute(
        "triadType300");
    // A missing triadType300 attribute is created with default 0, so every edge still gets an
    // input weight.
    if (this.edgeWeight == null) {
      this.edgeWeight = (AttributeInterface) network.getEdgeAttributeManager().createAttribute(
          "triadType300", AttributeType.Integer, Integer.valueOf(0));
    }
    for (d e : this.network.getGraph2D().getEdgeArray()) {
      this.edgeWeightInput.set(e, edgeWeight.get(e));
    }

  }

  /**
   * Fires the pre and post modification events around the whole loop, so listeners see the pruning
   * as one change.
   */
  private void removeWeakTies(final bt graph, h edgeRedundancy, double r,
      h unionMST) {
    network.fireNetworkModificationPreEvent("removing weak links");
    for (e ec = graph.edges(); ec.ok(); ec.next()) {
      d e = ec.edge();
      // An edge still at negative infinity is below any finite threshold, so it is pruned unless
      // the spanning-tree map keeps it.
      if (edgeRedundancy.getDouble(e) < r) {
        if (!unionMST.getBool(e)) {

          // A WeightMap instance is not updated here; other attributes have the pruned edge set to
          // false for later passes.
          if ((edgesToConsider != null) && !(edgesToConsider instanceof WeightMap)) {
            edgesToConsider.setBool(e, false);
          }
          // With removeEdges false the edge is only hidden, and doLayout(Network) brings it back
          // through unhideAll.
          if (this.removeEdges) {
            graph.removeEdge(e);
          } else {
            hider.hide(e);
          }
        }
      } else {
        if (unionMST.getBool(e)) {
        }
      }
    }
    network.fireNetworkModificationPostEvent("removing weak links");
  }

  /*
   * (non-Javadoc)
   * @see
   * de.caldenia.visualization.layout.backboneDevel.SimBack#setEdgeWeight(de
   * .caldenia.attributes.AttributeInterface)
   */
  @Override
  public void setEdgeWeight(AttributeInterface edgeWeight) {
    logger.debug("set edge weight to " + edgeWeight.getName());
    this.edgeWeight = edgeWeight;
  }

  /*
   * (non-Javadoc)
   * @see
   * de.caldenia.visualization.layout.backboneDevel.SimBack#setRankingProvided
   * (boolean)
   */
  @Override
  public void setRankingProvided(boolean rankingProvided) {
    logger.debug("set ranking provided to " + rankingProvided);
    this.rankingProvided = rankingProvided;
  }

  /*
   * (non-Javadoc)
   * @see
   * de.caldenia.visualization.layout.backboneDevel.SimBack#setMaxRanking(int)
   */
  @Override
  public void setMaxRanking(int maxRanking) {
    logger.debug("set maximum ranking to " + maxRanking);
    this.maxRanking = maxRanking;
  }

  /*
   * (non-Javadoc)
   * @see
   * de.caldenia.visualization.layout.backboneDevel.SimBack#setMinOverlap(int)
   */
  @Override
  public void setMinOverlap(int minOverlap) {
    logger.debug("set minimum overlap to " + minOverlap);
    this.minOverlap = minOverlap;
  }

  /*
   * (non-Javadoc)
   * @see
   * de.caldenia.visualization.layout.backboneDevel.SimBack#setRestricted(java
   * .lang.Boolean)
   */
  @Override
  public void setRestricted(Boolean restricted) {
    logger.debug("set restricted comparison to " + restricted);
    this.restricted = restricted;
  }

  /*
   * (non-Javadoc)
   * @see
   * de.caldenia.visualization.layout.backboneDevel.SimBack#setMediator(de.
   * caldenia.base.Mediator)
   */
  @Override
  public void setMediator(Mediator mediator) {
    logger.debug("save mediator as local field");
    this.mediator = mediator;
  }

  /*
   * (non-Javadoc)
   * @see
   * de.caldenia.visualization.layout.backboneDevel.SimBack#setDoLayout(java
   * .lang.Boolean)
   */
  @Override
  public void setDoLayout(Boolean doLayout) {
    logger.debug("set layout choice to " + doLayout);
    this.doLayout = doLayout;
  }

  /*
   * (non-Javadoc)
   * @see
   * de.caldenia.visualization.layout.backboneDevel.SimBack#setParameterized
   * (java.lang.Boolean)
   */
  @Override
  public void setParameterized(Boolean parameterized) {
    logger.debug("set parameterized to " + parameterized);
    this.findBest = !(parameterized.booleanValue());
  }

  /*
   * (non-Javadoc)
   * @see
   * de.caldenia.visualization.layout.backboneDevel.SimBack#setUseEgoAsAlter
   * (java.lang.Boolean)
   */
  @Override
  public void setUseEgoAsAlter(Boolean useEgoAsAlter) {
    logger.debug("set reciprocity to " + useEgoAsAlter);
    this.reciprocityCheck = useEgoAsAlter;

  }

  /**
   * Always reports false, whatever graph is given.
   */
  @Override
  public boolean canLayout(Y g) {
    return false;
  }

  @Override
  public void setEdgesToConsider(Attribute a) {
    this.edgesToConsider = a;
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
  public void setAutoThreshold(Boolean autoThreshold) {
    this.autoThreshold = autoThreshold;
  }

  @Override
  public void setThreshold(Double threshold) {
    this.threshold = threshold;
  }

  @Override
  public void setApproxUnionMst(Boolean approxUnionMst) {
    this.approxUnionMST = approxUnionMst;
  }

  @Override
  public void setApproxFactor(Double approxFactor) {
    this.approxFactor = approxFactor;
  }

  @Override
  public void setApproxDelta(Double approxDelta) {
    this.approxDelta = approxDelta;
  }
}
