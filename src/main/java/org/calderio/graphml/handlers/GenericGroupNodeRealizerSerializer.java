/*
 * Writes and reads a node realizer's group settings as GraphML. writeAttributes adds a
 * configuration attribute, write emits a State element followed by Insets and BorderInsets
 * elements, and parse reads that attribute and those child elements back. Each of the three first
 * calls the AbstractHandler version, then casts the realizer to Q.e. Class objects are looked up
 * by name through loadClass and cached in static fields.
 */
package org.calderio.graphml.handlers;

import org.calderio.graphml.view.NodeRealizer;

/**
 * This class deals with the io aspects of instances of the class
 * <code>org.calderio.graphml.Q.e</code>
 */
public class GenericGroupNodeRealizerSerializer extends AbstractHandler {

  public String getName() {
    return "GenericGroupNode";
  }

  public String getNamespaceURI() {
    return "http://www.yworks.com/xml/graphml";
  }

  static Class realizerClass;
  /**
   * The class is loaded by name on the first call and kept in the static field, so later calls
   * skip the lookup.
   */
  public Class getRealizerClass() {
    return realizerClass == null ?
        (realizerClass = loadClass("org.calderio.graphml.Q.e")) :
      realizerClass;
  }

  /** @see org.calderio.graphml.handlers.AbstractHandler#writeAttributes(NodeRealizer, org.calderio.graphml.writer.XmlWriter, org.calderio.graphml.writer.WriteContext) */
  public void writeAttributes(NodeRealizer nr, org.calderio.graphml.writer.XmlWriter writer, org.calderio.graphml.writer.WriteContext sctx) {
    super.writeAttributes(nr, writer, sctx);
    // A realizer that is not a Q.e fails here with a ClassCastException after the superclass
    // attributes are already written.
    final org.calderio.graphml.Q.e gnr = (org.calderio.graphml.Q.e) nr;
    writer.writeAttribute("configuration", gnr.getConfiguration());
  }

  /** @see org.calderio.graphml.handlers.AbstractHandler#write(NodeRealizer, org.calderio.graphml.writer.XmlWriter, org.calderio.graphml.writer.WriteContext) */
  public void write(NodeRealizer nr, org.calderio.graphml.writer.XmlWriter writer, org.calderio.graphml.writer.WriteContext sctx) {
    super.write(nr, writer, sctx);
    final org.calderio.graphml.Q.e gnr = (org.calderio.graphml.Q.e) nr;

    writer.writeStartElement("State", "http://www.yworks.com/xml/graphml").
      writeAttribute("autoResize", String.valueOf(gnr.isAutoResize())).
      writeAttribute("closed", String.valueOf(gnr.isGroupClosed()));
    // While the group is closed, its current height and width are written as the closed size;
    // while open, the separately stored closed dimensions are written instead.
    if(gnr.isGroupClosed()) {
		writer.
			writeAttribute("closedHeight"
					, gnr.getHeight()).
		  writeAttribute("closedWidth"
				  , gnr.getWidth())
				  .writeEndElement();
    }
    else {
    	writer.
			writeAttribute("closedHeight"
					, gnr.getClosedHeight()).
			writeAttribute("closedWidth"
				, gnr.getClosedWidth()).
			writeEndElement();
    }
	// The byte picks which insets are handled, 0 for Insets and 1 for BorderInsets; parse passes
	// the same codes for the same element names, so the two must stay paired.
	InsetsSerializer.writeInsets(writer, "Insets", gnr, (byte) 0);
	InsetsSerializer.writeInsets(writer, "BorderInsets", gnr, (byte) 1);
  }


  /** @see org.calderio.graphml.handlers.AbstractHandler#parse(NodeRealizer, org.w3c.dom.Node, org.calderio.graphml.parser.ParseContext) */
  public void parse(NodeRealizer nr, org.w3c.dom.Node elt, org.calderio.graphml.parser.ParseContext pctx) {
    super.parse(nr, elt, pctx);

    final org.calderio.graphml.Q.e gnr = (org.calderio.graphml.Q.e) nr;

    final org.w3c.dom.Node configurationValue = elt.getAttributes().getNamedItem("configuration");
    if(configurationValue != null) {
      try {
        // A rejected configuration value is reported instead of thrown, and parsing goes on with
        // the State and insets children.
        gnr.setConfiguration(configurationValue.getNodeValue());
      } catch(IllegalArgumentException ex) {
        //invalid value
        final org.w3c.dom.Node oldNode = (org.w3c.dom.Node) pctx.
          getLookup(nodeClass == null ? (nodeClass = loadClass("org.w3c.dom.Node")) : nodeClass);
        // The Node lookup is pointed at this element only for the duration of the report and
        // restored afterwards, so the report sees the offending element without disturbing later
        // lookups.
        pctx.setLookup(nodeClass == null ?
            (nodeClass = loadClass("org.w3c.dom.Node")) : nodeClass,
            elt);
        pctx.getErrorHandler().reportError("yext.graphml.graph2D.GenericGroupNodeRealizerSerializer#parse",
        "Invalid value for configuration "+configurationValue.getNodeValue(),
        ex, pctx);
        pctx.setLookup(nodeClass == null ?
            (nodeClass = loadClass("org.w3c.dom.Node")) : nodeClass,
            oldNode);
      }
    }

    final org.w3c.dom.NodeList childNodes = elt.getChildNodes();
    if(childNodes != null) {
      for(int i=0;i < childNodes.getLength(); i++) {
        final org.w3c.dom.Node child = childNodes.item(i);
        // Only element children in the graphml namespace are read; text, comments and elements in
        // other namespaces are skipped.
        if(child.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE &&
           "http://www.yworks.com/xml/graphml".equals(child.getNamespaceURI())) {
          final String localname = child.getLocalName();
          if("State".equals(localname)) {
            final org.w3c.dom.NamedNodeMap atts =
              child.getAttributes();
            // Each State attribute is applied only when present, so a missing one leaves the
            // realizer's current value. Boolean.valueOf yields false for any text other than
            // "true" in any case.
            final org.w3c.dom.Node autoResize = atts.getNamedItem("autoResize");
            if(autoResize != null) {
              gnr.setAutoResize(Boolean.valueOf(
                  autoResize.getNodeValue()).booleanValue());
            }
            final org.w3c.dom.Node closedHeight = atts.getNamedItem("closedHeight");
            if(closedHeight != null) {
              // A non-numeric value throws NumberFormatException, which this method does not
              // catch.
              gnr.setClosedHeight(Double.parseDouble(closedHeight.getNodeValue()));
            }
            final org.w3c.dom.Node closedWidth = atts.getNamedItem("closedWidth");
            if(closedWidth != null) {
              gnr.setClosedWidth(Double.parseDouble(closedWidth.getNodeValue()));
            }
            final org.w3c.dom.Node closed = atts.getNamedItem("closed");
            if(closed != null) {
              gnr.setGroupClosed(Boolean.valueOf(closed.getNodeValue()));
            }
          }
          if("Insets".equals(localname)) {
          	InsetsSerializer.readInsets(child, gnr, (byte) 0);
          }
          if("BorderInsets".equals(localname)) {
          	InsetsSerializer.readInsets(child, gnr,	(byte) 1);
          }
      }
    }
  }
  }

  //helper functions
  static Class nodeClass;
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException ex) {
      // A missing class surfaces as an Error, so callers need no checked-exception handling.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
