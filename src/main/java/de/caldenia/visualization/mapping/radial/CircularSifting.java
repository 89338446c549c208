package de.caldenia.visualization.mapping.radial;

import java.util.List;

import org.calderio.graphml.h.b;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;

/**
 * Improves a circular order of the nodes of a graph by moving single nodes to the place where
 * they cross the fewest (weighted) links.
 */
public interface CircularSifting {

  void setGraph(i graph, b weight);

  void setInitalLayout(List nodes);

  void setInitalLayout(q[] nodes);

  void doLayout();

  /** @return the nodes in their circular order */
  List getLayout();

  /** Releases what the sifting holds on the graph. */
  void cleanUp();
}
