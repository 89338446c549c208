// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.p;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.calderio.graphml.h.q;
import org.calderio.graphml.multistage.Y;

/**
 * Circular layouter: all nodes on one circle; each connected component is walked depth first,
 * so that neighbours sit close together on the circle (a cycle keeps its order).
 */
public class a extends org.calderio.graphml.multistage.i {
  public a() {
    setComponentLayouterEnabled(false);
  }

  protected boolean canLayoutCore(Y graph) {
    return true;
  }

  protected void doLayoutCore(Y graph) {
    List<q> order = new ArrayList<q>();
    Set<q> seen = new HashSet<q>();
    for (org.calderio.graphml.h.x nc = graph.nodes(); nc.ok(); nc.next()) {
      java.util.Deque<q> stack = new java.util.ArrayDeque<q>();
      stack.push(nc.node());
      while (!stack.isEmpty()) {
        q v = stack.pop();
        if (seen.add(v)) {
          order.add(v);
          List<q> next = new ArrayList<q>();
          for (org.calderio.graphml.h.x m = v.m(); m.ok(); m.next()) {
            next.add(m.node());
          }
          for (int i = next.size() - 1; i >= 0; i--) {
            stack.push(next.get(i));
          }
        }
      }
    }
    f.placeOnCircle(graph, order);
  }
}
