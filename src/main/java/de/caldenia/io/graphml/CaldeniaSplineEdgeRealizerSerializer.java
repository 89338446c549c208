package de.caldenia.io.graphml;

import de.caldenia.gui.realizer.CaldeniaSplineEdgeRealizer;

import org.calderio.graphml.handlers.AbstractEdgeHandler;

/**
 * Reads and writes the realizer of caldenia's spline links as the element CaldeniaSplineEdge. Path, bends,
 * line, arrows and labels are handled by the base serializer.
 */
public class CaldeniaSplineEdgeRealizerSerializer extends AbstractEdgeHandler {

  @Override
  public String getName() {
    return "CaldeniaSplineEdge";
  }

  @Override
  public String getNamespaceURI() {
    return Helper4GraphMLIO.CALDENIA_NS;
  }

  @Override
  public Class getRealizerClass() {
    return CaldeniaSplineEdgeRealizer.class;
  }
}
