package de.caldenia.visualization.layout.stress.dynamic;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkCollection;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * The graph distances of every network of a collection. A node is known across the networks by
 * the value of the collection's identifying attribute; each value gets one index. Distances count
 * links; between two components they are one more than the longest distance in the network.
 */
public class CollectionDistanceManager {

  private final NetworkCollection collection;

  private final Map<Object, Integer> index = new HashMap<Object, Integer>();

  /** per network and index, the node there, or null */
  private final q[][] nodes;

  /** per network, the link counts between its nodes by node index */
  private final double[][][] shortest;

  /** per network, the distance used between components */
  private final double[] unreachable;

  public CollectionDistanceManager(final NetworkCollection collection) {
    this.collection = collection;
    final int count = collection.getNetworkCount();
    for (int t = 0; t < count; t++) {
      final Network n = collection.getNetwork(t);
      for (x nc = n.getGraph2D().nodes(); nc.ok(); nc.next()) {
        final Object key = key(n, nc.node());
        if (!index.containsKey(key)) {
          index.put(key, index.size());
        }
      }
    }
    nodes = new q[count][index.size()];
    shortest = new double[count][][];
    unreachable = new double[count];
    for (int t = 0; t < count; t++) {
      final Network n = collection.getNetwork(t);
      final bt graph = n.getGraph2D();
      for (x nc = graph.nodes(); nc.ok(); nc.next()) {
        nodes[t][getIndex(n, nc.node())] = nc.node();
      }
      shortest[t] = new double[graph.N()][graph.N()];
      double max = 0;
      for (x nc = graph.nodes(); nc.ok(); nc.next()) {
        final double[] row = shortest[t][nc.node().d()];
        org.calderio.graphml.planarity.y.a(graph, nc.node(), false, row);
        for (final double d : row) {
          if (!Double.isInfinite(d)) {
            max = Math.max(max, d);
          }
        }
      }
      unreachable[t] = max + 1;
    }
  }

  private Object key(final Network n, final q node) {
    return ((AttributeInterface) n.getNodeAttributeManager().getAttribute(collection.getAttribute())).get(node);
  }

  /** @return the number of distinct nodes in the collection */
  public int size() {
    return index.size();
  }

  public int getIndex(final Network n, final q node) {
    return index.get(key(n, node));
  }

  /** @return the node of that index in network t, or null */
  public q getNode(final int t, final int i) {
    return nodes[t][i];
  }

  /**
   * @return the distance in network t between the nodes of indices i and j, times the link length
   *         (NaN if one of them is not in that network)
   */
  public double getAdjustedDistance(final int t, final int i, final int j, final double linkLength) {
    if (nodes[t][i] == null || nodes[t][j] == null) {
      return Double.NaN;
    }
    final double d = shortest[t][nodes[t][i].d()][nodes[t][j].d()];
    return (Double.isInfinite(d) ? unreachable[t] : d) * linkLength;
  }

  /**
   * Fills, by node index of the network, the adjusted distances (times the link length) and the
   * plain link counts (infinite between components).
   */
  public void getAdjustedDistancesForNetwork(final Network n, final int t, final double linkLength,
      final double[][] adj, final double[][] shortestOut) {
    for (int a = 0; a < shortest[t].length; a++) {
      shortestOut[a] = Arrays.copyOf(shortest[t][a], shortest[t][a].length);
      for (int b = 0; b < shortest[t][a].length; b++) {
        final double d = shortest[t][a][b];
        adj[a][b] = (Double.isInfinite(d) ? unreachable[t] : d) * linkLength;
      }
    }
  }
}
