package de.caldenia.transformation.spine;

import de.caldenia.base.Network;

import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.h.d;

/**
 * An undirected graph as read: n vertices 0..n-1 and a list of edges.
 */
public class IOGraph {

  final int n;
  final List<int[]> edges = new ArrayList<int[]>();

  public IOGraph(int n) {
    this.n = n;
  }

  /** the links of the network between its nodes (by node index). */
  public IOGraph(Network network) {
    this(network.getGraph2D().N());
    for (d edge : network.getGraph2D().getEdgeArray()) {
      addEdge(edge.c().d(), edge.d().d());
    }
  }

  public void addEdge(int u, int v) {
    edges.add(new int[] {u, v});
  }
}
