// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection stage: when the graph has a provider under {@link ag#e_2} that marks at least one node,
 * only the marked nodes (and bends of edges between them) keep the core layouter's result; all
 * others stay where they were.
 */
public class aO extends CoreLayouterBase {
  public void doLayout(LayoutGraph graph) {
    org.calderio.graphml.h.DataProvider selected = graph.getDataProvider(ag.e_2);
    List<org.calderio.graphml.h.q> fixed = new ArrayList<org.calderio.graphml.h.q>();
    boolean any = false;
    if (selected != null) {
      for (org.calderio.graphml.h.x nc = graph.nodes(); nc.ok(); nc.next()) {
        if (selected.getBool(nc.node())) {
          any = true;
        } else {
          fixed.add(nc.node());
        }
      }
    }
    if (!any) {
      doLayoutCore(graph);
      return;
    }
    LayoutResult before = new LayoutResult(graph);
    doLayoutCore(graph);
    for (org.calderio.graphml.h.q n : fixed) {
      NodeLayout old = before.getNodeLayout(n);
      graph.getNodeLayout(n).setLocation(old.getX(), old.getY());
    }
    before.applyBends(graph, selected);
  }
}
