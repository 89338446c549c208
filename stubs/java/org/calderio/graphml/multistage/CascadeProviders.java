// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

import org.calderio.graphml.graph.DataProvider;
import org.calderio.graphml.graph.Edge;

/**
 * Data of edges that stand in for other edges: an edge mapping (edge to the edge it replaces) and up
 * to three providers plus a boolean provider, read through the mapping. A mapping is accepted when
 * the replacing edge runs the same way as the edge it replaces (per the reversed-edges provider),
 * and a reversed mapping when it runs the other way.
 */
public class CascadeProviders {
  private DataProvider edgeMapping;
  private DataProvider reversedEdges;
  private DataProvider first;
  private DataProvider second;
  private DataProvider third;
  private DataProvider bool;

  static DataProvider getEdgeMapping(CascadeProviders owner) {
    return owner.edgeMapping;
  }

  static DataProvider getFirstProvider(CascadeProviders owner) {
    return owner.first;
  }

  static DataProvider getSecondProvider(CascadeProviders owner) {
    return owner.second;
  }

  static DataProvider getThirdProvider(CascadeProviders owner) {
    return owner.third;
  }

  static DataProvider getBoolProvider(CascadeProviders owner) {
    return owner.bool;
  }

  static boolean acceptsMapping(CascadeProviders owner, Edge e, DataProvider mapping) {
    return mapping.get(e) instanceof Edge && (owner.reversedEdges == null || !owner.reversedEdges.getBool(e));
  }

  static boolean acceptsReversedMapping(CascadeProviders owner, Edge e, DataProvider mapping) {
    return mapping.get(e) instanceof Edge && owner.reversedEdges != null && owner.reversedEdges.getBool(e);
  }
}
