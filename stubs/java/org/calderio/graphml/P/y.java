// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.calderio.graphml.view.BendCursor;

/** Cursor over bends (a snapshot, so bends may be removed while iterating). */
public class y implements BendCursor {
  private final List<x> bends;
  private int pos;

  public y(Collection<?> c) {
    bends = new ArrayList<>();
    for (Object o : c) {
      bends.add((x) o);
    }
  }

  public boolean ok() {
    return pos < bends.size();
  }

  public void next() {
    pos++;
  }

  public int size() {
    return bends.size();
  }

  /** The current bend. */
  public x a() {
    return ok() ? bends.get(pos) : null;
  }

  public x current() {
    return a();
  }
}
