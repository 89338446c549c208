package de.teltadex.algo.io;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * Writes the parameters of the nodes and edges of a LEDA graph: the "|{...}|" block of each node
 * and edge line, and the node and edge type lines of the header. start is called before the first
 * line and end after the last.
 */
public interface GWParameterEncoder {

  void start(bt graph);

  /** The node type line, e.g. "string". */
  String getNodeTypeString();

  /** The edge type line, e.g. "double". */
  String getEdgeTypeString();

  /** The parts of the node's parameter, joined by blanks. */
  String[] encode(q node);

  /** The parts of the edge's parameter, joined by blanks. */
  String[] encode(d edge);

  void end();
}
