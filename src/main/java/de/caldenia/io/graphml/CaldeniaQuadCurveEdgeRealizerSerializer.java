package de.caldenia.io.graphml;

import de.caldenia.gui.realizer.CaldeniaQuadCurveEdgeRealizer;

import org.calderio.graphml.handlers.AbstractEdgeHandler;

/**
 * Reads and writes the realizer of caldenia's quad curve links as the element CaldeniaQuadCurveEdge. Path, bends,
 * line, arrows and labels are handled by the base serializer.
 */
public class CaldeniaQuadCurveEdgeRealizerSerializer extends AbstractEdgeHandler {

  @Override
  public String getName() {
    return "CaldeniaQuadCurveEdge";
  }

  @Override
  public String getNamespaceURI() {
    return Helper4GraphMLIO.CALDENIA_NS;
  }

  @Override
  public Class getRealizerClass() {
    return CaldeniaQuadCurveEdgeRealizer.class;
  }
}
