// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.layering;

/** Data provider keys of the layerers. */
public final class Constants {
  /** The nodes (boolean) to insert into an existing layering. */
  public static final Object SELECTED_KEY = "layering.Constants.SELECTED_KEY";

  /** Per graph: the CompactionState of the layer compaction. */
  public static final Object LAYERING_KEY = "layering.Constants.LAYERING_KEY";

  private Constants() {
  }
}
