package de.caldenia.visualization.mapping.shape;

import de.caldenia.attributes.Helper4Attributes;
import de.caldenia.visualization.mapping.MappingAlgorithm;

import java.util.Map;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.dh;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.P.fS;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * Gives each node the shape, or each link the line type, that the shape map assigns to its value
 * (the value as text). Items whose value the map leaves out keep their shape.
 */
public class ShapeVisualization extends MappingAlgorithm {

  private Map shapeMap;

  /** @param shapeMap value (as text) to a shape node realizer (nodes) or a line type (links) */
  public void setShapeMap(final Map shapeMap) {
    this.shapeMap = shapeMap;
  }

  @Override
  protected void doLayoutStatic() {
    final bt graph = network.getGraph2D();
    if (shapeMap.values().stream().anyMatch(v -> v instanceof fS)) {
      for (final q node : getNodes()) {
        final Object shape = shapeMap.get(Helper4Attributes.convertToString(getValue(node)));
        if (shape instanceof fS) {
          final eW old = graph.getRealizer(node);
          final fS realizer = old instanceof fS ? (fS) old : new fS(old);
          realizer.setShapeType(((fS) shape).getShapeType());
          if (realizer != old) {
            graph.setRealizer(node, realizer);
          }
        }
      }
    } else {
      for (final d edge : getEdges()) {
        final Object lineType = shapeMap.get(Helper4Attributes.convertToString(getValue(edge)));
        if (lineType instanceof dh) {
          graph.getRealizer(edge).setLineType((dh) lineType);
        }
      }
    }
  }

  public String getName() {
    return "Shape";
  }

  public String getLevel() {
    return "Level.Shape";
  }

  public String getProperty() {
    return "Property.Shape";
  }
}
