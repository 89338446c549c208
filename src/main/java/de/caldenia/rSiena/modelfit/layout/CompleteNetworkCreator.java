/*
 * Builds a copy of a network in which every ordered node pair gets an edge, and makes that copy
 * the active network. Edges the copy already had are recorded in an edge map before the extra
 * directed edges are added. That map then drives a 0/1 "observed" edge attribute. Each dyad
 * attribute of the given network is carried onto the copy's edges as a Decimal edge attribute.
 */
package de.caldenia.rSiena.modelfit.layout;

import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.AttributeStructureManager;
import de.caldenia.attributes.DummyAttribute;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.attributes.IDAttribute;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;

public class CompleteNetworkCreator {


  public static void createProbabilityNetwork(Network n) {
    Network network = n.createCopy();
    Mediator.getInstance().setActiveNetwork(network);
    bt graph = network.getGraph2D();
    // Filled before any edge is added, so it marks only the edges the copy started with; the
    // "observed" loop below depends on this order.
    h m = graph.createEdgeMap();
    e edgeCursor = graph.edges();
    for (; edgeCursor.ok(); edgeCursor.next()) {
      m.setInt(edgeCursor.edge(), 1);
    }
    q[] nodes = graph.getNodeArray();
    for (q source : nodes) {
      for (q target : nodes) {
        if (source.a(target) == null) {
          // Added edges are set as directed and get no map entry, so they end up with observed 0.
          network.setDirected(graph.createEdge(source, target), true);
        }
      }
    }
    AttributeManager edgeManager = network.getEdgeAttributeManager();

    AttributeStructureManager attrManager = n.getDyadAttributeManager();

    IDAttribute idAttr = network.getNodeAttributeManager().getIDAttribute();

    DummyAttribute dummy = edgeManager.createDummyAttribute();
    e ec = graph.edges();
    for (; ec.ok(); ec.next()) {
      if (m.get(ec.edge()) != null) {
        dummy.setDouble(ec.edge(), 1);
      } else {
        dummy.setDouble(ec.edge(), 0);
      }
    }
    edgeManager.createAttribute("observed", AttributeType.Decimal, 0, dummy);
    // The dummy only stages values for createAttribute; a fresh one is made for each attribute
    // after this dispose.
    dummy.dispose();
    for (final DyadAttribute dattr : (java.util.Set<DyadAttribute>) attrManager.getAttributes()) {
      double[][] a = dattr.getDoubleMatrix();
      dummy = edgeManager.createDummyAttribute();
      ec = graph.edges();
      for (; ec.ok(); ec.next()) {
        // Endpoint ID positions in the copy index the original network's matrix, so every position
        // must lie inside that matrix.
        int s = idAttr.getPosition(ec.edge().c());
        int t = idAttr.getPosition(ec.edge().d());
        dummy.setDouble(ec.edge(), a[s][t]);
      }
      // Unlike the 0 default of "observed", edges get NaN by default here.
      edgeManager.createAttribute(dattr.getName(), AttributeType.Decimal, Double.NaN, dummy);
      dummy.dispose();
    }
  }

}
