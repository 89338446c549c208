package de.caldenia.visualization.mapping.template;

import de.caldenia.attributes.Helper4Attributes;
import de.caldenia.visualization.mapping.MappingAlgorithm;

import java.util.Map;

import org.calderio.graphml.P.aB;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * Gives each node or link a copy of the template that the template map assigns to its value (the
 * value as text), keeping its label text and, for nodes, its centre.
 */
public class TemplateVisualization extends MappingAlgorithm {

  private Map templateMap;

  /** @param templateMap value (as text) to a node realizer or an edge realizer */
  public void setTemplateMap(final Map templateMap) {
    this.templateMap = templateMap;
  }

  @Override
  protected void doLayoutStatic() {
    final bt graph = network.getGraph2D();
    if (templateMap.values().stream().anyMatch(v -> v instanceof eW)) {
      for (final q node : getNodes()) {
        final Object template = templateMap.get(Helper4Attributes.convertToString(getValue(node)));
        if (template instanceof eW) {
          final eW old = graph.getRealizer(node);
          final eW copy = ((eW) template).createCopy((eW) template);
          copy.setLabelText(old.getLabelText());
          copy.setCenter(old.getCenterX(), old.getCenterY());
          graph.setRealizer(node, copy);
        }
      }
    } else {
      for (final d edge : getEdges()) {
        final Object template = templateMap.get(Helper4Attributes.convertToString(getValue(edge)));
        if (template instanceof aB) {
          final aB copy = ((aB) template).createCopy((aB) template);
          copy.setLabelText(graph.getRealizer(edge).getLabelText());
          graph.setRealizer(edge, copy);
          network.applyEdgeAppearence(edge);
        }
      }
    }
  }

  public String getName() {
    return "Template";
  }

  public String getLevel() {
    return "Level.Template";
  }

  public String getProperty() {
    return "Property.Template";
  }
}
