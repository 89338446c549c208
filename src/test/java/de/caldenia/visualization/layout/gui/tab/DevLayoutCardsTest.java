package de.caldenia.visualization.layout.gui.tab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.caldenia.base.Network;
import de.caldenia.base.SimpleMediator;
import de.caldenia.gui.tabs.AbstractAlgorithmCard;
import de.caldenia.gui.tabs.DropdownChooseCard;
import de.caldenia.gui.tabs.TopLevelTab;
import de.caldenia.temporary.SameNodeEdgeBundling;
import de.caldenia.visualization.layout.edgebundling.spiral.SpiralEdgeBundling;
import de.caldenia.visualization.layout.edgebundling.spiral.SpiralEdgeRealizer;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Issue 11, development-mode layouts: each card in a layout tab, run headless on small networks.
 */
class DevLayoutCardsTest {

  private SimpleMediator mediator;

  @BeforeEach
  void setUp() {
    mediator = new SimpleMediator();
  }

  /** runs card on the active network through a tab as the window would. */
  private void apply(AbstractAlgorithmCard card) {
    DropdownChooseCard root = new DropdownChooseCard("layout", "layout");
    root.addCards(card);
    TopLevelTab tab = new TopLevelTab(mediator, root, true);
    tab.becomesVisible();
    tab.getApplyButton().doClick();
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
}
