// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

/** The layout graph under its short name; all members are those of LayoutGraph. */
public class Y extends LayoutGraph {
  public Y() {
  }

  /** A copy of the given graph, with node boxes and bends if it is a layout graph. */
  public Y(org.calderio.graphml.h.i g) {
    super(g);
  }
}
