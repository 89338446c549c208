/*
 * Runs the layout cards of a VisualizationCard inside a TopLevelTab, both set up fresh for each
 * test. network() builds a path or cycle with seeded random centres and a decimal "rank"
 * attribute. select() walks down the card tree by name and selects the card, option() and choose()
 * set its parameters through the options map, and the tab's apply button runs it. The tests then
 * measure node centres with bend(), unroundness() and distances. Collection layouts run through
 * doRun on a NetworkCollection. Error cases capture the log4j root logger to check that mistakes
 * are logged, not thrown.
 */
package de.caldenia.visualization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Network;
import de.caldenia.base.SimpleMediator;
import de.caldenia.gui.tabs.AbstractChooseCard;
import de.caldenia.gui.tabs.AbstractTabCard;
import de.caldenia.gui.tabs.TopLevelTab;

import java.awt.geom.Point2D;
import java.io.StringWriter;
import java.util.Random;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.q;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The layouts of the visualization tab as the window builds it (VisualizationCard in a
 * TopLevelTab), run headless on a path of 5 and a cycle of 6 that start at random places. Each
 * node has the value "rank" (path 1 2 3 2 1, cycle 3 2 1 3 2 1).
 */
class VisualizationCardTest {

  private SimpleMediator mediator;
  private VisualizationCard card;
  private TopLevelTab tab;

  @BeforeEach
  void setUp() {
    // Fresh mediator, card and tab for each test, so the networks of one test never reach another.
    mediator = new SimpleMediator();
    card = new VisualizationCard(mediator);
    tab = new TopLevelTab(mediator, card, true);
  }

  /** path (cycle false) or cycle of n nodes, randomly placed, with the values of rank. */
  private q[] network(int n, boolean cycle, double... rank) {
    // Each call adds another network to the mediator; tests that call it twice rely on the later
    // one being laid out.
    Network net = mediator.createNetwork();
    AttributeInterface r = (AttributeInterface) net.getNodeAttributeManager().createAttribute("rank",
        AttributeType.Decimal);
    // A new Random with the same seed on each call gives every network built here the same start
    // positions, each in [0, 300) on both axes.
    Random random = new Random(7);
    q[] v = new q[n];
    for (int i = 0; i < n; i++) {
      v[i] = net.getGraph2D().createNode();
      net.getGraph2D().setCenter(v[i], random.nextDouble() * 300, random.nextDouble() * 300);
      // rank needs at least n values, else the array index fails.
      r.set(v[i], rank[i]);
    }
    // A path gets n - 1 links; a cycle gets n, the last closing back through the modulo (n = 6, i
    // = 5 links 5 to 0).
    for (int i = 0; i < (cycle ? n : n - 1); i++) {
      net.createEdge(v[i], v[(i + 1) % n], false);
    }
    tab.becomesVisible();
    return v;
  }

  /** selects the node layout card of that path (below "layout", "node layout") */
  private de.caldenia.gui.tabs.AbstractAlgorithmCard select(String... path) {
    java.util.List<String> full = new java.util.ArrayList<String>(java.util.List.of("layout", "node layout"));
    full.addAll(java.util.List.of(path));
    return selectPath(full);
  }

  /**
   * Starting at the root card, each name must be a child of the current card, which must be an
   * AbstractChooseCard. A missing name fails with the names that exist. The parent is told of each
   * selection, and the last card must end up as the tab's selected algorithm card.
   */
  private de.caldenia.gui.tabs.AbstractAlgorithmCard selectPath(java.util.List<String> path) {
    AbstractTabCard c = card;
    for (String name : path) {
      AbstractChooseCard parent = (AbstractChooseCard) c;
      c = (AbstractTabCard) parent.getChildCards().get(name);
      assertTrue(c != null, name + " in " + parent.getChildCards().keySet());
      parent.selectionChanged(c);
    }
    assertEquals(c, tab.getSelectedAlgorithmCard());
    return (de.caldenia.gui.tabs.AbstractAlgorithmCard) c;
  }

  /** the option item of that label */
  private static de.caldenia.gui.tabs.CaldeniaOptionItem option(de.caldenia.gui.tabs.AbstractAlgorithmCard c, String label) {
    // The options map is read only after the parameter panel has been requested. A label that is
    // not found fails the test instead of being ignored.
    c.getParameterPanel();
    for (java.util.Map.Entry<?, ?> o : ((java.util.Map<?, ?>) c.getOptionsMap()).entrySet()) {
      if (o.getValue().equals(label)) {
        return (de.caldenia.gui.tabs.CaldeniaOptionItem) o.getKey();
      }
    }
    throw new AssertionError("no option " + label);
  }

  /** sets the attribute box of that label to the attribute of that name */
  private static void choose(de.caldenia.gui.tabs.AbstractAlgorithmCard c, String label, String attribute) {
    c.getParameterPanel();
    // Unlike option(), a label that is not found leaves the card unchanged without failing.
    for (java.util.Map.Entry<?, ?> o : ((java.util.Map<?, ?>) c.getOptionsMap()).entrySet()) {
      if (o.getValue().equals(label)) {
        ((de.caldenia.gui.util.AttributeStructureComboBox) o.getKey()).setValue(attribute);
      }
    }
  }

  private void applyNodeLayout(String... path) {
    select(path);
    tab.getApplyButton().doClick();
  }

  private Point2D p(q v) {
    bt g = (bt) v.e();
    // A new point with the current coordinates: later layout runs do not change it, so it can
    // serve as a "before" value.
    return new Point2D.Double(g.getCenterX(v), g.getCenterY(v));
  }

  /** the largest distance of a node from the line through the two ends, over the path's length */
  private double bend(q[] path) {
    Point2D a = p(path[0]);
    Point2D b = p(path[path.length - 1]);
    double worst = 0;
    for (q v : path) {
      worst = Math.max(worst, java.awt.geom.Line2D.ptLineDist(a.getX(), a.getY(), b.getX(), b.getY(),
          p(v).getX(), p(v).getY()));
    }
    // Largest distance from the line through the two ends, divided by the ends' distance: 0 for a
    // straight path, 0.1 when a node sits 40 off a line of length 400.
    return worst / a.distance(b);
  }

  /** the spread of the nodes' distances from their mean point, over the mean distance */
  private double unroundness(q[] cycle) {
    // First pass: the mean point, each coordinate summed already divided by the count.
    double cx = 0, cy = 0;
    for (q v : cycle) {
      cx += p(v).getX() / cycle.length;
      cy += p(v).getY() / cycle.length;
    }
    double[] r = new double[cycle.length];
    double mean = 0;
    for (int i = 0; i < cycle.length; i++) {
      r[i] = p(cycle[i]).distance(cx, cy);
      mean += r[i] / cycle.length;
    }
    double max = 0;
    for (double ri : r) {
      max = Math.max(max, Math.abs(ri - mean));
    }
    // Largest deviation of a node's distance from the mean distance, over that mean: 0 for a
    // regular hexagon, 0.1 if one node lies 10% farther out.
    return max / mean;
  }

  @Test
  void stressMinimizationDrawsThePathStraightAndTheCycleRound() {
    q[] path = network(5, false, 1, 2, 3, 2, 1);
    applyNodeLayout("stress minimization");
    assertTrue(bend(path) < 0.1, "bend " + bend(path));
    // every link about the link length, 200
    for (int i = 0; i < 4; i++) {
      // Neighbours along the path lie 200 apart, within 20.
      assertEquals(200, p(path[i]).distance(p(path[i + 1])), 20);
    }
    // A second network; the stress layout is applied to it and only it is measured.
    q[] cycle = network(6, true, 3, 2, 1, 3, 2, 1);
    applyNodeLayout("stress minimization");
    assertTrue(unroundness(cycle) < 0.05, "unroundness " + unroundness(cycle));
  }

  @Test
  void metricMDSKeepsTheGraphDistancesOfThePath() {
    q[] path = network(5, false, 1, 2, 3, 2, 1);
    applyNodeLayout("metric MDS");
    for (int i = 0; i < 5; i++) {
      for (int j = i + 1; j < 5; j++) {
        // Metric MDS keeps the graph distance times 200 within 1: nodes 0 and 3 are three links
        // apart, so 600.
        assertEquals(200 * (j - i), p(path[i]).distance(p(path[j])), 1);
      }
    }
  }

  @Test
  void metricMDSOfTwoComponentsKeepsTheLabelsAndTheOrderOfTheNodes() {
    q[] triangle = network(3, true, 1, 1, 1);
    bt g = (bt) triangle[0].e();
    Network net = mediator.getActiveNetwork();
    // The link gets two new nodes, so the graph has a triangle and a separate link, five nodes in
    // all.
    net.createEdge(g.createNode(), g.createNode(), false); // a second component: a link
    java.util.List<String> labels = new java.util.ArrayList<String>();
    for (q v : g.getNodeArray()) {
      g.getRealizer(v).setLabelText("n" + v.d()); // the label held in the realizer, as read from a file
      labels.add("n" + v.d());
    }
    // The node array is taken before the layout to check that the layout keeps the nodes and their
    // order.
    q[] order = g.getNodeArray();
    applyNodeLayout("metric MDS");
    assertEquals(java.util.List.of(order), java.util.List.of(g.getNodeArray()));
    for (q v : order) {
      // Each node is looked up in labels by the same d() value its label was built from.
      assertEquals(labels.get(v.d()), g.getRealizer(v).getLabelText());
    }
  }

  @Test
  void springEmbedderCircularAndRandomPlaceTheNodes() {
    q[] cycle = network(6, true, 3, 2, 1, 3, 2, 1);
    applyNodeLayout("circular");
    // The circular layout puts all nodes on one circle, so unroundness is essentially 0; the
    // spring embedder only needs to stay below 0.3.
    assertTrue(unroundness(cycle) < 1e-6, "unroundness " + unroundness(cycle));

    applyNodeLayout("spring embedder");
    assertTrue(unroundness(cycle) < 0.3, "unroundness " + unroundness(cycle));

    Point2D before = p(cycle[0]);
    applyNodeLayout("random");
    // before was taken before the random layout, so it shows that node 0 moved.
    assertTrue(!before.equals(p(cycle[0])));
  }

  @Test
  void radialLayoutPutsHighRanksNearTheCentre() {
    q[] path = network(5, false, 1, 2, 3, 2, 1);
    choose(select("centrality layout", "radial layout"), "centrality", "rank");
    applyNodeLayout("centrality layout", "radial layout");
    Point2D centre = p(path[2]);
    // path[2] has the highest rank, 3, and is the centre; rank 2 must lie nearer to it than rank
    // 1.
    assertTrue(p(path[1]).distance(centre) < p(path[0]).distance(centre));
    // its rings behind the network paint (the line colour comes from the settings)
    ((Network) mediator.getAllNetworks().get(0)).getVisualizationBGDrawable("centrality layout")
        .paint(new java.awt.image.BufferedImage(100, 100, java.awt.image.BufferedImage.TYPE_INT_RGB).createGraphics());
  }

  @Test
  void radialLayoutOfAllComponentsTogetherPlacesNodesWithoutLinks() {
    q[] path = network(5, false, 1, 2, 3, 2, 1);
    bt g = (bt) path[0].e();
    // All links are removed, leaving five nodes without links, laid out as one set once separate
    // components are switched off.
    for (org.calderio.graphml.h.d e : g.getEdgeArray()) {
      g.removeEdge(e);
    }
    de.caldenia.gui.tabs.AbstractAlgorithmCard c = select("centrality layout", "radial layout");
    choose(c, "centrality", "rank");
    option(c, "<html>layout components<br>separately</html>").setValue(false);
    tab.getApplyButton().doClick();
    for (q v : path) {
      // No coordinate may be NaN.
      assertTrue(!Double.isNaN(p(v).getX()) && !Double.isNaN(p(v).getY()), p(v).toString());
    }
  }

  @Test
  void statusLayoutPutsHigherRanksHigher() {
    q[] path = network(5, false, 1, 2, 3, 2, 1);
    choose(select("status layout"), "node value", "rank");
    tab.getApplyButton().doClick();
    // Equal ranks give equal y: nodes 0 and 4 (rank 1), and nodes 1 and 3 (rank 2).
    assertEquals(p(path[0]).getY(), p(path[4]).getY(), 1e-6);
    assertEquals(p(path[1]).getY(), p(path[3]).getY(), 1e-6);
    // Larger rank means smaller y: rank 3 above rank 2 above rank 1.
    assertTrue(p(path[2]).getY() < p(path[1]).getY() && p(path[1]).getY() < p(path[0]).getY());
  }

  @Test
  void statusLayoutWithoutANodeValueKeepsTheNodesInTheOrderOfTheirHeights() {
    q[] path = network(5, false, 1, 2, 3, 2, 1);
    Integer[] byHeight = { 0, 1, 2, 3, 4 };
    // Node indexes sorted by their random start y, to check that the layout keeps this vertical
    // order.
    java.util.Arrays.sort(byHeight, (a, b) -> Double.compare(p(path[a]).getY(), p(path[b]).getY()));
    applyNodeLayout("status layout"); // node value: uniform
    for (int i = 1; i < byHeight.length; i++) {
      // Strictly increasing y in the start order: the layout breaks no ties into equal heights.
      assertTrue(p(path[byHeight[i - 1]]).getY() < p(path[byHeight[i]]).getY());
    }
    assertTrue(((Network) mediator.getAllNetworks().get(0)).getVisualizationBGDrawable("Sugiyama") != null);
  }

  @Test
  void centralityLayoutPutsTheHighestRankInTheCentreOfTheRings() {
    q[] cycle = network(6, true, 3, 2, 1, 3, 2, 1);
    choose(select("centrality layout", "centrality layout"), "attribute", "rank");
    tab.getApplyButton().doClick();
    // cycle[0] and cycle[3] both have rank 3; the centre is taken as their midpoint.
    Point2D c = new Point2D.Double((p(cycle[0]).getX() + p(cycle[3]).getX()) / 2, (p(cycle[0]).getY() + p(cycle[3]).getY()) / 2);
    // rank 3 on the innermost ring, rank 1 on the outermost
    assertEquals(p(cycle[0]).distance(c), p(cycle[3]).distance(c), 1);
    assertTrue(p(cycle[0]).distance(c) < p(cycle[1]).distance(c) && p(cycle[1]).distance(c) < p(cycle[2]).distance(c));
  }

  @Test
  void treemapTilesTheAreaByWeight() {
    q[] path = network(5, false, 1, 2, 3, 2, 1);
    choose(select("treemap", "squarified"), "attribute", "rank");
    tab.getApplyButton().doClick();
    bt g = (bt) path[0].e();
    double area = 0;
    for (q v : path) {
      // Sum of the node box areas.
      area += g.getWidth(v) * g.getHeight(v);
    }
    // leaves share the 1024 x 768 root (less its border) in proportion 1:2:3:2:1
    double w0 = g.getWidth(path[0]) * g.getHeight(path[0]);
    double w2 = g.getWidth(path[2]) * g.getHeight(path[2]);
    // Rank 3 against rank 1 must give three times the area, within 0.01.
    assertEquals(3, w2 / w0, 0.01);
    // Total area between 90% and 100% of 1024 x 768 = 786432.
    assertTrue(area > 0.9 * 1024 * 768 && area <= 1024 * 768, "area " + area);
  }

  @Test
  void sparseStressAndStressFromTheDyadAttributeDrawThePathStraight() {
    q[] path = network(5, false, 1, 2, 3, 2, 1);
    applyNodeLayout("sparse stress minimization");
    assertTrue(bend(path) < 0.1, "bend " + bend(path));
    assertEquals(200, p(path[1]).distance(p(path[2])), 20);
    // the dyad attribute card with its default: shortest-path distances
    network(5, false, 1, 2, 3, 2, 1);
    q[] second = network(5, false, 1, 2, 3, 2, 1);
    applyNodeLayout("stress minim. (dyad attr.)");
    assertTrue(bend(second) < 0.1, "bend " + bend(second));
  }

  @Test
  void stressFromADyadAttributeOfEqualDistancesPlacesTheNodes() {
    q[] path = network(5, false, 1, 2, 3, 2, 1);
    Network net = (Network) mediator.getAllNetworks().get(0);
    de.caldenia.attributes.DyadAttribute d = (de.caldenia.attributes.DyadAttribute) net.getDyadAttributeManager()
        .createAttribute("d", AttributeType.Decimal);
    double[][] dist = new double[5][5];
    for (int i = 0; i < 5; i++) {
      for (int j = 0; j < 5; j++) {
        // Equal distance 1 between all pairs, 0 on the diagonal.
        dist[i][j] = i == j ? 0 : 1;
      }
    }
    d.set(dist);
    de.caldenia.gui.tabs.AbstractAlgorithmCard c = select("stress minim. (dyad attr.)");
    // Switching off shortest path distances makes the card use the chosen distance matrix.
    option(c, "<html>shortest path<br>distances").setValue(false);
    choose(c, "distance matrix", "d"); // interpolated onto 200 to 2000, all equal: 1100
    tab.getApplyButton().doClick();
    for (int i = 0; i < 5; i++) {
      for (int j = i + 1; j < 5; j++) {
        // No two nodes may end up within 50 of each other, so the equal distances did not collapse
        // the nodes.
        assertTrue(p(path[i]).distance(p(path[j])) > 50, i + " " + j + " " + p(path[i]) + " " + p(path[j]));
      }
    }
  }

  @Test
  void spectralLayoutDrawsTheCycleRound() {
    q[] cycle = network(6, true, 3, 2, 1, 3, 2, 1);
    applyNodeLayout("spectral");
    // The spectral layout of the 6-cycle must be round up to 1e-6.
    assertTrue(unroundness(cycle) < 1e-6, "unroundness " + unroundness(cycle));
  }

  @Test
  void overlapRemovalSeparatesNodesOnTopOfEachOther() {
    q[] path = network(5, false, 1, 2, 3, 2, 1);
    bt g = (bt) path[0].e();
    for (q v : path) {
      // Centres a few units apart on one row, so the node boxes overlap.
      g.setCenter(v, 100 + v.d(), 100);
    }
    applyNodeLayout("overlap removal");
    for (int i = 0; i < 5; i++) {
      for (int j = i + 1; j < 5; j++) {
        java.awt.geom.Rectangle2D a = new java.awt.geom.Rectangle2D.Double(g.getX(path[i]), g.getY(path[i]), g.getWidth(path[i]), g.getHeight(path[i]));
        // The box of node j is shrunk by 0.5 on each side, so boxes that only touch still pass.
        assertTrue(!a.intersects(g.getX(path[j]) + 0.5, g.getY(path[j]) + 0.5, g.getWidth(path[j]) - 1, g.getHeight(path[j]) - 1), i + " " + j);
      }
    }
    // a min. separation of 20 leaves at least 20 between the boxes on one axis
    option(select("overlap removal"), "<html>min. seperation</html>").setValue(20);
    tab.getApplyButton().doClick();
    for (int i = 0; i < 5; i++) {
      for (int j = i + 1; j < 5; j++) {
        // Gap between two boxes along x: centre distance minus half of both widths; centres 50
        // apart with widths 30 give a gap of 20.
        double gapX = Math.abs(g.getCenterX(path[i]) - g.getCenterX(path[j])) - (g.getWidth(path[i]) + g.getWidth(path[j])) / 2;
        double gapY = Math.abs(g.getCenterY(path[i]) - g.getCenterY(path[j])) - (g.getHeight(path[i]) + g.getHeight(path[j])) / 2;
        assertTrue(Math.max(gapX, gapY) > 19.9, i + " " + j + " gap " + Math.max(gapX, gapY));
      }
    }
  }

  @Test
  void overlapRemovalWithLooseLabelsMovesANodeWhoseLabelIsHidden() {
    q[] path = network(5, false, 1, 2, 3, 2, 1);
    bt g = (bt) path[0].e();
    for (q v : path) {
      g.setCenter(v, 100 + v.d(), 100);
    }
    // Node 2's label is hidden before the overlap removal runs with labels handled separately.
    g.getRealizer(path[2]).getLabel().setVisible(false);
    de.caldenia.gui.tabs.AbstractAlgorithmCard c = select("overlap removal");
    option(c, "node labels").setValue(de.caldenia.visualization.layout.overlapRemoval.NodeOverlapRemovalLayouter.LabelHandling.SEPARATE);
    tab.getApplyButton().doClick();
    for (int i = 0; i < 5; i++) {
      for (int j = i + 1; j < 5; j++) {
        // All centres at least 10 apart: the node with the hidden label was moved too.
        assertTrue(p(path[i]).distance(p(path[j])) > 10, i + " " + j);
      }
    }
  }

  @Test
  void barycenterPutsTheFreeNodesEvenlyBetweenTheSelectedEnds() {
    q[] path = network(5, false, 1, 2, 3, 2, 1);
    bt g = (bt) path[0].e();
    // The two end nodes are selected and must stay in place.
    g.setSelected(path[0], true);
    g.setSelected(path[4], true);
    Point2D end = p(path[4]);
    applyNodeLayout("barycenter layout");
    assertEquals(end, p(path[4]));
    for (int i = 1; i < 4; i++) {
      Point2D expected = new Point2D.Double(p(path[0]).getX() + i * (end.getX() - p(path[0]).getX()) / 4,
          p(path[0]).getY() + i * (end.getY() - p(path[0]).getY()) / 4);
      // Free node i lies at i/4 of the way from end 0 to end 4, within 1: node 2 sits on the
      // midpoint.
      assertEquals(0, p(path[i]).distance(expected), 1);
    }
  }

  @Test
  void linkRoutingBendsALinkAroundANodeInItsWay() {
    q[] path = network(3, false, 1, 2, 3);
    bt g = (bt) path[0].e();
    g.setCenter(path[0], 0, 0);
    g.setCenter(path[1], 200, 5);
    g.setCenter(path[2], 400, 0);
    // This link is made directly on the graph, from 0 to 400, past the middle node at (200, 5).
    org.calderio.graphml.h.d direct = g.createEdge(path[0], path[2]);
    // Link routing sits under "layout", not under "node layout", so the full path is given.
    selectPath(java.util.List.of("layout", "link routing"));
    tab.getApplyButton().doClick();
    // the link from 0 to 400 passes the node at 200: it gets a bend; the path's links do not
    assertTrue(g.getEdgeLayout(direct).pointCount() > 0);
    assertEquals(0, g.getEdgeLayout(path[0].a(path[1])).pointCount());
  }

  @Test
  void backboneLayoutMarksTheBackboneLinks() {
    q[] cycle = network(6, true, 3, 2, 1, 3, 2, 1);
    applyNodeLayout("backbone layout");
    Network n = mediator.getActiveNetwork();
    // The backbone card adds the "backbone" link attribute, true on each link it keeps.
    AttributeInterface backbone = (AttributeInterface) n.getEdgeAttributeManager().getAttribute("backbone");
    assertTrue(backbone != null);
    int kept = 0;
    for (Object e : backbone.getAllItems()) {
      kept += backbone.getBool(e) ? 1 : 0;
    }
    // a cycle without triangles: all links equally weak, the spanning forests keep them all
    assertEquals(6, kept);
    assertTrue(cycle.length == 6);
  }

  @Test
  void collectionLayoutsGiveANodeTheSamePlaceInEveryNetwork() throws Exception {
    network(5, false, 1, 2, 3, 2, 1);
    network(5, true, 1, 2, 3, 2, 1);
    // The collection matches nodes across networks by their "id" value; both networks are added to
    // it.
    de.caldenia.collections.NetworkCollection coll = mediator.getNetworkCollectionManager().createNetworkCollection("c");
    coll.setAttribute("id");
    for (Object o : mediator.getAllNetworks()) {
      coll.addNetwork((Network) o);
    }
    de.caldenia.gui.tabs.AbstractAlgorithmCard aggregation = select("collection layout", "aggregation");
    aggregation.setActiveNetworkSet(coll);
    // The card runs on the collection through doRun, not the apply button, and must report
    // success.
    assertTrue(aggregation.doRun());
    Network a = coll.getNetwork(0);
    Network b = coll.getNetwork(1);
    for (q v : a.getGraph2D().getNodeArray()) {
      // For each node of the first network, the node with the same id in the second must have the
      // same centre, up to 1e-6.
      q w = coll.getNode(b, ((AttributeInterface) a.getNodeAttributeManager().getAttribute("id")).get(v));
      assertEquals(0, p(v).distance(p(w)), 1e-6);
    }
  }

  @Test
  void probabilisticCollectionLayoutLaysOutEveryNetworkOfTheCollection() throws Exception {
    q[] first = network(5, false, 1, 2, 3, 2, 1);
    q[] second = network(5, true, 1, 2, 3, 2, 1);
    de.caldenia.collections.NetworkCollection coll = mediator.getNetworkCollectionManager().createNetworkCollection("c");
    coll.setAttribute("id");
    for (Object o : mediator.getAllNetworks()) {
      Network n = (Network) o;
      de.caldenia.attributes.DyadAttribute d = (de.caldenia.attributes.DyadAttribute) n.getDyadAttributeManager()
          .createAttribute("d", AttributeType.Decimal);
      double[][] dist = new double[5][5];
      for (int i = 0; i < 5; i++) {
        for (int j = 0; j < 5; j++) {
          // Dyad distance |i - j|: 1 between neighbours along the path, 4 between the ends.
          dist[i][j] = Math.abs(i - j);
        }
      }
      d.set(dist);
      coll.addNetwork(n);
    }
    // Snapshot of a node of the second network, to check that the second network is laid out too.
    Point2D before = p(second[2]);
    de.caldenia.gui.tabs.AbstractAlgorithmCard prob = select("collection layout", "probabilistic");
    prob.setActiveNetworkSet(coll);
    assertTrue(prob.doRun());
    // linked nodes lie apart in both networks, not all on one point
    for (int i = 0; i < 4; i++) {
      assertTrue(p(first[i]).distance(p(first[i + 1])) > 1 && p(second[i]).distance(p(second[i + 1])) > 1);
    }
    assertTrue(!before.equals(p(second[2])));
    // the dyad distances 1 apart along the path: the path's neighbours equally far apart
    assertEquals(p(first[0]).distance(p(first[1])), p(first[1]).distance(p(first[2])), 0.2 * p(first[0]).distance(p(first[1])));
  }

  @Test
  void collectionLayoutOnThisNetworkIsReportedNotThrown() {
    StringWriter log = new StringWriter();
    WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
    // The appender is removed in finally, so later tests do not write into this log.
    Logger.getRootLogger().addAppender(appender);
    try {
      network(5, false, 1, 2, 3, 2, 1);
      select("collection layout", "anchoring");
      tab.becomesVisible();
      tab.getApplyButton().doClick();
    } finally {
      Logger.getRootLogger().removeAppender(appender);
    }
    // The anchoring card applied to a single network logs this message instead of throwing.
    assertTrue(log.toString().contains("anchoring cannot be applied to this network"), log.toString());
  }

  @Test
  void voronoiTreemapPutsTheNodesIntoTheRootPolygon() {
    q[] path = network(5, false, 1, 2, 3, 2, 1);
    ((bt) path[4].e()).setLabelText(path[4], "e");
    applyNodeLayout("treemap", "voronoi");
    for (q v : path) {
      Point2D c = p(v);
      // Each centre lies within the square [250, 1250] x [50, 1050], with a margin of 1.
      assertTrue(c.getX() >= 250 - 1 && c.getX() <= 1250 + 1 && c.getY() >= 50 - 1 && c.getY() <= 1050 + 1, c.toString());
    }
    assertEquals("e", ((bt) path[4].e()).getLabelText(path[4])); // the node keeps its label in its polygon
  }

  @Test
  void mistakesAreReportedNotThrown() {
    StringWriter log = new StringWriter();
    WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
    Logger.getRootLogger().addAppender(appender);
    try {
      tab.becomesVisible();
      // No network exists yet, so this run logs "there is no network to work on".
      applyNodeLayout("stress minimization");
      // the centrality layout needs a numeric node value: a network without one cannot run it
      Network n = mediator.createNetwork();
      n.getGraph2D().createNode();
      tab.becomesVisible();
      applyNodeLayout("centrality layout", "centrality layout");
    } finally {
      Logger.getRootLogger().removeAppender(appender);
    }
    assertTrue(log.toString().contains("there is no network to work on"), log.toString());
    assertTrue(log.toString().contains("some options have no valid value: attribute"), log.toString());
  }

  @Test
  void labelPlacementRunsOnTheNetwork() {
    StringWriter log = new StringWriter();
    WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
    Logger.getRootLogger().addAppender(appender);
    try {
      network(5, false, 1, 2, 3, 2, 1);
      selectPath(java.util.List.of("layout", "label placement"));
      tab.getApplyButton().doClick();
    } finally {
      Logger.getRootLogger().removeAppender(appender);
    }
    // The run must log nothing that contains "failed".
    assertTrue(!log.toString().contains("failed"), log.toString());
  }
}
