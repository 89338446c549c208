// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.U;

import org.calderio.graphml.handlers.SimpleEdgeHandler;

/** Serializer of configurable (generic) edge realizers, element GenericEdge; keeps the configuration name. */
public class z extends SimpleEdgeHandler {
  public z() {
    super("GenericEdge", org.calderio.graphml.P.aG.class);
  }

  @Override
  public void writeAttributes(org.calderio.graphml.view.EdgeRealizer r, org.calderio.graphml.output.XmlWriter w,
      org.calderio.graphml.output.WriteContext context) {
    w.writeAttribute("configuration", ((org.calderio.graphml.view.ConfigurableEdgeRealizer) r).getConfiguration());
  }

  @Override
  public void parse(org.calderio.graphml.view.EdgeRealizer r, org.w3c.dom.Node element,
      org.calderio.graphml.input.ParseContext context) {
    super.parse(r, element, context);
    String c = ((org.w3c.dom.Element) element).getAttribute("configuration");
    if (!c.isEmpty()) {
      ((org.calderio.graphml.view.ConfigurableEdgeRealizer) r).setConfiguration(c);
    }
  }
}
