/*
 * Builds a second graph with one new node for each original node and one new edge for each
 * original edge that copyNode and copyEdge accept, recording each pairing in two bidirectional
 * maps so getCopy and getOriginal can translate either way. init must run before the lookups
 * return anything, and it copies nodes before edges because each new edge takes its ends from the
 * node map.
 */
package de.caldenia.util;

import org.apache.commons.collections4.BidiMap;
import org.apache.commons.collections4.bidimap.DualHashBidiMap;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.multistage.Y;

public class GraphCopy {

  protected final bt origGraph;
  protected final bt copyGraph;
  protected final BidiMap mapOriginalToModifiedNode;
  protected final BidiMap mapOriginalToModifiedEdge;

  public GraphCopy(bt origGraph) {
    this.origGraph = origGraph;
    this.copyGraph = new bt();
    this.mapOriginalToModifiedNode = new DualHashBidiMap();
    this.mapOriginalToModifiedEdge = new DualHashBidiMap();
  }

  public void init() {
    initNodes();
    initEdges();
  }

  protected void initNodes() {
    final x nc = origGraph.nodes();
    while (nc.ok()) {
      final q n = nc.node();
      if (copyNode(n)) {
        createCopyNode(n);
      }
      nc.next();
    }
  }

  protected void initEdges() {
    final e ec = origGraph.edges();
    while (ec.ok()) {
      final d edge = ec.edge();
      if (copyEdge(edge)) {
        createCopyEdge(edge);
      }
      ec.next();
    }
  }

  protected boolean copyEdge(d edge) {
    return true;
  }

  protected boolean copyNode(q n) {
    return true;
  }

  protected void createCopyEdge(final d origEdge) {
    // An end node that copyNode rejected has no entry, so the lookup passes null to createEdge for
    // that end.
    mapOriginalToModifiedEdge.put(origEdge, copyGraph.createEdge(
        (q) mapOriginalToModifiedNode.get(origEdge.c()),
        (q) mapOriginalToModifiedNode.get(origEdge.d())));
  }

  protected void createCopyNode(final q origNode) {
    mapOriginalToModifiedNode.put(origNode, copyGraph.createNode());
  }

  public Y getGraphCopy() {
    return copyGraph;
  }

  public Y getOriginalGraph() {
    return origGraph;
  }

  public q getOriginal(q copy) {
    // getKey searches the map's values for the copy and gives back the original it was created
    // for, or null for a node this instance did not create.
    return (q) mapOriginalToModifiedNode.getKey(copy);
  }

  public q getCopy(q original) {
    return (q) mapOriginalToModifiedNode.get(original);
  }

  public d getOriginal(d copy) {
    return (d) mapOriginalToModifiedEdge.getKey(copy);
  }

  public d getCopy(d original) {
    return (d) mapOriginalToModifiedEdge.get(original);
  }

}
