// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.grouping;

/** Data-provider keys of grouping. */
public final class GroupingKeys {
  /** Nodes marked true are group nodes. */
  public static final Object GROUP_DPKEY = "grouping.GROUP_DPKEY";
  /** The parent group node of each node (null for top-level nodes). */
  public static final Object PARENT_DPKEY = "grouping.PARENT_DPKEY";
}
