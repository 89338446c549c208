// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.util;

import org.calderio.graphml.h.DataProvider;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.i;

/**
 * Selects the part of a graph whose nodes carry a given index in a node map: select(index) hides every other node
 * (and the edges to them), release() shows the whole graph again.
 */
public class IndexTagger {
  private final i graph;
  private final DataProvider index;
  private final GraphHider hider;

  public IndexTagger(i graph, DataProvider index) {
    this.graph = graph;
    this.index = index;
    this.hider = new GraphHider(graph);
  }

  public void select(Object value) {
    hider.unhideAll();
    for (Node v : graph.getNodeArray()) {
      Object k = index.get(v);
      if (value == null ? k != null : !value.equals(k)) hider.hide(v);
    }
  }

  public void release() {
    hider.unhideAll();
  }
}
