// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.i;

import java.util.ArrayList;
import java.util.List;

/** Finds intersecting rectangles with a sweep over x. */
public class f {
  /** Calls the callback once for every pair of intersecting rectangles ({@link y}) of the list. */
  public static void a(org.calderio.graphml.h.D rects, g callback) {
    List<y> all = new ArrayList<y>();
    for (Object o : rects) all.add((y) o);
    all.sort((r1, r2) -> Double.compare(r1.a, r2.a));
    List<y> active = new ArrayList<y>();
    for (y r : all) {
      active.removeIf(s -> s.a + s.c < r.a);
      for (y s : active) if (y.a(s, r)) callback.checkIntersection(s, r);
      active.add(r);
    }
  }
}
