package de.teltadex.algo.utils;

import de.caldenia.util.NodeNumbering;

import java.util.Arrays;
import java.util.Comparator;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.i;

/**
 * Numbers the edges of a graph 0..m-1 in the order of a comparator. The numbering is fixed when it
 * is made; later changes of the graph are not followed.
 */
public class EdgeNumbering {

  /**
   * Orders edges by the number of their source node, then by the number of their target node.
   */
  public static class LexicographicalEdgeComparator implements Comparator<d> {
    private final NodeNumbering nodeNumbering;

    public LexicographicalEdgeComparator(final NodeNumbering nodeNumbering) {
      this.nodeNumbering = nodeNumbering;
    }

    @Override
    public int compare(final d e1, final d e2) {
      final int bySource = Integer.compare(nodeNumbering.getIndex(e1.c()), nodeNumbering.getIndex(e2.c()));
      return bySource != 0 ? bySource
          : Integer.compare(nodeNumbering.getIndex(e1.d()), nodeNumbering.getIndex(e2.d()));
    }
  }

  private final d[] edges;

  public EdgeNumbering(final i graph, final Comparator<d> comparator) {
    edges = graph.getEdgeArray();
    // a stable sort: parallel edges keep the graph's order
    Arrays.sort(edges, comparator);
  }

  public int size() {
    return edges.length;
  }

  public d getEdge(final int number) {
    return edges[number];
  }
}
