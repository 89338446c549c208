package de.caldenia.io.graphml;

import de.caldenia.gui.realizer.CaldeniaBezierEdgeRealizer;

import org.calderio.graphml.handlers.AbstractEdgeHandler;

/**
 * Reads and writes the realizer of caldenia's bezier links as the element CaldeniaBezierEdge. Path, bends,
 * line, arrows and labels are handled by the base serializer.
 */
public class CaldeniaBezierEdgeRealizerSerializer extends AbstractEdgeHandler {

  @Override
  public String getName() {
    return "CaldeniaBezierEdge";
  }

  @Override
  public String getNamespaceURI() {
    return Helper4GraphMLIO.CALDENIA_NS;
  }

  @Override
  public Class getRealizerClass() {
    return CaldeniaBezierEdgeRealizer.class;
  }
}
