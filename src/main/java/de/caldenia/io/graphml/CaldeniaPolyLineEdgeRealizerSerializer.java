package de.caldenia.io.graphml;

import de.caldenia.gui.realizer.CaldeniaPolyLineEdgeRealizer;

import org.calderio.graphml.handlers.AbstractEdgeHandler;

/**
 * Reads and writes the realizer of caldenia's straight links with bends as the element CaldeniaPolyLineEdge. Path, bends,
 * line, arrows and labels are handled by the base serializer.
 */
public class CaldeniaPolyLineEdgeRealizerSerializer extends AbstractEdgeHandler {

  @Override
  public String getName() {
    return "CaldeniaPolyLineEdge";
  }

  @Override
  public String getNamespaceURI() {
    return Helper4GraphMLIO.CALDENIA_NS;
  }

  @Override
  public Class getRealizerClass() {
    return CaldeniaPolyLineEdgeRealizer.class;
  }
}
