// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

import java.awt.Color;

import org.calderio.graphml.P.dh;
import org.calderio.graphml.P.y;

/** Edge realizer (clear name); every edge realizer is a P.aB. */
public interface EdgeRealizer {
  org.calderio.graphml.h.Edge getEdge();

  NodeRealizer getSourceRealizer();

  NodeRealizer getTargetRealizer();

  Port getSourcePort();

  Port getTargetPort();

  Color getLineColor();

  dh getLineType();

  y bends();

  org.calderio.graphml.P.x appendBend(double x, double y);

  void setLabelText(String text);
}
