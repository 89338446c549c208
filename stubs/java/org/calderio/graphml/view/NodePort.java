// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

/** A port drawn on a node (none are created here). */
public class NodePort {
  boolean selected;

  public void setSelected(boolean s) {
    selected = s;
  }
}
