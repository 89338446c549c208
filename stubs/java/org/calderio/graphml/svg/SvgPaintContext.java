// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.svg;

import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.view.EdgeLabel;
import org.calderio.graphml.view.Label;
import org.calderio.graphml.view.NodeLabel;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** State of painting into an SVG DOM: the group new elements go into, and the labels added so far. */
public class SvgPaintContext implements SvgGraph {
  public static final String SVG_NS = "http://www.w3.org/2000/svg";
  private final Document document;
  private Element topLevelGroup;
  private final List<Object[]> labels = new ArrayList<>();

  public SvgPaintContext(Document document, Element topLevelGroup) {
    this.document = document;
    this.topLevelGroup = topLevelGroup;
  }

  /** A new, unattached SVG group element. */
  public Element createGroup() {
    return createElement("g");
  }

  /** A new, unattached SVG element of the given name. */
  public Element createElement(String name) {
    return document.createElementNS(SVG_NS, name);
  }

  public Element getTopLevelGroup() {
    return topLevelGroup;
  }

  public void setTopLevelGroup(Element g) {
    topLevelGroup = g;
  }

  /** Records that the label was painted into the element. */
  public void labelAddedToDOM(Label label, Element element) {
    labels.add(new Object[] {label, element});
  }

  public void nodeLabelAddedToDOM(NodeLabel label, Element element) {
    labelAddedToDOM(label, element);
  }

  public void edgeLabelAddedToDOM(EdgeLabel label, Element element) {
    labelAddedToDOM(label, element);
  }
}
