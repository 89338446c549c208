package de.caldenia.util;

import de.caldenia.base.Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.calderio.graphml.h.c;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;

/**
 * A copy of the network's graph in which every pair of adjacent nodes is joined by exactly one
 * edge: reciprocal and parallel edges are merged, self-loops are left out. The direction of a
 * copied edge has no meaning.
 */
public class UnderlyingUndirectedGraph extends GraphCopy {

  /** The original edges merged into each copied edge. */
  private final Map<d, List<d>> mergedEdges = new HashMap<d, List<d>>();

  public UnderlyingUndirectedGraph(Network network) {
    super(network.getGraph2D());
    init();
  }

  @Override
  protected boolean copyEdge(d edge) {
    return !edge.e();
  }

  /**
   * The first original edge between two nodes makes the copied edge; later ones are only
   * recorded as merged into it.
   */
  @Override
  protected void createCopyEdge(final d origEdge) {
    q source = getCopy(origEdge.c());
    q target = getCopy(origEdge.d());
    d copy = source.c(target);
    if (copy == null) {
      super.createCopyEdge(origEdge);
      copy = getCopy(origEdge);
      mergedEdges.put(copy, new ArrayList<d>());
    }
    mergedEdges.get(copy).add(origEdge);
  }

  /**
   * An edge map of the copy that holds, for each copied edge, the sum of the given weights of the
   * original edges merged into it. The map belongs to the copied graph.
   */
  public h getAccumulatedEdgeWeight(c weights) {
    h result = copyGraph.createEdgeMap();
    for (Map.Entry<d, List<d>> entry : mergedEdges.entrySet()) {
      double sum = 0;
      for (d orig : entry.getValue()) {
        sum += weights.getDouble(orig);
      }
      result.setDouble(entry.getKey(), sum);
    }
    return result;
  }
}
