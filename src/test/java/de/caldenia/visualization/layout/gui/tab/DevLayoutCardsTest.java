package de.caldenia.visualization.layout.gui.tab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.DefaultMediator;
import de.caldenia.base.Network;
import de.caldenia.base.SimpleMediator;
import de.caldenia.gui.tabs.AbstractAlgorithmCard;
import de.caldenia.gui.tabs.CaldeniaOptionItem;
import de.caldenia.gui.tabs.DropdownChooseCard;
import de.caldenia.gui.tabs.TopLevelTab;
import de.caldenia.gui.util.NodeAttributeComboBox;
import de.caldenia.temporary.SameNodeEdgeBundling;
import de.caldenia.temporary.SameNodeEdgeBundling1Working;
import de.caldenia.analysis.centrality.SimmelianBackboneQuadrilateral;
import de.caldenia.analysis.centrality.SimmelianBackboneQuadrilateralFast2;
import de.caldenia.rconsole.ProgramWindow;
import de.caldenia.visualization.layout.AsymmetricHierarchy;
import de.caldenia.visualization.layout.ClusterLayouter;
import de.caldenia.visualization.layout.MDSLayouter;
import de.caldenia.visualization.layout.VoronoiDiagramClusterBusting;
import de.caldenia.visualization.layout.WPCAMDSLayouter;
import de.caldenia.visualization.layout.backbone.BackboneLayout;
import de.caldenia.visualization.layout.backbone.BackboneLayoutBundling;
import de.caldenia.visualization.layout.backboneDevel.SimBack;
import de.caldenia.visualization.layout.backboneDevel.SimBackJaccard;
import de.caldenia.visualization.layout.genealogy.GenMultiStageLayouter;
import de.caldenia.visualization.layout.stress.TreeCutMDSLayouter;
import de.caldenia.visualization.layout.stress.sparse.SparseStressLayouter;
import de.caldenia.visualization.layout.stress.sparse.recursive.RecursiveKSPCard;
import de.caldenia.visualization.layout.upwardPlanarity.UpwardPlanarityCard;
import de.caldenia.visualization.layout.edgebundling.spiral.SpiralEdgeBundling;
import de.caldenia.visualization.layout.edgebundling.spiral.SpiralEdgeRealizer;

import java.awt.GraphicsEnvironment;
import java.io.StringWriter;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Development-mode layouts: each card in a layout tab, run headless on small networks.
 */
class DevLayoutCardsTest {

  private SimpleMediator mediator;

  /** the nodes network(...) created, in order */
  private q[] v;

  @BeforeEach
  void setUp() {
    mediator = new SimpleMediator();
  }

  /** runs card on the active network through a tab as the window would. */
  private void apply(AbstractAlgorithmCard card) {
    show(card).getApplyButton().doClick();
  }

  /** the card in a layout tab that is shown. */
  private TopLevelTab show(AbstractAlgorithmCard card) {
    DropdownChooseCard root = new DropdownChooseCard("layout", "layout");
    root.addCards(card);
    TopLevelTab tab = new TopLevelTab(mediator, root, true);
    tab.becomesVisible();
    return tab;
  }

  /** a star: a hub at the origin with n leaves on a half circle of radius 200. */
  private Network star(int n) {
    Network net = mediator.createNetwork();
    bt g = net.getGraph2D();
    q hub = g.createNode();
    g.getRealizer(hub).setCenter(0, 0);
    for (int i = 0; i < n; i++) {
      q leaf = g.createNode();
      double a = Math.PI * i / (n - 1);
      g.getRealizer(leaf).setCenter(200 * Math.cos(a), 200 * Math.sin(a));
      net.createEdge(hub, leaf, false);
    }
    mediator.setActiveNetwork(net);
    return net;
  }

  @Test
  void linkBundlingRoutesEveryLinkOfAHubThroughControlPoints() {
    Network net = star(6);
    apply(new EdgeBundlingCard("link bundling", mediator, new SameNodeEdgeBundling(), "same node edge bundling"));
    for (d e : net.getGraph2D().getEdgeArray()) {
      assertEquals(4, net.getGraph2D().getRealizer(e).bendCount());
    }
  }

  @Test
  void workingLinkBundlingKeepsTheLabelsOfTheLinks() {
    Network net = star(4); // the hub is node 0
    for (d e : net.getGraph2D().getEdgeArray()) {
      net.getGraph2D().getRealizer(e).setLabelText("to " + e.d().d());
    }
    apply(new EdgeBundlingCard("link bundling", mediator, new SameNodeEdgeBundling1Working(), "same node edge bundling"));
    for (d e : net.getGraph2D().getEdgeArray()) {
      assertEquals("to " + e.d().d(), net.getGraph2D().getRealizer(e).getLabelText());
    }
  }

  @Test
  void spiralBundlingLetsNearLinksOfAHubBranchOffASpiral() {
    Network net = star(6);
    apply(new SpiralEdgeBundlingCard("spiral link bundling", mediator, new SpiralEdgeBundling()));
    bt g = net.getGraph2D();
    int trailed = 0;
    for (d e : g.getEdgeArray()) {
      SpiralEdgeRealizer r = (SpiralEdgeRealizer) g.getRealizer(e);
      trailed += r.getSpiral().isTrailed() ? 1 : 0;
      java.util.List<java.awt.geom.Point2D> path = r.pathPoints();
      // every path, also a branching one, runs from the hub into its leaf
      assertEquals(0, path.get(0).distance(0, 0), 1e-6);
      assertEquals(0, path.get(path.size() - 1).distance(g.getCenterX(e.d()), g.getCenterY(e.d())), 1e-3);
    }
    assertTrue(trailed > 0 && trailed < 6, "trailed " + trailed);
  }

  @Test
  void spiralBundlingDrawsEachOfThreeSeparateLinksAsASpiral() {
    Network net = network(6, false, new int[][] { { 0, 1 }, { 2, 3 }, { 4, 5 } });
    bt g = net.getGraph2D();
    for (int i = 0; i < 6; i++) {
      g.setCenter(v[i], 200 * (i % 2), 100 * (i / 2));
    }
    apply(new SpiralEdgeBundlingCard("spiral link bundling", mediator, new SpiralEdgeBundling()));
    for (d e : g.getEdgeArray()) {
      assertTrue(g.getRealizer(e) instanceof SpiralEdgeRealizer, net.getName(e.c()) + "-" + net.getName(e.d()));
    }
  }

  /** a network of the given links between nodes 0..n-1, all at the origin. */
  private Network network(int n, boolean directed, int[][] links) {
    Network net = mediator.createNetwork();
    v = new q[n];
    for (int i = 0; i < n; i++) {
      v[i] = net.getGraph2D().createNode();
    }
    for (int[] l : links) {
      net.createEdge(v[l[0]], v[l[1]], directed);
    }
    mediator.setActiveNetwork(net);
    return net;
  }

  @Test
  void genealogyLayoutPutsParentsInRowsAboveTheirChildrenAndBendsLongLinks() {
    // parents 0, 1 of 2; 2 and 3 parents of 4; 0 also linked to 4 across two generations
    Network net = network(5, true, new int[][] { { 0, 2 }, { 1, 2 }, { 2, 4 }, { 3, 4 }, { 0, 4 } });
    apply(new GenMultiStageAlgorithmCard("genealogy multiStageLayout", mediator, new GenMultiStageLayouter()));
    bt g = net.getGraph2D();
    assertEquals(5, g.N());
    java.util.List<q> nodes = java.util.Arrays.asList(v);
    // "reverse edge direction" (default) lays out from the children: every link points one or
    // two rows up, the long one bends in the middle row
    for (d e : g.getEdgeArray()) {
      double rows = (g.getCenterY(e.c()) - g.getCenterY(e.d())) / 300;
      assertEquals(nodes.indexOf(e.c()) == 0 && nodes.indexOf(e.d()) == 4 ? 2 : 1, rows, 1e-9);
      assertEquals(rows - 1, g.getRealizer(e).bendCount());
    }
    assertTrue(Math.abs(g.getCenterX(v[2]) - g.getCenterX(v[3])) >= 60);
    assertTrue(Math.abs(g.getCenterX(v[0]) - g.getCenterX(v[1])) >= 60);
  }

  @Test
  void genealogyLayoutDrawsThreeGenerationsThatCanBeUncrossedWithoutCrossings() {
    // rows 0-2, 3-5 and 6-8; every link joins two neighbouring rows
    Network net = network(9, true, new int[][] { { 0, 3 }, { 1, 4 }, { 2, 4 }, { 3, 7 }, { 4, 6 }, { 5, 6 }, { 5, 7 } });
    apply(new GenMultiStageAlgorithmCard("genealogy multiStageLayout", mediator, new GenMultiStageLayouter()));
    bt g = net.getGraph2D();
    d[] links = g.getEdgeArray();
    for (int i = 0; i < links.length; i++) {
      for (int j = i + 1; j < links.length; j++) {
        d e = links[i];
        d f = links[j];
        if (g.getCenterY(e.c()) == g.getCenterY(f.c())) {
          double s = (g.getCenterX(e.c()) - g.getCenterX(f.c())) * (g.getCenterX(e.d()) - g.getCenterX(f.d()));
          assertTrue(s >= 0, indexOf(e.c()) + "-" + indexOf(e.d()) + " crosses " + indexOf(f.c()) + "-" + indexOf(f.d()));
        }
      }
    }
  }

  private double minDistance(bt g) {
    double min = Double.MAX_VALUE;
    for (int i = 0; i < v.length; i++) {
      for (int j = i + 1; j < v.length; j++) {
        min = Math.min(min, g.getCenter(v[i]).a(g.getCenter(v[j])));
      }
    }
    return min;
  }

  @Test
  void voronoiClusterBustingSpreadsAClumpOverTheRectangle() {
    Network net = network(9, false, new int[][] { { 0, 1 } });
    bt g = net.getGraph2D();
    for (int i = 0; i < 9; i++) {
      g.setCenter(v[i], 3 * (i % 3) + i * 0.1, 3 * (i / 3));
    }
    apply(new VoronoiDiagramClusterBustingLayoutCard("voronoi diagram cluster busting", mediator, new VoronoiDiagramClusterBusting()));
    // the box around the clump plus 150 on each side is about 337 wide: nine cells of about 112
    assertTrue(minDistance(g) > 100, "closest pair " + minDistance(g));
  }

  @Test
  void upwardPlanarityTellsTheGridFromTheOctahedron() throws Exception {
    // links go from the lower to the higher number; the card appends one line per test to
    // resultate.csv in the working directory (6th column: upward planar)
    java.nio.file.Path csv = java.nio.file.Paths.get("resultate.csv");
    assertTrue(!java.nio.file.Files.exists(csv), "resultate.csv is in the way");
    try {
      // a 3x3 grid with diagonals: upward planar
      network(9, true, new int[][] { { 0, 1 }, { 1, 2 }, { 3, 4 }, { 4, 5 }, { 6, 7 }, { 7, 8 }, { 0, 3 }, { 3, 6 },
          { 1, 4 }, { 4, 7 }, { 2, 5 }, { 5, 8 }, { 0, 4 }, { 4, 8 }, { 2, 4 }, { 4, 6 } });
      apply(new UpwardPlanarityCard("upward planarity", mediator));
      // an octahedron from pole 0 to pole 5: planar, one source, one sink, but no face holds both
      network(6, true, new int[][] { { 0, 1 }, { 0, 2 }, { 0, 3 }, { 0, 4 }, { 1, 5 }, { 2, 5 }, { 3, 5 }, { 4, 5 },
          { 1, 2 }, { 2, 3 }, { 3, 4 }, { 1, 4 } });
      apply(new UpwardPlanarityCard("upward planarity", mediator));
      java.util.List<String> rows = java.nio.file.Files.readAllLines(csv);
      assertEquals("true", rows.get(0).split(";")[5]);
      assertEquals("false", rows.get(1).split(";")[5]);
    } finally {
      java.nio.file.Files.deleteIfExists(csv);
    }
  }

  @Test
  void upwardPlanarityTakesASingleNode() {
    network(1, true, new int[0][]);
    StringWriter log = new StringWriter();
    WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
    Logger.getRootLogger().addAppender(appender);
    try {
      apply(new UpwardPlanarityCard("upward planarity", mediator));
    } finally {
      Logger.getRootLogger().removeAppender(appender);
    }
    assertTrue(!log.toString().contains("ERROR"), log.toString());
  }

  /** a path of 5 (nodes 0..4) and a cycle of 6 (nodes 5..10), all nodes at the origin. */
  private Network pathAndCycle() {
    return network(11, false, new int[][] { { 0, 1 }, { 1, 2 }, { 2, 3 }, { 3, 4 }, { 5, 6 }, { 6, 7 }, { 7, 8 },
        { 8, 9 }, { 9, 10 }, { 10, 5 } });
  }

  private double dist(bt g, int i, int j) {
    return g.getCenter(v[i]).a(g.getCenter(v[j]));
  }

  /** path of 5 straight with links of equal length, cycle of 6 round with all nodes as far from its centre */
  private void assertPathStraightAndCycleRound(bt g) {
    double link = dist(g, 0, 1);
    assertEquals(4 * link, dist(g, 0, 4), 0.02 * link);
    double cx = 0, cy = 0;
    for (int i = 5; i < 11; i++) {
      cx += g.getCenterX(v[i]) / 6;
      cy += g.getCenterY(v[i]) / 6;
    }
    double r = g.getCenter(v[5]).a(new org.calderio.graphml.i.t(cx, cy));
    for (int i = 5; i < 11; i++) {
      assertEquals(r, g.getCenter(v[i]).a(new org.calderio.graphml.i.t(cx, cy)), 0.1 * r);
    }
  }

  @Test
  void fancySparseStressDrawsAPathStraightAndACycleWithEvenLinks() {
    Network net = pathAndCycle();
    apply(new FancySparseStressCard("fancy sparse stress", mediator));
    bt g = net.getGraph2D();
    assertEquals(800, dist(g, 0, 4), 1); // links of 200 on a line
    // the sparse terms only keep the cycle's links about equal (here 211 to 227)
    for (int i = 5; i < 11; i++) {
      assertEquals(215, dist(g, i, i == 10 ? 5 : i + 1), 20);
    }
  }

  @Test
  void fancySparseStressWithTwoPivotsOnTheConvexHullDrawsAPathStraight() {
    Network net = network(5, false, new int[][] { { 0, 1 }, { 1, 2 }, { 2, 3 }, { 3, 4 } });
    bt g = net.getGraph2D();
    for (int i = 0; i < 5; i++) {
      g.setCenter(v[i], 100 * i, 60 * (i % 2));
    }
    FancySparseStressCard card = new FancySparseStressCard("fancy sparse stress", mediator);
    option(card, "initialize with mds").setValue(false);
    option(card, "pivot style").setValue(SparseStressLayouter.PIVOT_STYLE.CONVEX_HULL);
    option(card, "number of clusters").setValue(2);
    apply(card);
    assertEquals(800, dist(g, 0, 4), 10);
  }

  @Test
  void fancySparseStressOnTheConvexHullEndsWhenNodesShareTheLeftmostPlaces() {
    // a path; three nodes stand on the lowest leftmost point, one above them
    Network net = network(5, false, new int[][] { { 1, 3 }, { 3, 4 }, { 4, 2 }, { 2, 0 } });
    bt g = net.getGraph2D();
    double[][] at = { { 200, 200 }, { 0, 0 }, { 0, 200 }, { 0, 0 }, { 0, 0 } };
    for (int i = 0; i < 5; i++) {
      g.setCenter(v[i], at[i][0], at[i][1]);
    }
    FancySparseStressCard card = new FancySparseStressCard("fancy sparse stress", mediator);
    option(card, "initialize with mds").setValue(false);
    option(card, "pivot style").setValue(SparseStressLayouter.PIVOT_STYLE.CONVEX_HULL);
    option(card, "number of clusters").setValue(3);
    assertTimeoutPreemptively(Duration.ofSeconds(10), () -> apply(card));
    assertEquals(800, dist(g, 1, 0), 10);
  }

  @Test
  void fancySparseStressTakesThePivotsOfASmallComponentFromIt() {
    // a path of 30 (nodes 0..29) and a cycle of 8 (30..37), from scattered places
    int[][] links = new int[37][];
    for (int i = 0; i < 29; i++) {
      links[i] = new int[] { i, i + 1 };
    }
    for (int i = 0; i < 8; i++) {
      links[29 + i] = new int[] { 30 + i, 30 + (i + 1) % 8 };
    }
    Network net = network(38, false, links);
    bt g = net.getGraph2D();
    java.util.Random random = new java.util.Random(1);
    for (int i = 0; i < 38; i++) {
      g.setCenter(v[i], random.nextDouble() * 400, random.nextDouble() * 400);
    }
    FancySparseStressCard card = new FancySparseStressCard("fancy sparse stress", mediator);
    option(card, "initialize with mds").setValue(false);
    apply(card);
    // with all its nodes as pivots the cycle is round: opposite nodes equally far apart
    for (int i = 30; i < 34; i++) {
      assertEquals(dist(g, 30, 34), dist(g, i, i + 4), 1);
    }
  }

  @Test
  void quickLayoutDrawsAPathStraightAndACycleRound() {
    Network net = pathAndCycle();
    apply(new QuickLayoutCard("quick layout", mediator));
    assertPathStraightAndCycleRound(net.getGraph2D());
  }

  @Test
  void latticeLayoutDrawsTheDivisorsOf12FromBottomToTopWithRanksApart() {
    // 1, 2, 3, 4, 6, 12, each linked to its multiples by a prime
    Network net = network(6, true, new int[][] { { 0, 1 }, { 0, 2 }, { 1, 3 }, { 1, 4 }, { 2, 4 }, { 3, 5 }, { 4, 5 } });
    apply(new LatticeLayoutCard(mediator));
    bt g = net.getGraph2D();
    assertEquals(0, g.getCenterY(v[0]), 1e-9);
    assertEquals(1000, g.getCenterY(v[5]), 1e-9);
    for (d e : g.getEdgeArray()) {
      assertTrue(g.getCenterY(e.d()) > g.getCenterY(e.c()));
    }
    assertTrue(Math.abs(g.getCenterX(v[1]) - g.getCenterX(v[2])) > 100);
    assertTrue(Math.abs(g.getCenterX(v[3]) - g.getCenterX(v[4])) > 100);
  }

  /** two cliques of 5 (nodes 0-4, 5-9) joined by the links 0-5, 1-6, 2-7. */
  private Network twoCliques() {
    java.util.List<int[]> links = new java.util.ArrayList<int[]>();
    for (int c = 0; c < 10; c += 5) {
      for (int i = c; i < c + 5; i++) {
        for (int j = i + 1; j < c + 5; j++) {
          links.add(new int[] { i, j });
        }
      }
    }
    links.addAll(List.of(new int[] { 0, 5 }, new int[] { 1, 6 }, new int[] { 2, 7 }));
    return network(10, false, links.toArray(new int[0][]));
  }

  @Test
  void simbackLaysOutTheTwoCliquesApartByTheRedundancyOfTheirLinks() {
    Network net = twoCliques();
    apply(new SimBackControl("Simback layout", mediator, new SimBack()));
    bt g = net.getGraph2D();
    assertEquals(23, g.E()); // weak links are only hidden while the backbone is laid out
    AttributeInterface redundancy = (AttributeInterface) net.getEdgeAttributeManager().getAttribute("redundancy");
    // uniform strength: links ranked by their triangles (3 in a clique, none between); a clique
    // link shares its 4 best neighbours (itself counted, "identified"), a link between shares 1
    for (d e : g.getEdgeArray()) {
      boolean within = (indexOf(e.c()) < 5) == (indexOf(e.d()) < 5);
      assertEquals(within ? 4 : 1, redundancy.getDouble(e), 1e-9);
    }
    for (int i = 0; i < 5; i++) {
      for (int j = 5; j < 10; j++) {
        assertTrue(Math.signum(g.getCenterX(v[i]) - g.getCenterX(v[j])) == Math.signum(g.getCenterX(v[0]) - g.getCenterX(v[5])));
      }
    }
  }

  @Test
  void backboneJaccardWithoutLinkStrengthIsReportedNotRun() {
    Network net = twoCliques();
    StringWriter log = new StringWriter();
    WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
    Logger.getRootLogger().addAppender(appender);
    try {
      apply(new SimBackControl("backbone Jaccard", mediator, new SimBackJaccard()));
    } finally {
      Logger.getRootLogger().removeAppender(appender);
    }
    assertTrue(log.toString().contains("backbone Jaccard needs a link strength attribute"), log.toString());
    assertNull(net.getEdgeAttributeManager().getAttribute("redundancy"));
  }

  /** runs a parameterised, conditioned SimBack with max ranking 1 on the given link strengths. */
  private AttributeInterface simBack(Network net, double[] strength, boolean removeEdges) {
    AttributeInterface w = (AttributeInterface) net.getEdgeAttributeManager().createAttribute("w", AttributeType.Decimal);
    d[] links = net.getGraph2D().getEdgeArray();
    for (int i = 0; i < links.length; i++) {
      w.setDouble(links[i], strength[i]);
    }
    SimBack simBack = new SimBack(true, true, removeEdges, false, false, false, true);
    simBack.setEdgeWeight(w);
    simBack.setMaxRanking(1);
    simBack.setRestricted(true);
    simBack.setUseEgoAsAlter(true);
    simBack.setApproxUnionMst(false);
    simBack.doLayout(net);
    return (AttributeInterface) net.getEdgeAttributeManager().getAttribute("redundancy");
  }

  @Test
  void simbackScoresALinkThatOneOfItsNodesRanksFirst() {
    // node 2 ranks its link to 0 first, node 0 ranks it second
    Network net = network(4, false, new int[][] { { 0, 1 }, { 0, 2 }, { 2, 3 } });
    AttributeInterface redundancy = simBack(net, new double[] { 9, 5, 3 }, false);
    for (d e : net.getGraph2D().getEdgeArray()) {
      assertTrue(Double.isFinite(redundancy.getDouble(e)), indexOf(e.c()) + "-" + indexOf(e.d()));
    }
  }

  @Test
  void simbackMeanThresholdLeavesOutTheLinksThatNoNodeRanksHighEnough() {
    // both ends rank the link 0-2 second, so it gets no score; it closes a cycle and is weak
    Network net = network(3, false, new int[][] { { 0, 1 }, { 2, 1 }, { 0, 2 } });
    simBack(net, new double[] { 9, 9, 1 }, true);
    assertEquals(2, net.getGraph2D().E());
    assertNull(v[0].c(v[2]));
  }

  @Test
  void backboneJaccardRanksTheLinksByTheirStrength() {
    // both ends rank the link 0-2 second by strength, so with max ranking 1 it gets no score
    Network net = network(3, false, new int[][] { { 0, 1 }, { 2, 1 }, { 0, 2 } });
    AttributeInterface w = (AttributeInterface) net.getEdgeAttributeManager().createAttribute("w", AttributeType.Decimal);
    d[] links = net.getGraph2D().getEdgeArray();
    double[] strength = { 9, 9, 1 };
    for (int i = 0; i < links.length; i++) {
      w.setDouble(links[i], strength[i]);
    }
    SimBackJaccard jaccard = new SimBackJaccard(true, true, false, false, false, false, true);
    jaccard.setEdgeWeight(w);
    jaccard.setMaxRanking(1);
    jaccard.setRestricted(true);
    jaccard.setApproxUnionMst(false);
    jaccard.doLayout(net);
    AttributeInterface redundancy = (AttributeInterface) net.getEdgeAttributeManager().getAttribute("redundancy");
    assertEquals(Double.NEGATIVE_INFINITY, redundancy.getDouble(links[2]));
    assertEquals(1.0 / 3, redundancy.getDouble(links[0]), 1e-9); // shares 2 of the nodes 0, 1, 2
  }

  private int indexOf(q node) {
    return Arrays.asList(v).indexOf(node);
  }

  @Test
  void newMdsDrawsAPathStraightAndACycleRound() {
    Network net = pathAndCycle();
    apply(new NewMDSCard("New MDS TEST", mediator, new MDSLayouter()));
    assertPathStraightAndCycleRound(net.getGraph2D());
    assertEquals(200, dist(net.getGraph2D(), 0, 1), 1e-6);
  }

  @Test
  void wpcaMdsDrawsAPathStraightAndACycleRound() {
    Network net = pathAndCycle();
    apply(new WPCAMDSCard("WPCAMDS", mediator, new WPCAMDSLayouter()));
    bt g = net.getGraph2D();
    assertPathStraightAndCycleRound(net.getGraph2D());
  }

  @Test
  void treeCutMdsDrawsTheCycleByMdsAndItsTreesOutwards() {
    // the cycle of 6 (0-5); a path 6-7 hangs off 0, the leaves 8, 9 off 3
    Network net = network(10, false, new int[][] { { 0, 1 }, { 1, 2 }, { 2, 3 }, { 3, 4 }, { 4, 5 }, { 5, 0 },
        { 0, 6 }, { 6, 7 }, { 3, 8 }, { 3, 9 } });
    apply(new TreeCutMDSCard("tree cut mds", mediator, new TreeCutMDSLayouter()));
    bt g = net.getGraph2D();
    org.calderio.graphml.i.t centre = new org.calderio.graphml.i.t(0, 0);
    for (int i = 0; i < 6; i++) {
      centre = new org.calderio.graphml.i.t(centre.a + g.getCenterX(v[i]) / 6, centre.b + g.getCenterY(v[i]) / 6);
    }
    for (int i = 0; i < 6; i++) {
      assertEquals(283, g.getCenter(v[i]).a(centre), 1); // as the MDS of the cycle alone
    }
    int[][] hanging = { { 6, 0 }, { 7, 6 }, { 8, 3 }, { 9, 3 } };
    for (int[] h : hanging) {
      assertEquals(200, dist(g, h[0], h[1]), 1e-6);
      assertTrue(g.getCenter(v[h[0]]).a(centre) > g.getCenter(v[h[1]]).a(centre) + 100);
    }
  }

  /** the option item of the card with the given label. */
  private static CaldeniaOptionItem option(AbstractAlgorithmCard card, String label) {
    card.getParameterPanel();
    for (Map.Entry<?, ?> o : ((Map<?, ?>) card.getOptionsMap()).entrySet()) {
      if (o.getValue().equals(label)) {
        return (CaldeniaOptionItem) o.getKey();
      }
    }
    throw new AssertionError("no option " + label);
  }

  @Test
  void clusterLayoutKeepsTheClustersApart() {
    Network net = twoCliques();
    AttributeInterface cluster = (AttributeInterface) net.getNodeAttributeManager().createAttribute("cluster", AttributeType.Text);
    for (int i = 0; i < 10; i++) {
      cluster.set(v[i], i < 5 ? "a" : "b");
    }
    ClusterLayoutCard card = new ClusterLayoutCard("cluster layout", mediator, new ClusterLayouter());
    TopLevelTab tab = show(card);
    ((NodeAttributeComboBox) option(card, "clusters")).setValue("cluster");
    tab.getApplyButton().doClick();
    bt g = net.getGraph2D();
    double within = 0;
    double between = Double.MAX_VALUE;
    for (int i = 0; i < 10; i++) {
      for (int j = i + 1; j < 10; j++) {
        if ((i < 5) == (j < 5)) {
          within = Math.max(within, dist(g, i, j));
        } else {
          between = Math.min(between, dist(g, i, j));
        }
      }
    }
    // each clique is a pentagon of diagonal 200, its circle about 141 including the node; the
    // circles stand half a link length apart
    assertTrue(between > 100, "between " + between);
    assertTrue(within < 210, "within " + within);
  }

  /** two K4 (0-3, 4-7) with the links 0-4, 2-4 (on the triangle 0-2-4) and 1-5 between them. */
  private Network twoK4() {
    return network(8, false, new int[][] { { 0, 1 }, { 0, 2 }, { 0, 3 }, { 1, 2 }, { 1, 3 }, { 2, 3 }, { 4, 5 }, { 4, 6 },
        { 4, 7 }, { 5, 6 }, { 5, 7 }, { 6, 7 }, { 0, 4 }, { 2, 4 }, { 1, 5 } });
  }

  @Test
  void backboneBundlingRoutesTheOtherLinksAlongBackbonePaths() {
    Network net = twoK4();
    apply(new BackboneLayoutControl("backbone layout bundling", mediator, new BackboneLayoutBundling()));
    bt g = net.getGraph2D();
    AttributeInterface backbone = (AttributeInterface) net.getEdgeAttributeManager().getAttribute("backbone");
    int bundled = 0;
    for (d e : g.getEdgeArray()) {
      if (backbone.getBool(e)) {
        assertEquals(0, g.getRealizer(e).bendCount());
        continue;
      }
      bundled++;
      // source, the nodes at the bends, target: each step a backbone link
      List<q> route = new java.util.ArrayList<q>(List.of(e.c()));
      for (int b = 0; b < g.getRealizer(e).bendCount(); b++) {
        org.calderio.graphml.P.x bend = g.getRealizer(e).getBend(b);
        route.add(Arrays.stream(v).filter(n -> g.getCenterX(n) == bend.getX() && g.getCenterY(n) == bend.getY()).findFirst().get());
      }
      route.add(e.d());
      for (int k = 1; k < route.size(); k++) {
        d step = route.get(k - 1).a(route.get(k)) != null ? route.get(k - 1).a(route.get(k)) : route.get(k).a(route.get(k - 1));
        assertTrue(backbone.getBool(step));
      }
      if (indexOf(e.c()) == 1 && indexOf(e.d()) == 5) {
        assertEquals(3, g.getRealizer(e).bendCount()); // 1-3-0-4-5 or 1-3-2-4-5
      }
    }
    assertTrue(bundled > 0);
  }

  @Test
  void fastQuadrilateralBackboneHasTheStrengthsOfThePairwiseCount() throws Exception {
    Network net = twoK4();
    apply(new BackboneLayoutControl("backbone layout fast", mediator, new BackboneLayout(new SimmelianBackboneQuadrilateralFast2())));
    AttributeInterface fast = (AttributeInterface) net.getEdgeAttributeManager().getAttribute("backbone_strength");
    SimmelianBackboneQuadrilateral pairwise = new SimmelianBackboneQuadrilateral();
    pairwise.setNetwork(net);
    pairwise.doAnalysis();
    pairwise.setToAttribute("pairwise");
    AttributeInterface expected = (AttributeInterface) net.getEdgeAttributeManager().getAttribute("pairwise");
    for (d e : net.getGraph2D().getEdgeArray()) {
      assertEquals(expected.getDouble(e), fast.getDouble(e), 1e-12);
    }
  }

  private static void directedCycle(Network net, q[] cycle) {
    for (int i = 0; i < cycle.length; i++) {
      cycle[i] = net.getGraph2D().createNode();
    }
    for (int i = 0; i < cycle.length; i++) {
      net.createEdge(cycle[i], cycle[(i + 1) % cycle.length], true);
    }
  }

  @Test
  void asymmetricHierarchyPutsADirectedCycleOnACircleInItsOrder() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
    DefaultMediator app = ProgramWindow.start(); // the layout reads the window's view
    Network[] net = new Network[1];
    q[] cycle = new q[5];
    AsymmetricHierarchyControl card = new AsymmetricHierarchyControl("Asymmetric hierarchy", app, new AsymmetricHierarchy());
    SwingUtilities.invokeAndWait(() -> {
      app.getWindow().doNew();
      net[0] = app.getActiveNetwork();
      directedCycle(net[0], cycle);
      DropdownChooseCard root = new DropdownChooseCard("layout", "layout");
      root.addCards(card);
      TopLevelTab tab = new TopLevelTab(app, root, true);
      tab.becomesVisible();
      tab.getApplyButton().doClick();
    });
    bt g = net[0].getGraph2D();
    // the skew-symmetric matrix of a directed cycle is circulant: its leading singular vectors
    // put the nodes on a circle around the origin, one fifth of a turn apart, in cycle order
    double r = Math.hypot(g.getCenterX(cycle[0]), g.getCenterY(cycle[0]));
    assertTrue(r > 1);
    for (int i = 0; i < 5; i++) {
      assertEquals(r, Math.hypot(g.getCenterX(cycle[i]), g.getCenterY(cycle[i])), 1e-6 * r);
      assertEquals(2 * r * Math.sin(Math.PI / 5), g.getCenter(cycle[i]).a(g.getCenter(cycle[(i + 1) % 5])), 1e-6 * r);
    }
    // a single node is left where it is
    q[] node = new q[1];
    SwingUtilities.invokeAndWait(() -> {
      app.getWindow().doNew();
      node[0] = app.getActiveNetwork().getGraph2D().createNode();
      app.getActiveNetwork().getGraph2D().setCenter(node[0], 30, 40);
      option(card, "layout type").setValue(AsymmetricHierarchy.LayoutType.VERTICAL);
      assertTrue(card.doRun());
    });
    assertEquals(30, app.getActiveNetwork().getGraph2D().getCenterX(node[0]));
    assertEquals(40, app.getActiveNetwork().getGraph2D().getCenterY(node[0]));
    SwingUtilities.invokeAndWait(() -> app.getWindow().dispose());
  }

  @Test
  void verticalAsymmetricHierarchyCutsADirectedCycleOpen() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
    DefaultMediator app = ProgramWindow.start(); // the layout reads the window's view
    Network[] net = new Network[1];
    q[] cycle = new q[5];
    SwingUtilities.invokeAndWait(() -> {
      app.getWindow().doNew();
      net[0] = app.getActiveNetwork();
      directedCycle(net[0], cycle);
      AsymmetricHierarchy layout = new AsymmetricHierarchy();
      layout.setNetwork(net[0]);
      layout.setMode(AsymmetricHierarchy.LayoutType.VERTICAL);
      layout.setDrawBG(false);
      layout.doMainLayout();
    });
    bt g = net[0].getGraph2D();
    // every ray from the centre crosses the cycle, so it is cut at the first mid-angle: the five
    // nodes lie one fifth of a turn apart on one side of the cut
    double[] ys = new double[5];
    for (int i = 0; i < 5; i++) {
      ys[i] = g.getCenterY(cycle[i]);
    }
    Arrays.sort(ys);
    for (int i = 1; i < 5; i++) {
      assertEquals(500 * 2 * Math.PI / 5, ys[i] - ys[i - 1], 1e-6);
    }
    SwingUtilities.invokeAndWait(() -> app.getWindow().dispose());
  }

  @Test
  void recursiveKspGroupsTheNetworkAroundCentresLevelByLevel() {
    Network net = twoCliques();
    RecursiveKSPCard card = new RecursiveKSPCard(mediator);
    StringWriter log = new StringWriter();
    WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
    Logger.getRootLogger().addAppender(appender);
    try {
      apply(card); // the link lengths must be a decimal link attribute: there is none yet
    } finally {
      Logger.getRootLogger().removeAppender(appender);
    }
    assertTrue(log.toString().contains("some options have no valid value: link length"), log.toString());
    assertEquals(10, net.getGraph2D().N());

    AttributeInterface length = (AttributeInterface) net.getEdgeAttributeManager().createAttribute("length", AttributeType.Decimal);
    for (d e : net.getGraph2D().getEdgeArray()) {
      length.setDouble(e, 1);
    }
    apply(card); // random centres, 2 per part, 3 levels
    // each part with more than one node is split around 2 centres into 2 groups, inside each
    // group again, 3 levels deep: a group holds 2 groups or only nodes
    org.calderio.graphml.Q.u hierarchy = net.getGraph2D().getHierarchyManager();
    java.util.Map<q, List<q>> children = new java.util.HashMap<q, List<q>>();
    int deepest = 0;
    for (q n : net.getGraph2D().getNodeArray()) {
      children.computeIfAbsent(hierarchy.getParentNode(n), k -> new java.util.ArrayList<q>()).add(n);
      int depth = 0;
      for (q p = hierarchy.getParentNode(n); p != null; p = hierarchy.getParentNode(p)) {
        depth++;
      }
      deepest = Math.max(deepest, hierarchy.l(n) ? deepest : depth);
      assertTrue(hierarchy.l(n) ? depth < 3 : depth > 0 && depth <= 3);
    }
    assertEquals(2, children.get(null).size());
    for (List<q> members : children.values()) {
      long groups = members.stream().filter(hierarchy::l).count();
      assertTrue(groups == 0 || groups == 2 && members.size() == 2, members.toString());
    }
    assertEquals(3, deepest);
  }
}
