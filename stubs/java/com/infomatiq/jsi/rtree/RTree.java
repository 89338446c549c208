// Stand-in for the outside library com.infomatiq.jsi (spatial index), written from this project's calls.
package com.infomatiq.jsi.rtree;

import com.infomatiq.jsi.IntProcedure;
import com.infomatiq.jsi.Rectangle;
import com.infomatiq.jsi.SpatialIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * A spatial index that answers queries by scanning all rectangles, in the order they were added.
 */
public class RTree implements SpatialIndex {

  private final List<Rectangle> rectangles = new ArrayList<Rectangle>();
  private final List<Integer> ids = new ArrayList<Integer>();

  public void add(Rectangle r, int id) {
    rectangles.add(r);
    ids.add(id);
  }

  public void intersects(Rectangle r, IntProcedure procedure) {
    for (int i = 0; i < rectangles.size(); i++) {
      if (rectangles.get(i).intersects(r) && !procedure.execute(ids.get(i))) {
        return;
      }
    }
  }
}
