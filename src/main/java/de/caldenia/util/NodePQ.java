package de.caldenia.util;

import org.calderio.graphml.O.c;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.i;

/**
 * A min priority queue of nodes with double priorities: the graph library's node queue.
 */
public class NodePQ extends c {

  public NodePQ(i graph) {
    super(graph);
  }

  public double getPriority(Node node) {
    return a(node);
  }
}
