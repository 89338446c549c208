// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.u;

/** Force-directed layouter with a settable preferred edge length. */
public class d extends q {
  /** Preferred edge length. */
  public void c(double length) {
    if (length > 0) {
      preferredEdgeLength = length;
    }
  }
}
