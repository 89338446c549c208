// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.svg;

import org.calderio.graphml.view.EdgeLabel;
import org.calderio.graphml.view.NodeLabel;
import org.w3c.dom.Element;

/** The graph being painted into an SVG DOM (clear name; see {@link SvgPaintContext}). */
public interface SvgGraph {
  Element createElement(String name);

  void setTopLevelGroup(Element g);

  void nodeLabelAddedToDOM(NodeLabel label, Element element);

  void edgeLabelAddedToDOM(EdgeLabel label, Element element);
}
