// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

import org.calderio.graphml.P.aA;
import org.calderio.graphml.P.aB;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.P.x;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.Node;

/** What lies at a world point: the topmost node, edge, bend and labels. */
public class HitInfo {
  protected Node node;
  protected Edge edge;
  protected x bend;
  protected NodeLabel nodeLabel;
  protected EdgeLabel edgeLabel;

  public HitInfo(bt g, double px, double py) {
    if (g == null) {
      return;
    }
    Node[] nodes = g.getNodeArray();
    org.calderio.graphml.Q.u hm = g.getHierarchyManager();
    Node group = null;
    for (int k = nodes.length - 1; k >= 0 && node == null; k--) {
      eW r = g.getRealizer(nodes[k]);
      if (r.isVisible() && r.contains(px, py)) {
        // the innermost node wins over the open group around it
        if (hm != null && hm.l(nodes[k])) {
          if (group == null || hm.getLocalGroupDepth(nodes[k]) > hm.getLocalGroupDepth(group)) {
            group = nodes[k];
          }
        } else {
          node = nodes[k];
        }
      }
      for (int l = 0; l < r.labelCount() && nodeLabel == null; l++) {
        if (!r.getLabel(l).getText().isEmpty() && r.getLabel(l).contains(px, py)) {
          nodeLabel = r.getLabel(l);
        }
      }
    }
    if (node == null) {
      node = group;
    }
    Edge[] edges = g.getEdgeArray();
    for (int k = edges.length - 1; k >= 0; k--) {
      aB r = g.getRealizer(edges[k]);
      if (!r.isVisible()) {
        continue;
      }
      for (int b = 0; b < r.bendCount() && bend == null; b++) {
        if (r.getBend(b).c(px, py)) {
          bend = r.getBend(b);
        }
      }
      if (edge == null && r.contains(px, py)) {
        edge = edges[k];
      }
      for (int l = 0; l < r.labelCount() && edgeLabel == null; l++) {
        aA lab = r.getLabel(l);
        if (!lab.getText().isEmpty() && lab.contains(px, py)) {
          edgeLabel = lab;
        }
      }
    }
  }

  public Node getHitNode() {
    return node;
  }

  public Edge getHitEdge() {
    return edge;
  }

  public x getHitBend() {
    return bend;
  }

  public NodeLabel getHitNodeLabel() {
    return nodeLabel;
  }

  public EdgeLabel getHitEdgeLabel() {
    return edgeLabel;
  }

  /** Node ports are not drawn here, so none is hit. */
  public NodePort getHitPort() {
    return null;
  }
}
