package de.teltadex.algo.io;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * Reads the parameters of the nodes and edges of a LEDA graph, the counterpart of
 * GWParameterEncoder. start is called before the first line and end after the last.
 */
public interface GWParameterParser {

  void start(bt graph);

  void setNodeTypeString(String type);

  void setEdgeTypeString(String type);

  /** The node's parameter, split at blanks. */
  void parse(q node, String[] parameters);

  /** The edge's parameter, split at blanks. */
  void parse(d edge, String[] parameters);

  void end();
}
