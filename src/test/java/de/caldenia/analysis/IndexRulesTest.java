/*
 * Checks the index algorithms directly on small networks built by hand, with no cards or window
 * involved. network builds a network from pairs of node indices; nodes and links hand it to an
 * analysis algorithm, run it and copy the node or link results into arrays. Each test compares
 * these arrays with values worked out in its comments. One mediator creates all networks of a
 * test.
 */
package de.caldenia.analysis;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.caldenia.algorithms.connectivity.Listing.TriangleQuadrangleListingAlgorithm;
import de.caldenia.algorithms.connectivity.Listing.TriangleQuadrangleListingAlgorithmNew;
import de.caldenia.analysis.centrality.DegreeCentrality;
import de.caldenia.analysis.centrality.DegreeCentrality.DegreeCentralityType;
import de.caldenia.analysis.centrality.EdgeGraphEdgeCentralityProxy;
import de.caldenia.analysis.centrality.EigenvectorBasedCentrality;
import de.caldenia.analysis.centrality.EigenvectorBasedCentrality.EigenvectorCentralityType;
import de.caldenia.analysis.centrality.ShortestPathCentrality;
import de.caldenia.analysis.centrality.ShortestPathCentrality.ShortestPathCentralityType;
import de.caldenia.analysis.clustering.KMeansClustering;
import de.caldenia.base.Network;
import de.caldenia.base.SimpleMediator;
import de.caldenia.visualization.layout.backbone.SpanningTrees;

import java.util.Random;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;
import org.junit.jupiter.api.Test;

/**
 * The rules the indices rest on (listing of triangles and quadrangles, spanning forests,
 * shortest-path counting, directions, the line graph, power iterations).
 */
class IndexRulesTest {

  private final SimpleMediator mediator = new SimpleMediator();

  /**
   * pairs holds the two end indices of each link in turn, so network(false, 3, 0, 1, 1, 2) gives
   * the path a-b-c.
   */
  private Network network(boolean directed, int n, int... pairs) {
    Network net = mediator.createNetwork();
    q[] v = new q[n];
    for (int i = 0; i < n; i++) {
      v[i] = net.getGraph2D().createNode();
    }
    for (int k = 0; k < pairs.length; k += 2) {
      // Tests below index links by the position of their pair, expecting getEdgeArray to list them
      // in this creation order.
      net.createEdge(v[pairs[k]], v[pairs[k + 1]], directed);
    }
    return net;
  }

  private static double[] nodes(Network net, AnalysisAlgorithm a) {
    // The network is set before doAnalysis, and results are read only after it has run.
    a.setNetwork(net);
    a.doAnalysis();
    double[] r = new double[net.nodeCount()];
    for (q v : net.getGraph2D().getNodeArray()) {
      r[v.d()] = a.getNodeResult().getDouble(v);
    }
    return r;
  }

  private static double[] links(Network net, AnalysisAlgorithm a) {
    a.setNetwork(net);
    a.doAnalysis();
    // Results come out in the order of getEdgeArray, the same order the link arrays in the tests
    // use.
    d[] e = net.getGraph2D().getEdgeArray();
    double[] r = new double[e.length];
    for (int k = 0; k < e.length; k++) {
      r[k] = a.getEdgeResult().getDouble(e[k]);
    }
    return r;
  }

  @Test
  void listingCountsTrianglesAndQuadranglesOfEachLink() {
    // The six pairs give every link among four nodes, so link a-b lies in two triangles, with c
    // and with d.
    bt k4 = network(false, 4, 0, 1, 0, 2, 0, 3, 1, 2, 1, 3, 2, 3).getGraph2D();
    TriangleQuadrangleListingAlgorithm listing = new TriangleQuadrangleListingAlgorithm(true, true, true, false);
    listing.doMainAnalysis(k4);
    d ab = k4.getEdgeArray()[0];
    assertEquals(2, listing.getEdgeTrianglesMap(k4).getInt(ab));
    assertEquals(2.0, listing.getEdgeQuadranglesMap(k4).getDouble(ab)); // a-b-c-d-a and a-b-d-c-a
    // The common-neighbour edge map holds positions in getEdgeArray, which the asserts below turn
    // back into links.
    int[] others = (int[]) listing.getCommonNeighborsEdgeMap(k4).get(ab);
    q c = ((q[]) listing.getCommonNeighborsMap(k4).get(ab))[0];
    assertEquals(c, k4.getEdgeArray()[others[0]].a(ab.d())); // b-c, then a-c
    assertEquals(c, k4.getEdgeArray()[others[1]].a(ab.c()));
  }

  @Test
  void bothQuadrangleCountsAgreeOnARandomNetwork() {
    // The fixed seed builds the same random network on every run.
    Random random = new Random(9);
    int[] pairs = new int[160];
    for (int k = 0; k < pairs.length; k++) {
      // 160 indices give 80 links among 25 nodes; a pair with equal ends makes a loop and a
      // repeated pair a parallel link.
      pairs[k] = random.nextInt(25);
    }
    bt g = network(true, 25, pairs).getGraph2D(); // with loops and parallel links
    TriangleQuadrangleListingAlgorithm plain = new TriangleQuadrangleListingAlgorithm(false, false, true, false);
    // Both algorithms get the same flags, so only the way they count quadrangles differs.
    TriangleQuadrangleListingAlgorithm fast = new TriangleQuadrangleListingAlgorithmNew(false, false, true, false);
    plain.doMainAnalysis(g);
    fast.doMainAnalysis(g);
    h p = plain.getEdgeQuadranglesMap(g);
    h f = fast.getEdgeQuadranglesMap(g);
    for (d e : g.getEdgeArray()) {
      assertEquals(p.getDouble(e), f.getDouble(e), e.toString());
    }
  }

  @Test
  void batchUnionMarksEveryLinkOfSomeMinimumSpanningTree() {
    // A ring a-b-c-d-a of cost 1 and the diagonal a-c of cost 5.
    bt square = network(false, 4, 0, 1, 1, 2, 2, 3, 3, 0, 0, 2).getGraph2D();
    b cost = square.createEdgeMap();
    double[] c = { 1, 1, 1, 1, 5 };
    for (int k = 0; k < c.length; k++) {
      cost.setDouble(square.getEdgeArray()[k], c[k]);
    }
    // With the third argument true, every link of some minimum tree is marked: any three ring
    // links form one of cost 3, so all four ring links are marked and never the diagonal.
    assertArrayEquals(new boolean[] { true, true, true, true, false }, marked(square, SpanningTrees.MinMST(square, cost, true, false)));
    assertArrayEquals(new boolean[] { true, true, true, false, false }, marked(square, SpanningTrees.MinMST(square, cost, false, false)));
    // A maximum tree takes the diagonal (5) plus one ring link to b and one to d, cost 7; this
    // call marks one such tree.
    assertArrayEquals(new boolean[] { true, false, true, false, true }, marked(square, SpanningTrees.MaxMST(square, cost, false, false)));
    assertArrayEquals(new boolean[] { true, true, true, true, true }, marked(square, SpanningTrees.MaxMST(square, cost, true, true)));
  }

  private static boolean[] marked(bt g, h map) {
    boolean[] r = new boolean[g.E()];
    for (int k = 0; k < r.length; k++) {
      r[k] = map.getBool(g.getEdgeArray()[k]);
    }
    return r;
  }

  /**
   * For closeness, a reaches b and c at distance 1 each, and .5 is the inverse of that distance
   * sum 1 + 1.
   */
  @Test
  void shortestPathsAreCountedDirectedAndSplitEvenly() {
    // a square: each node lies on one of the two shortest paths between its neighbours
    assertArrayEquals(new double[] { .5, .5, .5, .5 },
        nodes(network(false, 4, 0, 1, 1, 2, 2, 3, 3, 0), new ShortestPathCentrality(ShortestPathCentralityType.BETWEENNESS)), 1e-9);
    // directed a -> b -> c: only the pair (a, c) passes b; standardized by the (n-1)(n-2) = 2 ordered pairs
    ShortestPathCentrality std = new ShortestPathCentrality(ShortestPathCentralityType.BETWEENNESS);
    std.setStandardize(true);
    assertArrayEquals(new double[] { 0, .5, 0 }, nodes(network(true, 3, 0, 1, 1, 2), std), 1e-9);
    // a-b-c with every link doubled: all four shortest a-c paths pass b
    assertArrayEquals(new double[] { 0, 4, 0 },
        nodes(network(false, 3, 0, 1, 0, 1, 1, 2, 1, 2), new ShortestPathCentrality(ShortestPathCentralityType.STRESS)), 1e-9);
    // a node that cannot reach all others has closeness 0
    assertArrayEquals(new double[] { .5, 0, 0 },
        nodes(network(true, 3, 0, 1, 0, 2), new ShortestPathCentrality(ShortestPathCentralityType.CLOSENESS)), 1e-9);
  }

  @Test
  void theLineGraphFollowsTheDirectionsOfTheLinks() {
    // a -> b -> c -> d: only the middle link lies between the other two
    assertArrayEquals(new double[] { 0, 1, 0 }, links(network(true, 4, 0, 1, 1, 2, 2, 3),
        new EdgeGraphEdgeCentralityProxy(new ShortestPathCentrality(ShortestPathCentralityType.BETWEENNESS))), 1e-9);
    // a star of three links: each meets the two others at the hub
    assertArrayEquals(new double[] { 2, 2, 2 }, links(network(false, 4, 0, 1, 0, 2, 0, 3),
        new EdgeGraphEdgeCentralityProxy(new DegreeCentrality(DegreeCentralityType.DEGREE))), 1e-9);
    DegreeCentrality in = new DegreeCentrality(DegreeCentralityType.IN_DEGREE);
    // Every link leaves a, so a has in-degree 0 and b, c and d have 1 each.
    assertArrayEquals(new double[] { 0, 1, 1, 1 }, nodes(network(true, 4, 0, 1, 0, 2, 0, 3), in), 1e-9);
  }

  @Test
  void kMeansMarksTheCentreOfEachGroupOfNodesWithOne() {
    // a-b-c at x = 0, 1, 2 and d-e-f at x = 103, 104, 105: the centres are b and e
    Network net = network(false, 6, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5);
    q[] v = net.getGraph2D().getNodeArray();
    for (int i = 0; i < v.length; i++) {
      net.getGraph2D().setCenter(v[i], i < 3 ? i : 100 + i, 0);
    }
    KMeansClustering kMeans = new KMeansClustering();
    kMeans.setNumbOfClusters(2);
    // The mean of x = 0, 1, 2 is 1, at b, and of 103, 104, 105 is 104, at e, which are the two
    // nodes marked 1.
    assertArrayEquals(new double[] { 0, 1, 0, 0, 1, 0 }, nodes(net, kMeans), 0);
  }

  @Test
  void powerIterationsConvergeOnCyclesAndWithDanglingNodes() {
    // a directed triangle is periodic; every node gets the same share
    double x = 1 / Math.sqrt(3);
    // Each entry is 1/sqrt 3, so the vector has Euclidean length 1: 3 times 1/3 is 1.
    assertArrayEquals(new double[] { x, x, x }, nodes(network(true, 3, 0, 1, 1, 2, 2, 0),
        new EigenvectorBasedCentrality(EigenvectorCentralityType.EIGENVECTOR)), 1e-9);
    // a -> b: b is stuck and jumps anywhere, so p_a = .15/2 + .85 p_b/2
    double[] p = nodes(network(true, 2, 0, 1), new EigenvectorBasedCentrality(EigenvectorCentralityType.PAGERANK));
    assertEquals(1, p[0] + p[1], 1e-9);
    // With p_b = 1 - p_a this gives 1.425 p_a = .5, so p_a is about .351 and p_b about .649.
    assertEquals(.075 + .425 * p[1], p[0], 1e-9);
    // hubs point at authorities
    assertArrayEquals(new double[] { 1, 0, 0 }, nodes(network(true, 3, 0, 1, 0, 2), hub()), 1e-9);
  }

  private static EigenvectorBasedCentrality hub() {
    // Standardized, a, the only node with out-links, scores 1 while b and c, which point nowhere,
    // score 0.
    EigenvectorBasedCentrality hub = new EigenvectorBasedCentrality(EigenvectorCentralityType.HUB);
    hub.setStandardize(true);
    return hub;
  }
}
