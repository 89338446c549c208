// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.svg;

import org.calderio.graphml.view.EdgeLabel;
import org.w3c.dom.Element;

/** Holds an edge label with the SVG group its proxy paints it into (twin of LabelHolder). */
class EdgeLabelHolder {
  private final Element parentElement;
  private final EdgeLabel label;
  private final SvgGraph graph;

  EdgeLabelHolder(SvgGraph graph, Element parentElement, EdgeLabel label) {
    this.graph = graph;
    this.parentElement = parentElement;
    this.label = label;
  }

  static EdgeLabel getLabel(EdgeLabelHolder holder) {
    return holder.label;
  }

  static SvgGraph getGraph(EdgeLabelHolder holder) {
    return holder.graph;
  }

  static Element getParentElement(EdgeLabelHolder holder) {
    return holder.parentElement;
  }
}
