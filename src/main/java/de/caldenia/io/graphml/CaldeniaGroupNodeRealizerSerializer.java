/*
 * Extends the base handler for the group node realizer: write appends a State element holding the
 * closed and autoBounds flags and, if the group has a non-blank polygon string, a Polygon element.
 * Parse finds both as children in the caldenia namespace and applies them to the realizer.
 */
package de.caldenia.io.graphml;

import de.caldenia.gui.realizer.CaldeniaGroupNodeRealizer;

import org.calderio.graphml.handlers.AbstractHandler;
import org.calderio.graphml.parser.ParseContext;
import org.calderio.graphml.view.NodeRealizer;
import org.calderio.graphml.writer.WriteContext;
import org.calderio.graphml.writer.XmlWriter;

/**
 * Reads and writes caldenia's group node realizer as the element CaldeniaGroupNode. Besides what
 * the base serializer handles, the group's state (closed, auto bounds) and its polygon are kept.
 */
public class CaldeniaGroupNodeRealizerSerializer extends AbstractHandler {

  @Override
  public String getName() {
    return "CaldeniaGroupNode";
  }

  @Override
  public String getNamespaceURI() {
    return Helper4GraphMLIO.CALDENIA_NS;
  }

  @Override
  public Class getRealizerClass() {
    return CaldeniaGroupNodeRealizer.class;
  }

  @Override
  public void write(final NodeRealizer nr, final XmlWriter writer, final WriteContext context) {
    super.write(nr, writer, context);
    final CaldeniaGroupNodeRealizer gnr = (CaldeniaGroupNodeRealizer) nr;
    writer.writeStartElement("State", Helper4GraphMLIO.CALDENIA_NS)
        .writeAttribute("closed", String.valueOf(gnr.isGroupClosed()))
        .writeAttribute("autoBounds", String.valueOf(gnr.isAutoBoundsEnabled())).writeEndElement();
    // A missing shape skips the polygon string, and a null or blank string writes no Polygon
    // element, so parse leaves the polygon alone.
    final String polygon = gnr.getShape() == null ? null : gnr.getPolygonString();
    if (polygon != null && !polygon.trim().isEmpty()) {
      writer.writeStartElement("Polygon", Helper4GraphMLIO.CALDENIA_NS).writeAttribute("vertices", polygon)
          .writeEndElement();
    }
  }

  @Override
  public void parse(final NodeRealizer nr, final org.w3c.dom.Node element, final ParseContext context) {
    super.parse(nr, element, context);
    final CaldeniaGroupNodeRealizer gnr = (CaldeniaGroupNodeRealizer) nr;
    final org.w3c.dom.Node state = Helper4GraphMLIO.getCaldeniaChild(element, "State");
    // This is false when State or its attribute is missing, because getAttribute returns null for
    // both and parseBoolean(null) is false.
    final boolean autoBounds = Boolean.parseBoolean(Helper4GraphMLIO.getAttribute(state, "autoBounds"));
    final String vertices = Helper4GraphMLIO.getAttribute(Helper4GraphMLIO.getCaldeniaChild(element, "Polygon"), "vertices");
    // If vertices are present, the flag is passed along with the polygon. Otherwise it is set only
    // when State exists, so a file without State keeps the realizer's own value.
    if (vertices != null) {
      gnr.setPolygon(vertices, autoBounds);
    } else if (state != null) {
      gnr.setAutoBoundsEnabled(autoBounds);
    }
    if (state != null) {
      gnr.setGroupClosed(Boolean.parseBoolean(Helper4GraphMLIO.getAttribute(state, "closed")));
    }
  }
}
