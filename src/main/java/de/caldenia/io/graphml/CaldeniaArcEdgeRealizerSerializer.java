package de.caldenia.io.graphml;

import de.caldenia.gui.realizer.CaldeniaArcEdgeRealizer;

import org.calderio.graphml.handlers.AbstractEdgeHandler;

/**
 * Reads and writes the realizer of caldenia's arc links as the element CaldeniaArcEdge. Path, bends,
 * line, arrows and labels are handled by the base serializer.
 */
public class CaldeniaArcEdgeRealizerSerializer extends AbstractEdgeHandler {

  @Override
  public String getName() {
    return "CaldeniaArcEdge";
  }

  @Override
  public String getNamespaceURI() {
    return Helper4GraphMLIO.CALDENIA_NS;
  }

  @Override
  public Class getRealizerClass() {
    return CaldeniaArcEdgeRealizer.class;
  }
}
