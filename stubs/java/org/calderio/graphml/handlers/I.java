// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.handlers;

/** Serializer of plain shape node realizers (element ShapeNode). */
public class I extends AbstractHandler {
  public String getName() {
    return "ShapeNode";
  }

  public String getNamespaceURI() {
    return Y_NS;
  }

  public Class getRealizerClass() {
    return org.calderio.graphml.P.fS.class;
  }

  @Override
  public void write(org.calderio.graphml.view.NodeRealizer r, org.calderio.graphml.writer.XmlWriter w,
      org.calderio.graphml.writer.WriteContext context) {
    super.write(r, w, context);
    if (r instanceof org.calderio.graphml.view.ShapeNodeRealizer) {
      w.writeStartElement("Shape", Y_NS)
          .writeAttribute("type", ((org.calderio.graphml.view.ShapeNodeRealizer) r).getShapeType()).writeEndElement();
    }
  }

  @Override
  public void parse(org.calderio.graphml.view.NodeRealizer r, org.w3c.dom.Node element,
      org.calderio.graphml.parser.ParseContext context) {
    super.parse(r, element, context);
    for (org.w3c.dom.Node c = element.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (c instanceof org.w3c.dom.Element && "Shape".equals(c.getLocalName())
          && r instanceof org.calderio.graphml.view.ShapeNodeRealizer) {
        ((org.calderio.graphml.view.ShapeNodeRealizer) r)
            .setShapeType((byte) num((org.w3c.dom.Element) c, "type", org.calderio.graphml.view.ShapeNodeRealizer.RECT));
      }
    }
  }
}
