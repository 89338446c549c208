// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.hierarchy;

/** Data provider keys of the hierarchy. */
public final class HierarchyKeys {
  /** Provides true for group nodes. */
  public static final Object GROUP_NODE = "HierarchyKeys.GROUP_NODE";
}
