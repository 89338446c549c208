// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.grouping;

/** Data provider keys of grouped layouts. */
public final class Keys {
  /** Per node: the child nodes of a group. */
  public static final Object CHILD_KEY = "grouping.Keys.CHILD_KEY";

  private Keys() {
  }
}
