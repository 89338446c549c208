// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.grouping;

import org.calderio.graphml.base.NodeList;
import org.calderio.graphml.base.Node2;
import org.calderio.graphml.h.DataProvider;
import org.calderio.graphml.h.q;
import org.calderio.graphml.multistage.LayoutGraph;

/**
 * The group hierarchy of a layout graph, read from its data providers: GroupingKeys.GROUP_DPKEY
 * marks group nodes, GroupingKeys.PARENT_DPKEY gives each node's parent (null: top level).
 */
public class HierarchyHelper {
  private final LayoutGraph graph;
  private final DataProvider groups;
  private final DataProvider parents;

  public HierarchyHelper(LayoutGraph graph) {
    this.graph = graph;
    this.groups = graph.getDataProvider(GroupingKeys.GROUP_DPKEY);
    this.parents = graph.getDataProvider(GroupingKeys.PARENT_DPKEY);
  }

  /** @return whether the graph has no group nodes */
  public static boolean isFlat(LayoutGraph graph) {
    HierarchyHelper helper = new HierarchyHelper(graph);
    for (q v : graph.getNodeArray()) {
      if (helper.isGroupNode((Node2) v)) {
        return false;
      }
    }
    return true;
  }

  public boolean isGroupNode(Node2 node) {
    return node != null && groups != null && groups.getBool(node);
  }

  public Node2 getParent(Node2 node) {
    return node == null || parents == null ? null : (Node2) parents.get(node);
  }

  /** the nodes whose parent is the given node (null: the top-level nodes) */
  public NodeList getChildren(Node2 node) {
    NodeList children = new NodeList();
    for (q v : graph.getNodeArray()) {
      if (getParent((Node2) v) == node) {
        children.add(v);
      }
    }
    return children;
  }

  public NodeList getDescendants(Node2 node) {
    NodeList result = new NodeList();
    for (Object child : getChildren(node)) {
      result.add(child);
      result.addAll(getDescendants((Node2) child));
    }
    return result;
  }

  /** the deepest group (or node) that holds both nodes; null for the top level */
  public Node2 getNearestCommonAncestor(Node2 a, Node2 b) {
    for (Node2 x = a; x != null; x = getParent(x)) {
      for (Node2 y = b; y != null; y = getParent(y)) {
        if (x == y) {
          return x;
        }
      }
    }
    return null;
  }

  public void dispose() {
  }
}
