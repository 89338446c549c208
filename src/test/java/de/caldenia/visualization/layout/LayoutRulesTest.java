/*
 * Each test builds a small graph, point set or weighted network, runs one layout or analysis
 * component on it, and checks numbers in the result against values worked out by hand. The graphs
 * come from B, q and d objects, or from a Network made by a SimpleMediator. The path helper is
 * shared by the majorization and MDS tests. The backbone test reuses one BackboneSparsification
 * for three doAnalysis runs and changes its settings between them, so its assertions depend on
 * that order.
 */
package de.caldenia.visualization.layout;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.caldenia.algorithms.geometry.delaunay_triangulation.Delaunay_Triangulation;
import de.caldenia.algorithms.geometry.delaunay_triangulation.Point_dt;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Network;
import de.caldenia.base.SimpleMediator;
import de.caldenia.visualization.geometry.ProcrustesCore;
import de.caldenia.visualization.layout.backbone.BackboneSparsification;
import de.caldenia.visualization.layout.backbone.BackboneSparsification.ThresholdType;
import de.caldenia.visualization.layout.stressmajorization.StressMajorizationKernel;
import de.caldenia.visualization.layout.treemap.DRectangle;
import de.caldenia.visualization.layout.treemap.TMAlgorithmSquarified;
import de.caldenia.visualization.layout.treemap.TreeItem;
import de.caldenia.visualization.layout.treemap.Treemappable;
import de.caldenia.visualization.mapping.ProminenceModel;

import java.util.Iterator;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.y;
import org.calderio.graphml.i.t;
import org.calderio.graphml.multistage.B;
import org.junit.jupiter.api.Test;

/**
 * The rules the layouts rest on: majorization lowers stress, MDS keeps graph distances,
 * prominence runs from the largest value (0) to the smallest (1), the triangulation covers the
 * hull, squarified rectangles have the weights' areas, the backbone keeps the strongest links.
 */
class LayoutRulesTest {

  /**
   * Creates n nodes chained by an edge from each node to the next, at scattered start points: i =
   * 0 gives (0, 0), i = 1 gives (4·20, 4·20) = (80, 80), i = 2 gives (8·20, 1·20) = (160, 20), so
   * the start is not already a straight line.
   */
  private static q[] path(B g, int n) {
    q[] v = new q[n];
    for (int i = 0; i < n; i++) {
      v[i] = g.createNode();
      g.setCenter(v[i], (i * 37) % 11 * 20, (i * 53) % 7 * 20);
      if (i > 0) {
        g.createEdge(v[i - 1], v[i]);
      }
    }
    return v;
  }

  @Test
  void majorizationLowersStressAndKeepsFixedNodes() {
    B g = new B();
    q[] v = path(g, 4);
    StressMajorizationKernel kernel = new StressMajorizationKernel();
    for (q a : v) {
      kernel.setPosition(a, g.getCenterX(a), g.getCenterY(a));
      for (q b : v) {
        // The strict comparison adds each unordered pair once; for a d() difference of 2, dist is
        // 200 and the weight 1/(200·200) = 1/40000.
        if (a.d() < b.d()) {
          double dist = 100 * (b.d() - a.d());
          kernel.addStressTerm(a, b, dist, 1 / (dist * dist));
        }
      }
    }
    // The next two assertions require the pinned node's start position to survive run() exactly.
    kernel.setFixed(v[0], true);
    kernel.run();
    assertEquals(g.getCenterX(v[0]), kernel.getX(v[0]));
    assertEquals(g.getCenterY(v[0]), kernel.getY(v[0]));
    // the optimum is the straight path: stress near 0, neighbours 100 apart
    assertTrue(kernel.getStress() < 1e-3, "stress " + kernel.getStress());
    // Three links of 100 put the ends 300 apart; a tolerance of 3 allows a stress just above zero.
    assertEquals(300, Math.hypot(kernel.getX(v[3]) - kernel.getX(v[0]), kernel.getY(v[3]) - kernel.getY(v[0])), 3);
  }

  @Test
  void mdsOfAPathKeepsItsGraphDistancesAndACycleIsNoPath() {
    B g = new B();
    q[] v = path(g, 5);
    y all = new y(g.nodes());
    // For the open path the expected root is the first node; after the closing edge the same call
    // must give null.
    assertEquals(v[0], MDSCore.getRootedPath(g, all));
    // The check assumes row i of the result belongs to v[i]; v[1] and v[4], for example, must be
    // exactly 3 apart, their hop distance.
    double[][] layout = new MDSCore().mdsLayout(g, new y[] { all });
    for (int i = 0; i < 5; i++) {
      for (int j = 0; j < 5; j++) {
        assertEquals(Math.abs(i - j), Math.hypot(layout[i][0] - layout[j][0], layout[i][1] - layout[j][1]), 1e-9);
      }
    }
    // Closes the path into a 5-cycle.
    g.createEdge(v[4], v[0]);
    assertNull(MDSCore.getRootedPath(g, all));
    // pivot MDS of the 5-cycle: neighbours equally far apart, a regular pentagon
    layout = new MDSCore().mdsLayout(g, new y[] { all });
    // The pair v[0], v[1] is the reference, so the loop starts at 1 and wraps to check v[4] with
    // v[0], each to within 1% of the side.
    double side = Math.hypot(layout[0][0] - layout[1][0], layout[0][1] - layout[1][1]);
    for (int i = 1; i < 5; i++) {
      int j = (i + 1) % 5;
      assertEquals(side, Math.hypot(layout[i][0] - layout[j][0], layout[i][1] - layout[j][1]), side * 0.01);
    }
  }

  @Test
  void prominenceRunsFromTheLargestValueToTheSmallest() {
    SimpleMediator mediator = new SimpleMediator();
    Network n = mediator.createNetwork();
    AttributeInterface value = (AttributeInterface) n.getNodeAttributeManager().createAttribute("v",
        AttributeType.Decimal);
    q[] v = new q[3];
    for (int i = 0; i < 3; i++) {
      v[i] = n.getGraph2D().createNode();
    }
    // Only two nodes get a value; v[2] is left without one.
    value.set(v[0], 10.0);
    value.set(v[1], 5.0);
    ProminenceModel model = new ProminenceModel(n, value);
    assertEquals(0, model.getDistance().getDouble(v[0]));
    assertEquals(0.5, model.getDistance().getDouble(v[1]));
    // no value counts as the smallest
    assertEquals(1, model.getDistance().getDouble(v[2]));
    // v[0] alone holds the largest value, 10.
    assertEquals(java.util.List.of(v[0]), model.getMaximumNodes());
    ProminenceModel withMargin = new ProminenceModel(n, value, 0.2, true);
    assertEquals(0.6, withMargin.getDistance().getDouble(v[1]), 1e-12);
  }

  @Test
  void delaunayTriangulatesTheConvexHull() {
    // a square with its centre: 4 triangles; a repeated point is left out
    Point_dt[] p = { new Point_dt(0, 0), new Point_dt(10, 0), new Point_dt(10, 10), new Point_dt(0, 10),
        new Point_dt(5, 5), new Point_dt(5, 5) };
    int count = 0;
    // The loop advances in its update clause and counts every triangle the iterator yields.
    for (Iterator it = new Delaunay_Triangulation(p).trianglesIterator(); it.hasNext(); it.next()) {
      count++;
    }
    // The centre joined to the four corners gives 4 triangles; the repeated (5, 5) adds none.
    assertEquals(4, count);
  }

  @Test
  void squarifiedRectanglesHaveTheAreasOfTheirWeights() {
    // The weights 6+6+4+3+2+2+1 add up to 24, the area of the 6 × 4 rectangle, so each rectangle's
    // area must equal its weight exactly.
    Treemappable[] items = { new TreeItem(6, 0), new TreeItem(6, 1), new TreeItem(4, 2), new TreeItem(3, 3),
        new TreeItem(2, 4), new TreeItem(2, 5), new TreeItem(1, 6) };
    new TMAlgorithmSquarified().doLayout(items, new DRectangle(0, 0, 6, 4));
    for (Treemappable t : items) {
      assertEquals(t.getSize(), t.getRectangle().getW() * t.getRectangle().getH(), 1e-9);
      // Only the horizontal extent is checked, with 1e-9 of slack for rounding.
      assertTrue(t.getRectangle().getX() >= -1e-9 && t.getRectangle().getX() + t.getRectangle().getW() <= 6 + 1e-9);
      assertTrue(t.getRectangle().aspectRatio() < 3, "ratio " + t.getRectangle().aspectRatio());
    }
  }

  @Test
  void backboneKeepsTheStrongestShareOrThoseAboveTheThresholdAndStaysConnected() {
    SimpleMediator mediator = new SimpleMediator();
    Network n = mediator.createNetwork();
    AttributeInterface w = (AttributeInterface) n.getEdgeAttributeManager().createAttribute("w",
        AttributeType.Decimal);
    q[] v = new q[4];
    for (int i = 0; i < 4; i++) {
      v[i] = n.getGraph2D().createNode();
    }
    // path a-b-c-d with weights 4, 1, 3 and the chord a-c with weight 2
    d[] e = { n.createEdge(v[0], v[1], false), n.createEdge(v[1], v[2], false), n.createEdge(v[2], v[3], false),
        n.createEdge(v[0], v[2], false) };
    // The weights follow the order of e: a-b 4, b-c 1, c-d 3, a-c 2.
    double[] weights = { 4, 1, 3, 2 };
    for (int i = 0; i < 4; i++) {
      w.set(e[i], weights[i]);
    }
    BackboneSparsification s = new BackboneSparsification();
    s.setNetwork(n);
    s.setEdgeWeight(w);
    s.setKeepConnectivity(false);
    // Half of the 4 links means the 2 strongest, 4 and 3, as the expected flags show; connectivity
    // is off, so nothing is added.
    s.setPercentage(0.5);
    s.doAnalysis();
    boolean[] kept = { true, false, true, false };
    for (int i = 0; i < 4; i++) {
      assertEquals(kept[i], s.getEdgeResult().getBool(e[i]), "share, link " + i);
    }
    // The settings carry over from the first run; only the threshold type, its value and
    // connectivity change.
    s.setThresholdType(ThresholdType.Treshold_Value);
    s.setThresholdValue(1.5);
    s.setKeepConnectivity(true);
    s.doAnalysis();
    // above 1.5: 4, 3, 2; the maximum spanning tree (4, 3, 2) adds nothing; b-c stays out
    assertFalse(s.getEdgeResult().getBool(e[1]));
    assertTrue(s.getEdgeResult().getBool(e[3]));
    s.setThresholdValue(3.5);
    s.doAnalysis();
    // only 4 is above, but the spanning tree keeps c and d attached
    assertTrue(s.getEdgeResult().getBool(e[2]) && s.getEdgeResult().getBool(e[3]));
  }

  @Test
  void procrustesTurnsTwoMatchedNodesOntoTheirReferences() {
    B g = new B();
    q a = g.createNode();
    q b = g.createNode();
    g.setCenter(a, 0, 0);
    g.setCenter(b, 10, 0);
    ProcrustesAnalysis procrustes = new ProcrustesAnalysis(false, false, true);
    // a keeps its place, and b stays 10 from a, so the fit needs neither a translation nor a
    // scaling.
    procrustes.addReferenceLocation(a, new t(0, 0));
    procrustes.addReferenceLocation(b, new t(0, 10));
    procrustes.applyAnalysis(g);
    // a quarter turn to the left puts b on (0, 10)
    assertEquals(0, g.getCenterX(b), 1e-9);
    assertEquals(10, g.getCenterY(b), 1e-9);
  }

  @Test
  void procrustesTurnsMatchedPointsOnOneLineOntoTheirReferences() {
    // Each triple lies on one line, with slopes 0, 3 and 0.5.
    double[][][] lines = { { { 0, 0 }, { 1, 0 }, { 2, 0 } }, { { 0, 0.5 }, { 0.1, 0.8 }, { 0.2, 1.1 } },
        { { 0, 0.5 }, { 0.2, 0.6 }, { 0.4, 0.7 } } };
    for (double[][] source : lines) {
      // the references are the line turned a quarter to the left and moved by (5, 5)
      double[][] target = new double[3][];
      double[][] expected = new double[3][];
      for (int i = 0; i < 3; i++) {
        // (x, y) becomes (5 − y, 5 + x); for example (1, 0) becomes (5, 6).
        target[i] = new double[] { 5 - source[i][1], 5 + source[i][0] };
        // The copy is made before the call, so the expectation does not depend on what
        // applyAnalysis does with target.
        expected[i] = target[i].clone();
      }
      double[][] fitted = new ProcrustesCore(false, true).applyAnalysis(source, target);
      for (int i = 0; i < 3; i++) {
        assertArrayEquals(expected[i], fitted[i], 1e-9);
      }
    }
  }

  @Test
  void pivotMdsScalesAPathToTheViewWidth() {
    SimpleMediator mediator = new SimpleMediator();
    Network n = mediator.createNetwork();
    AttributeInterface w = (AttributeInterface) n.getEdgeAttributeManager().createAttribute("w",
        AttributeType.Decimal);
    q[] v = new q[3];
    for (int i = 0; i < 3; i++) {
      v[i] = n.getGraph2D().createNode();
      if (i > 0) {
        // Every link costs 1, so the ends of the path are 2 apart before scaling.
        w.set(n.createEdge(v[i - 1], v[i], false), 1.0);
      }
    }
    PivotMDS mds = new PivotMDS();
    mds.setEdgeCosts(w);
    // The 400 expected below is this call's third argument.
    mds.setScale(true, 300, 400);
    mds.doLayout(n.getGraph2D());
    // a path is laid out on one axis, and its ends span the view's width
    assertEquals(400, Math.abs(n.getGraph2D().getCenterX(v[2]) - n.getGraph2D().getCenterX(v[0])), 1e-6);
  }
}
