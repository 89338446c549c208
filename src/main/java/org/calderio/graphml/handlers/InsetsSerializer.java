/*
 * Writes a group realizer's border or minimal insets as an XML element and reads them back, with a
 * byte type choosing which of the two insets is used on both sides. Each side is stored twice, as
 * a rounded whole number and as the exact value.
 */
package org.calderio.graphml.handlers;

import org.calderio.graphml.geom.Insets;
import org.calderio.graphml.hierarchy.GroupNodeRealizer;
import org.calderio.graphml.output.XmlWriter;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class InsetsSerializer {

  // type 0 selects the minimal insets, type 1 the border insets
  public static void writeInsets(XmlWriter writer, String name, GroupNodeRealizer realizer, byte type) {
    Insets insets = null;
    // Any type other than 0 or 1 leaves insets null, so nothing is written.
    switch (type) {
      case 1:
        insets = realizer.getBorderInsets();
        break;
      case 0:
        insets = realizer.getMinimalInsets();
        break;
    }
    if (insets != null) {
      // Math.round turns e.g. a top of 2.5 into 3 for the top attribute, while topF keeps 2.5.
      writer.writeStartElement(name, "http://www.vendor.example/xml/graphml")
          .writeAttribute("top", Math.round(insets.top))
          .writeAttribute("bottom", Math.round(insets.bottom))
          .writeAttribute("left", Math.round(insets.left))
          .writeAttribute("right", Math.round(insets.right))
          .writeAttribute("topF", insets.top)
          .writeAttribute("bottomF", insets.bottom)
          .writeAttribute("leftF", insets.left)
          .writeAttribute("rightF", insets.right)
          .writeEndElement();
    }
  }

  // the precise "...F" attributes take precedence over the rounded ones
  public static void readInsets(Node n, GroupNodeRealizer realizer, byte type) {
    NamedNodeMap insetMap = n.getAttributes();
    // A side with neither attribute defaults to 0.0; a value that is not a number makes
    // Double.parseDouble throw NumberFormatException.
    double top = 0.0;
    Node e = insetMap.getNamedItem("topF");
    if (e == null)
      e = insetMap.getNamedItem("top");
    if (e != null) {
      top = Double.parseDouble(e.getNodeValue());
    }
    double bottom = 0.0;
    e = insetMap.getNamedItem("bottomF");
    if (e == null)
      e = insetMap.getNamedItem("bottom");
    if (e != null) {
      bottom = Double.parseDouble(e.getNodeValue());
    }
    double left = 0.0;
    e = insetMap.getNamedItem("leftF");
    if (e == null)
      e = insetMap.getNamedItem("left");
    if (e != null) {
      left = Double.parseDouble(e.getNodeValue());
    }
    double right = 0.0;
    e = insetMap.getNamedItem("rightF");
    if (e == null)
      e = insetMap.getNamedItem("right");
    if (e != null) {
      right = Double.parseDouble(e.getNodeValue());
    }
    // The constructor takes the sides in the order top, left, bottom, right.
    Insets insets = new Insets(top, left, bottom, right);
    // For any other type the parsed insets are discarded.
    switch (type) {
      case 1:
        realizer.setBorderInsets(insets);
        break;
      case 0:
        realizer.setMinimalInsets(insets);
        break;
    }
  }
}
