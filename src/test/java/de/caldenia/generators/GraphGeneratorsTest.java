package de.caldenia.generators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.DefaultNetwork;

import java.time.Duration;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.junit.jupiter.api.Test;

/** The random graph generators, on parameters whose result is certain. */
public class GraphGeneratorsTest {

  private static DefaultNetwork generate(AbstractGraphGenerator generator) {
    DefaultNetwork net = new DefaultNetwork();
    generator.generate(net);
    return net;
  }

  @Test
  void generatorsFollowTheirModels() {
    // every pair linked with probability 1 (2 is cut to 1); directed: both ways
    DefaultNetwork net = generate(new RandomGraphGenerator(6, 2.0, false));
    assertEquals(6, net.nodeCount());
    assertEquals(15, net.edgeCount());
    net = generate(new RandomGraphGenerator(6, 1.0, true));
    assertEquals(30, net.edgeCount());
    assertTrue(net.isDirected(net.getGraph2D().getEdgeArray()[0]));

    // no rewiring: a ring where each node links to its next 4 (radius 7 is cut to (10-1)/2)
    net = generate(new RandomGraphSmallWorld(10, 7, 0, false, 1));
    assertEquals(40, net.edgeCount());
    for (q v : net.getGraph2D().getNodeArray()) {
      assertEquals(8, net.degree(v));
    }

    // each of 5 new nodes brings 2 links
    assertEquals(10, generate(new RandomGraphWithPreference(5, 2, false, 1)).edgeCount());

    // threshold 0: all pairs; 2.5 is cut to 2, which no two values below 1 exceed
    assertEquals(28, generate(new ThresholdGraphGenerator(8, 0, 1)).edgeCount());
    assertEquals(0, generate(new ThresholdGraphGenerator(8, 2.5, 1)).edgeCount());

    // core-periphery: (int)(10 * 1 / 2) + 1 = 6 core nodes, each linked to all nodes before it
    net = generate(new ThresholdGraphGenerator2(10, 1.0, 1.0));
    AttributeInterface core = (AttributeInterface) net.getNodeAttributeManager().getAttribute("labels");
    AttributeInterface order = (AttributeInterface) net.getNodeAttributeManager().getAttribute("node order");
    int cores = 0;
    int links = 0;
    for (q v : net.getGraph2D().getNodeArray()) {
      if (core.getBool(v)) {
        cores++;
        links += order.getInt(v);
      }
    }
    assertEquals(6, cores);
    assertEquals(links, net.edgeCount());
    for (d e : net.getGraph2D().getEdgeArray()) {
      assertTrue(core.getBool(e.c()) || core.getBool(e.d()));
    }

    // pairs in one cluster always link (p_in 1), others never (p_out 0) before the triangles
    net = generate(new RandomGraphLatentAffiliationModel(30, 3, .8, 1, 0, 7));
    AttributeInterface labels = (AttributeInterface) net.getNodeAttributeManager().getAttribute("labels");
    bt g = net.getGraph2D();
    for (q v : g.getNodeArray()) {
      for (q w : g.getNodeArray()) {
        if (v != w && labels.getInt(v) < 3 && labels.getInt(v) == labels.getInt(w)) {
          assertTrue(g.containsEdge(v, w) || g.containsEdge(w, v));
        }
      }
    }
  }

  @Test
  void coreOfThresholdTwoHoldsEveryNode() {
    // (int)(5 * 2 / 2) + 1 = 6 core nodes are more than the 5 nodes: all 5 are core, all pairs link
    DefaultNetwork net = assertTimeoutPreemptively(Duration.ofSeconds(10),
        () -> generate(new ThresholdGraphGenerator2(5, 2.0, 1.0)));
    assertEquals(10, net.edgeCount());
  }
}
