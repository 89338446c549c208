// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

/** A view that shows a graph. */
public interface GraphView {
  /** Shows the given world rectangle. */
  void setBounds(double x, double y, double w, double h);
}
