package de.caldenia.temporary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.junit.jupiter.api.Test;

/** The splitting rules the link bundling rests on. */
class EdgeBundleTest {

  private final bt graph = new bt();
  private final q hub = graph.createNode();
  private final List<d> links = new ArrayList<d>();

  /** links to leaves at the given angles (radius 100), counterclockwise around the hub at the origin. */
  private EdgeBundle closedBundle(double... angles) {
    ArrayList gaps = new ArrayList();
    for (int i = 0; i < angles.length; i++) {
      q leaf = graph.createNode();
      graph.setCenter(leaf, 100 * Math.cos(angles[i]), 100 * Math.sin(angles[i]));
      links.add(graph.createEdge(hub, leaf));
      double next = i + 1 < angles.length ? angles[i + 1] : angles[0] + 2 * Math.PI;
      gaps.add(next - angles[i]);
    }
    EdgeBundle bundle = new EdgeBundle();
    bundle.setClosedRadial(true);
    bundle.setEdges(hub, new ArrayList(links), gaps);
    return bundle;
  }

  @Test
  void aBundleOpensAtItsWidestGapsAndSplitsAtTheWidestInnerOne() {
    // two groups of three links, 0.2 apart inside a group, the groups 2.0 and 3.48 apart
    EdgeBundle all = closedBundle(0, 0.2, 0.4, 2.4, 2.6, 2.8);
    assertEquals(2 * Math.PI, all.getSumAngles(), 1e-9);
    List pieces = all.doFirstSplitt(); // 6 links: a third of the gaps, the two widest
    assertEquals(2, pieces.size());
    EdgeBundle first = (EdgeBundle) pieces.get(0);
    EdgeBundle second = (EdgeBundle) pieces.get(1);
    assertEquals(links.subList(0, 3), first.getEdges());
    assertEquals(links.subList(3, 6), second.getEdges());
    assertEquals(0.4, second.getSumAngles(), 1e-9);

    List halves = second.splittByMaxAngles(); // equal inner gaps: the first one
    assertEquals(Arrays.asList(links.get(3)), ((EdgeBundle) halves.get(0)).getEdges());
    assertEquals(links.subList(4, 6), ((EdgeBundle) halves.get(1)).getEdges());
    assertEquals(0, ((EdgeBundle) halves.get(0)).getSumAngles(), 1e-9);

    // the leaves of a group are about 20 apart: a limit of 10 separates them all, 30 none
    assertEquals(3, first.splitByDistance(10).size());
    assertEquals(1, first.splitByDistance(30).size());
  }

  @Test
  void aLinkWithNoBundleAtEitherEndIsRoutedStraight() {
    q leaf = graph.createNode();
    graph.setCenter(leaf, 100, 0);
    d link = graph.createEdge(hub, leaf);
    graph.getRealizer(link).appendBend(50, 50);
    EdgeControlPoints points = new EdgeControlPoints();
    points.setEdge(link);
    points.routeEdge(false, 0.5, 0.5, true, false);
    assertEquals(0, graph.getRealizer(link).bendCount());
  }
}
