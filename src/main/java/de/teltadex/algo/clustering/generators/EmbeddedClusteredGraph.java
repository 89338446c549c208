package de.teltadex.algo.clustering.generators;

import de.teltadex.algo.clustering.Clustering;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;

/**
 * A clustering of a graph whose nodes have positions in the plane.
 */
public class EmbeddedClusteredGraph extends Clustering {

  private final A_2 positions;

  /**
   * @param graph the graph
   * @param positions the position of each node as double[] {x, y}
   */
  public EmbeddedClusteredGraph(final i graph, final A_2 positions) {
    super(graph);
    this.positions = positions;
  }

  /**
   * @return the position {x, y} of the node
   */
  public double[] getPosition(final q node) {
    return (double[]) positions.get(node);
  }
}
