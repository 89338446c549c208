package de.teltadex.algo.utils;

import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.h.e;
import org.calderio.graphml.h.x;

/**
 * List helpers.
 */
public final class Helper4Lists {

  private Helper4Lists() {
  }

  /** @return the nodes of the cursor from its current position on, in order */
  public static List toList(final x nodes) {
    final List result = new ArrayList();
    for (; nodes.ok(); nodes.next()) {
      result.add(nodes.node());
    }
    return result;
  }

  /** @return the edges of the cursor from its current position on, in order */
  public static List toList(final e edges) {
    final List result = new ArrayList();
    for (; edges.ok(); edges.next()) {
      result.add(edges.edge());
    }
    return result;
  }
}
