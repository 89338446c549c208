// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

/** The layout graph under its short name; all members are those of LayoutGraph. */
public class Y extends LayoutGraph {
  public Y() {
  }
}
