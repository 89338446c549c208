// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.layering;

/** Data provider keys of the layered layout. */
public final class LayoutKeys {
  /** Per graph: a map from node (or its original key) to its list of constraints. */
  public static final Object LAYER_KEY = "layering.LayoutKeys.LAYER_KEY";

  /** Per graph: a data provider from (core) node to its ConstraintList. */
  public static final Object CONSTRAINTS_DPKEY = "layering.LayoutKeys.CONSTRAINTS_DPKEY";

  private LayoutKeys() {
  }
}
