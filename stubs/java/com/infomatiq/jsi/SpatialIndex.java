// Stand-in for the outside library com.infomatiq.jsi (spatial index), written from this project's calls.
package com.infomatiq.jsi;

/**
 * An index of rectangles by id that finds the rectangles meeting a query rectangle.
 */
public interface SpatialIndex {

  /** Passes the id of every indexed rectangle that meets r to the procedure. */
  void intersects(Rectangle r, IntProcedure procedure);
}
