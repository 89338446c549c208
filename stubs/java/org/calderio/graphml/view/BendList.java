// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.P.y;

/** A list of bends. */
public class BendList {
  private final List<Bend> bends = new ArrayList<>();

  public BendList(BendCursor c) {
    for (; c.ok(); c.next()) {
      bends.add(c.current());
    }
  }

  /** A cursor over the bends. */
  public y cursor() {
    return new y(bends);
  }

  public int size() {
    return bends.size();
  }

  public boolean isEmpty() {
    return bends.isEmpty();
  }
}
