/*
 * Adds the shape type to what the base handler writes and reads: a Shape element in the caldenia
 * namespace whose type attribute is the shape type as a decimal byte. Both directions cast the
 * realizer to fS.
 */
package de.caldenia.io.graphml;

import de.caldenia.gui.realizer.CaldeniaShapeNodeRealizer;

import org.calderio.graphml.P.fS;
import org.calderio.graphml.handlers.AbstractHandler;
import org.calderio.graphml.parser.ParseContext;
import org.calderio.graphml.view.NodeRealizer;
import org.calderio.graphml.writer.WriteContext;
import org.calderio.graphml.writer.XmlWriter;

/**
 * Reads and writes caldenia's standard node realizer as the element CaldeniaShapeNode. The base
 * serializer handles geometry, colours, border and labels; the shape type is added here.
 */
public class CaldeniaShapeNodeRealizerSerializer extends AbstractHandler {

  @Override
  public String getName() {
    return "CaldeniaShapeNode";
  }

  @Override
  public String getNamespaceURI() {
    return Helper4GraphMLIO.CALDENIA_NS;
  }

  @Override
  public Class getRealizerClass() {
    return CaldeniaShapeNodeRealizer.class;
  }

  @Override
  public void write(final NodeRealizer nr, final XmlWriter writer, final WriteContext context) {
    super.write(nr, writer, context);
    writer.writeStartElement("Shape", Helper4GraphMLIO.CALDENIA_NS)
        .writeAttribute("type", String.valueOf(((fS) nr).getShapeType())).writeEndElement();
  }

  @Override
  public void parse(final NodeRealizer nr, final org.w3c.dom.Node element, final ParseContext context) {
    super.parse(nr, element, context);
    // With no Shape element or type attribute, the realizer keeps the type the base parse left. A
    // non-numeric value, or one outside -128..127, makes Byte.parseByte throw
    // NumberFormatException.
    final String type = Helper4GraphMLIO.getAttribute(Helper4GraphMLIO.getCaldeniaChild(element, "Shape"), "type");
    if (type != null) {
      ((fS) nr).setShapeType(Byte.parseByte(type));
    }
  }
}
