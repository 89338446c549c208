// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.handlers;

import org.calderio.graphml.P.aA;
import org.calderio.graphml.P.aB;
import org.calderio.graphml.P.h;
import org.calderio.graphml.input.InputHandler;
import org.calderio.graphml.input.ParseContext;
import org.calderio.graphml.input.ParseException;
import org.calderio.graphml.output.OutputHandler;
import org.calderio.graphml.output.WriteContext;
import org.calderio.graphml.output.XmlWriter;
import org.calderio.graphml.view.EdgeLabel;
import org.calderio.graphml.view.EdgeRealizer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Serializer of an edge realizer class as one GraphML element. The base writes and reads Path (port offsets sx, sy,
 * tx, ty with one Point per bend), LineStyle (color, type, width), Arrows (source, target) and one EdgeLabel element
 * per label.
 */
public abstract class AbstractEdgeHandler implements GraphMLHandler, InputHandler, OutputHandler {
  public String getNamespacePrefix() {
    return null;
  }

  public boolean canHandle(EdgeRealizer r, WriteContext context) {
    return getRealizerClass() == r.getClass();
  }

  public boolean canHandle(Node n, ParseContext context) {
    return getName() != null && getName().equals(n.getLocalName())
        && (getNamespaceURI() == null || getNamespaceURI().equals(n.getNamespaceURI()));
  }

  public EdgeRealizer createRealizerInstance(Node n, ParseContext context) throws ParseException {
    try {
      return (EdgeRealizer) getRealizerClass().getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException | RuntimeException ex) {
      throw new ParseException("cannot create " + getRealizerClass() + ": " + ex);
    }
  }

  public void writeAttributes(EdgeRealizer r, XmlWriter w, WriteContext context) {
  }

  public void write(EdgeRealizer er, XmlWriter w, WriteContext context) {
    aB r = (aB) er;
    w.writeStartElement("Path", AbstractHandler.Y_NS).writeAttribute("sx", r.getSourcePort().getOffsetX())
        .writeAttribute("sy", r.getSourcePort().getOffsetY()).writeAttribute("tx", r.getTargetPort().getOffsetX())
        .writeAttribute("ty", r.getTargetPort().getOffsetY());
    for (int k = 0; k < r.bendCount(); k++) {
      w.writeStartElement("Point", AbstractHandler.Y_NS).writeAttribute("x", r.getBend(k).getX())
          .writeAttribute("y", r.getBend(k).getY()).writeEndElement();
    }
    w.writeEndElement();
    w.writeStartElement("LineStyle", AbstractHandler.Y_NS).writeAttribute("color", AbstractHandler.color(r.getLineColor()))
        .writeAttribute("type", AbstractHandler.lineStyle(r.getLineType()))
        .writeAttribute("width", r.getLineType().getLineWidth()).writeAttribute("visible", r.isVisible())
        .writeEndElement();
    w.writeStartElement("Arrows", AbstractHandler.Y_NS).writeAttribute("source", r.getSourceArrow().getName())
        .writeAttribute("target", r.getTargetArrow().getName()).writeEndElement();
    for (int k = 0; k < r.labelCount(); k++) {
      aA l = r.getLabel(k);
      w.writeStartElement("EdgeLabel", AbstractHandler.Y_NS);
      AbstractHandler.writeLabel(l, w);
      w.writeAttribute("modelName", l.getModel()).writeAttribute("modelPosition", l.getPosition())
          .writeAttribute("distance", l.getDistance()).writeAttribute("ratio", l.getRatio());
      w.writeText(l.getText()).writeEndElement();
    }
  }

  public void parse(EdgeRealizer er, Node element, ParseContext context) {
    aB r = (aB) er;
    for (Node c = element.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (!(c instanceof Element)) {
        continue;
      }
      Element e = (Element) c;
      switch (e.getLocalName()) {
        case "Path":
          r.getSourcePort().b(AbstractHandler.num(e, "sx", 0), AbstractHandler.num(e, "sy", 0));
          r.getTargetPort().b(AbstractHandler.num(e, "tx", 0), AbstractHandler.num(e, "ty", 0));
          r.clearBends();
          for (Node p = e.getFirstChild(); p != null; p = p.getNextSibling()) {
            if (p instanceof Element && "Point".equals(p.getLocalName())) {
              r.appendBend(AbstractHandler.num((Element) p, "x", 0), AbstractHandler.num((Element) p, "y", 0));
            }
          }
          break;
        case "LineStyle":
          r.setLineColor(AbstractHandler.color(e.getAttribute("color")));
          r.setLineType(AbstractHandler.lineType(e.getAttribute("type"), AbstractHandler.num(e, "width", 1)));
          if (e.hasAttribute("visible")) {
            r.setVisible(Boolean.parseBoolean(e.getAttribute("visible")));
          }
          break;
        case "Arrows":
          r.setSourceArrow(h.a(e.getAttribute("source")));
          r.setTargetArrow(h.a(e.getAttribute("target")));
          break;
        case "EdgeLabel":
          org.calderio.graphml.view.EdgeLabel l = r.createEdgeLabel();
          AbstractHandler.readLabel(l, e);
          if (e.hasAttribute("modelName")) {
            l.setModel((byte) AbstractHandler.num(e, "modelName", EdgeLabel.CENTERED));
          }
          if (e.hasAttribute("modelPosition")) {
            l.setPosition((byte) AbstractHandler.num(e, "modelPosition", EdgeLabel.CENTER));
          }
          l.setDistance(AbstractHandler.num(e, "distance", 2));
          l.setRatio(AbstractHandler.num(e, "ratio", 0.5));
          l.setText(e.getTextContent());
          r.addLabel(l);
          break;
        default:
      }
    }
  }
}
