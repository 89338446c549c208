// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.handlers;

import java.awt.Color;
import java.awt.Font;

import org.calderio.graphml.P.dh;
import org.calderio.graphml.input.InputHandler;
import org.calderio.graphml.output.OutputHandler;
import org.calderio.graphml.view.BaseLabel;
import org.calderio.graphml.view.NodeLabel;
import org.calderio.graphml.view.NodeRealizer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Serializer of a node realizer class as one GraphML element (named getName() in getNamespaceURI()). The base
 * writes and reads Geometry (x, y, width, height), Fill (color, color2, transparent), BorderStyle (color, type,
 * width) and one NodeLabel element per label; subclasses add what their realizer has.
 */
public abstract class AbstractHandler implements InputHandler, OutputHandler {
  public static final String Y_NS = "http://www.yworks.com/xml/graphml";

  public abstract String getName();

  public abstract String getNamespaceURI();

  public abstract Class getRealizerClass();

  /** True if this serializer reads the element (same local name and namespace). */
  public boolean canHandle(Node n, org.calderio.graphml.input.ParseContext context) {
    return getName() != null && getName().equals(n.getLocalName())
        && (getNamespaceURI() == null || getNamespaceURI().equals(n.getNamespaceURI()));
  }

  public NodeRealizer createRealizerInstance(Node n, org.calderio.graphml.input.ParseContext context) {
    try {
      return (NodeRealizer) getRealizerClass().getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException | RuntimeException ex) {
      return new org.calderio.graphml.P.fS();
    }
  }

  /** Attributes of the realizer element itself (none here). */
  public void writeAttributes(NodeRealizer r, org.calderio.graphml.writer.XmlWriter w,
      org.calderio.graphml.writer.WriteContext context) {
  }

  /** The child elements of the realizer element. */
  public void write(NodeRealizer r, org.calderio.graphml.writer.XmlWriter w,
      org.calderio.graphml.writer.WriteContext context) {
    w.writeStartElement("Geometry", Y_NS).writeAttribute("x", r.getX()).writeAttribute("y", r.getY())
        .writeAttribute("width", r.getWidth()).writeAttribute("height", r.getHeight()).writeEndElement();
    w.writeStartElement("Fill", Y_NS).writeAttribute("color", color(r.getFillColor()))
        .writeAttribute("color2", color(r.getFillColor2())).writeAttribute("transparent", r.isTransparent())
        .writeEndElement();
    w.writeStartElement("BorderStyle", Y_NS).writeAttribute("color", color(r.getLineColor()))
        .writeAttribute("type", lineStyle(r.getLineType())).writeAttribute("width", r.getLineType().getLineWidth())
        .writeAttribute("visible", r.isVisible()).writeEndElement();
    for (int k = 0; k < r.labelCount(); k++) {
      NodeLabel l = r.getLabel(k);
      w.writeStartElement("NodeLabel", Y_NS);
      writeLabel(l, w);
      w.writeAttribute("modelName", l.getModel()).writeAttribute("modelPosition", l.getPosition())
          .writeAttribute("distance", l.getDistance()).writeAttribute("autoSizePolicy", l.getAutoSizePolicy());
      if (l.getConfiguration() != null) {
        w.writeAttribute("configuration", l.getConfiguration());
      }
      if (l.hasFreePositioning()) {
        w.writeAttribute("offsetX", l.getOffsetX()).writeAttribute("offsetY", l.getOffsetY());
      }
      w.writeText(l.getText()).writeEndElement();
    }
  }

  /** Reads the child elements of the realizer element into r. */
  public void parse(NodeRealizer r, Node element, org.calderio.graphml.parser.ParseContext context) {
    int labels = 0;
    for (Node c = element.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (!(c instanceof Element)) {
        continue;
      }
      Element e = (Element) c;
      switch (e.getLocalName()) {
        case "Geometry":
          r.setSize(num(e, "width", r.getWidth()), num(e, "height", r.getHeight()));
          r.setLocation(num(e, "x", r.getX()), num(e, "y", r.getY()));
          break;
        case "Fill":
          r.setFillColor(color(e.getAttribute("color")));
          r.setFillColor2(color(e.getAttribute("color2")));
          r.setTransparent(Boolean.parseBoolean(e.getAttribute("transparent")));
          break;
        case "BorderStyle":
          r.setLineColor(color(e.getAttribute("color")));
          r.setLineType(lineType(e.getAttribute("type"), num(e, "width", 1)));
          if (e.hasAttribute("visible")) {
            r.setVisible(Boolean.parseBoolean(e.getAttribute("visible")));
          }
          break;
        case "NodeLabel":
          NodeLabel l;
          if (labels == 0) {
            l = r.getLabel();
          } else {
            l = r.createNodeLabel();
            r.addLabel(l);
          }
          labels++;
          if (e.hasAttribute("configuration")) {
            l.setConfiguration(e.getAttribute("configuration"));
          }
          readLabel(l, e);
          if (e.hasAttribute("autoSizePolicy")) {
            l.setAutoSizePolicy((byte) num(e, "autoSizePolicy", 0));
          }
          if (e.hasAttribute("distance")) {
            l.setDistance(num(e, "distance", 4));
          }
          if (e.hasAttribute("modelName")) {
            l.setModel((byte) num(e, "modelName", NodeLabel.INTERNAL));
          }
          if (l.hasFreePositioning()) {
            l.setFreeOffset(num(e, "offsetX", 0), num(e, "offsetY", 0));
          } else if (e.hasAttribute("modelPosition")) {
            l.setPosition((byte) num(e, "modelPosition", NodeLabel.CENTER));
          }
          l.setText(e.getTextContent());
          break;
        default:
      }
    }
  }

  // ---- helpers shared with the edge serializers ----

  static void writeLabel(BaseLabel l, org.calderio.graphml.output.XmlWriter w) {
    w.writeAttribute("visible", l.isVisible()).writeAttribute("fontFamily", l.getFontName())
        .writeAttribute("fontSize", l.getFontSize()).writeAttribute("fontStyle", l.getFontStyle())
        .writeAttribute("textColor", color(l.getTextColor()))
        .writeAttribute("backgroundColor", color(l.getBackgroundColor()))
        .writeAttribute("lineColor", color(l.getLineColor())).writeAttribute("rotationAngle", l.getRotationAngle());
  }

  static void readLabel(BaseLabel l, Element e) {
    if (e.hasAttribute("visible")) {
      l.setVisible(Boolean.parseBoolean(e.getAttribute("visible")));
    }
    if (e.hasAttribute("fontFamily")) {
      l.setFont(new Font(e.getAttribute("fontFamily"), (int) num(e, "fontStyle", Font.PLAIN), (int) num(e, "fontSize", 12)));
    }
    if (e.hasAttribute("textColor")) {
      l.setTextColor(color(e.getAttribute("textColor")));
    }
    l.setBackgroundColor(color(e.getAttribute("backgroundColor")));
    l.setLineColor(color(e.getAttribute("lineColor")));
    l.setRotationAngle(num(e, "rotationAngle", 0));
  }

  /** The colour as #RRGGBB or #RRGGBBAA; null for none. */
  static String color(Color c) {
    if (c == null) {
      return null;
    }
    String s = String.format("#%02X%02X%02X", c.getRed(), c.getGreen(), c.getBlue());
    return c.getAlpha() == 255 ? s : s + String.format("%02X", c.getAlpha());
  }

  static Color color(String s) {
    if (s == null || s.length() < 7 || s.charAt(0) != '#') {
      return null;
    }
    int rgb = Integer.parseInt(s.substring(1, 7), 16);
    int a = s.length() >= 9 ? Integer.parseInt(s.substring(7, 9), 16) : 255;
    return new Color((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255, a);
  }

  static String lineStyle(dh t) {
    return t == null ? "line" : t.a() == 1 ? "dashed" : t.a() == 2 ? "dotted" : "line";
  }

  static dh lineType(String style, double width) {
    byte s = "dashed".equals(style) ? (byte) 1 : "dotted".equals(style) ? (byte) 2 : (byte) 0;
    if (width == Math.rint(width)) {
      return dh.a((int) width, s);
    }
    float w = (float) width;
    return dh.a(w, java.awt.BasicStroke.CAP_BUTT, java.awt.BasicStroke.JOIN_MITER, 10f,
        s == 1 ? new float[] {3 * w, 3 * w} : s == 2 ? new float[] {w, 2 * w} : null, 0f);
  }

  static double num(Element e, String attr, double def) {
    String v = e.getAttribute(attr);
    if (v == null || v.isEmpty()) {
      return def;
    }
    try {
      return Double.parseDouble(v);
    } catch (NumberFormatException ex) {
      return def;
    }
  }
}
