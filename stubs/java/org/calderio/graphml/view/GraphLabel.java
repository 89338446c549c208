// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

/** A label of a node or an edge that can be selected. */
public interface GraphLabel extends Label {
  boolean isSelected();
}
