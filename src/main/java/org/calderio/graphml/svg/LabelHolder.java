/*
 * Ties one node label to the SVG graph and parent element it is painted into, and builds the
 * NodeLabelProxy that stands in for it. The proxy reads the label, graph and parent element back
 * through the static accessors.
 */
package org.calderio.graphml.svg;

import org.calderio.graphml.multistage.NodeLabelModel;
import org.calderio.graphml.view.NodeLabel;
import org.w3c.dom.Element;

/**
 * Holds a node label together with the proxy that paints it into its own SVG group.
 */
class LabelHolder
{

  private final Element parentElement;
  private final NodeLabel label;
  private final NodeLabel wrapper;
  private final SvgGraph graph;

  LabelHolder(SvgGraph graph, Element parentElement, NodeLabel label)
  {

    this.graph = graph;
    this.parentElement = parentElement;
    this.label = label;
    // For model byte 127, the label's label model is read before the proxy is built and set back
    // on the label afterwards; for other models the proxy is built without saving anything.
    if (127 == label.getModel()) {
      final NodeLabelModel model = label.getLabelModel();
      wrapper = new NodeLabelProxy(this, label.getText(), label.getModel());
      label.setLabelModel(model);
    } else {
      wrapper = new NodeLabelProxy(this, label.getText(), label.getModel());
    }
  }

  static NodeLabel getWrapper(LabelHolder holder)
  {
    return holder.wrapper;
  }

  static NodeLabel getLabel(LabelHolder holder)
  {
    return holder.label;
  }

  static SvgGraph getGraph(LabelHolder holder)
  {
    return holder.graph;
  }

  static Element getParentElement(LabelHolder holder)
  {
    return holder.parentElement;
  }

}
