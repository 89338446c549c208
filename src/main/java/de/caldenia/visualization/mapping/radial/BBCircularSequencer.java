package de.caldenia.visualization.mapping.radial;

import de.caldenia.base.Network;
import de.caldenia.util.UnderlyingUndirectedGraph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.calderio.graphml.h.c;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;

/**
 * A circular order of the nodes of a network with few crossings of heavy links: each connected
 * component is ordered by greedy insertion (heavily linked nodes next to each other), the orders
 * are put one after the other and then improved by circular sifting.
 */
public class BBCircularSequencer {

  private Network network;

  private c edgeWeight;

  private List layout;

  public void setNetwork(final Network network) {
    this.network = network;
  }

  public void setEdgeWeight(final c edgeWeight) {
    this.edgeWeight = edgeWeight;
  }

  public void doLayout() {
    final UnderlyingUndirectedGraph ug = new UnderlyingUndirectedGraph(network);
    final h weights = ug.getAccumulatedEdgeWeight(edgeWeight);
    final GreedyCrossingReduction greedy = new GreedyCrossingReduction(new CircularLayoutGraph(ug, weights));
    final List order = new ArrayList();
    for (final y component : org.calderio.graphml.planarity.k.a(ug.getGraphCopy())) {
      final Set nodes = new HashSet();
      for (x nc = component.a(); nc.ok(); nc.next()) {
        nodes.add(nc.node());
      }
      order.addAll(greedy.doBiconnectedLayout(nodes));
    }
    final CircularSifting sifting = new CircularSiftingSimplified();
    sifting.setGraph(ug.getGraphCopy(), weights);
    sifting.setInitalLayout(order);
    sifting.doLayout();
    layout = new ArrayList();
    for (final Object copy : sifting.getLayout()) {
      layout.add(ug.getOriginal((q) copy));
    }
    sifting.cleanUp();
  }

  /** @return the nodes of the network in their circular order */
  public List getLayout() {
    return layout;
  }
}
