package de.caldenia.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;

/**
 * Numbers the nodes of a graph 0..n-1, either in a given order or sorted by a comparator. The
 * numbering is fixed when it is made; later changes of the graph are not followed.
 */
public class NodeNumbering {

  private final q[] nodes;
  private final Map<q, Integer> index = new HashMap<q, Integer>();

  public NodeNumbering(i graph, Comparator comparator) {
    this(graph, sorted(graph.getNodeArray(), comparator));
  }

  /**
   * @param order the nodes in the order of their numbers
   */
  public NodeNumbering(i graph, q[] order) {
    this.nodes = order.clone();
    for (int k = 0; k < nodes.length; k++) {
      index.put(nodes[k], k);
    }
  }

  private static q[] sorted(q[] nodes, Comparator comparator) {
    Arrays.sort(nodes, comparator);
    return nodes;
  }

  public int size() {
    return nodes.length;
  }

  public q getNode(int number) {
    return nodes[number];
  }

  /** The number of the node, or -1 for a node that is not numbered. */
  public int getIndex(q node) {
    Integer k = index.get(node);
    return k == null ? -1 : k;
  }

  /** The nodes in the order of their numbers (a copy). */
  public q[] getArray() {
    return nodes.clone();
  }
}
