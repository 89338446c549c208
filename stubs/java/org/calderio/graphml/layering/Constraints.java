// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.layering;

import java.util.ArrayList;
import java.util.List;
import org.calderio.graphml.base.DataMap;
import org.calderio.graphml.multistage.LayoutGraph;

/** The layer constraints of a graph: its constraint layers, and the node infos under NODE_INFO_KEY. */
public class Constraints {
  /** Data provider key of the node infos (NodeInfo per node). */
  public static final Object NODE_INFO_KEY = "layering.Constraints.NODE_INFO_KEY";
  public static final Object NODE_INFO_DPKEY = NODE_INFO_KEY;

  private final List<LayerInfo> layers = new ArrayList<LayerInfo>();

  /** @return the constraints registered for the graph (data provider key Constraints.class), or null */
  public static Constraints find(LayoutGraph graph) {
    DataMap map = graph.getDataProvider(Constraints.class);
    return map == null ? null : (Constraints) map.get(graph);
  }

  public List<LayerInfo> layerList() {
    return layers;
  }

  public static Constraints getConstraints(LayoutGraph graph) {
    return find(graph);
  }

  public List<LayerInfo> getLayers() {
    return layers;
  }
}
