// Stand-in for the outside library com.infomatiq.jsi (spatial index), written from this project's calls.
package com.infomatiq.jsi;

/**
 * Receives the ids that a query of a spatial index finds.
 */
public interface IntProcedure {

  /** Called for each id found; returning false ends the query. */
  boolean execute(int id);
}
