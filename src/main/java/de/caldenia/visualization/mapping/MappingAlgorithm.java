package de.caldenia.visualization.mapping;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;

import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * Base of the visualizations that change the realizers of the items one by one. With "respect
 * selection" only the selected items change, or all of them when none is selected.
 */
public abstract class MappingAlgorithm implements Visualization {

  protected Network network;

  protected AttributeInterface weight;

  protected boolean respectSelection;

  public void setNetwork(final Network network) {
    this.network = network;
  }

  public void setWeight(final AttributeInterface weight) {
    this.weight = weight;
  }

  public void setRespectSelection(final boolean respectSelection) {
    this.respectSelection = respectSelection;
  }

  /** @return the weight of item; without a weight attribute (uniform weight) 1 for every item */
  protected Object getValue(final Object item) {
    return weight == null ? Double.valueOf(1) : weight.get(item);
  }

  /** @return the weight of item as a number (see {@link #getValue(Object)}) */
  protected double getDouble(final Object item) {
    return weight == null ? 1 : weight.getDouble(item);
  }

  public void doLayout() {
    doLayoutStatic();
    network.getGraph2D().updateViews();
  }

  /** Changes the realizers at once (no animation). */
  protected abstract void doLayoutStatic();

  /** @return the nodes to change */
  protected q[] getNodes() {
    final bt graph = network.getGraph2D();
    if (!respectSelection || !graph.selectedNodes().ok()) {
      return graph.getNodeArray();
    }
    final List<q> result = new ArrayList<q>();
    for (x nc = graph.selectedNodes(); nc.ok(); nc.next()) {
      result.add(nc.node());
    }
    return result.toArray(new q[result.size()]);
  }

  /** @return the links to change */
  protected d[] getEdges() {
    final bt graph = network.getGraph2D();
    if (!respectSelection || !graph.selectedEdges().ok()) {
      return graph.getEdgeArray();
    }
    final List<d> result = new ArrayList<d>();
    for (e ec = graph.selectedEdges(); ec.ok(); ec.next()) {
      result.add(ec.edge());
    }
    return result.toArray(new d[result.size()]);
  }
}
