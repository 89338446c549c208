// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.hierarchy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.calderio.graphml.P.Graph2D;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.NodeCursor;
import org.calderio.graphml.h.q;

/**
 * Grouping of the nodes of one drawable graph: each node may have a parent group node. Group nodes are open groups
 * or closed folders; closing a folder hides everything below it (nodes and their edges) and connects the folder to
 * the outside nodes those edges led to; opening shows the hidden content again.
 */
public class GraphHierarchyManager {
  protected final Graph2D graph;
  protected final Map<Node, Node> parent = new LinkedHashMap<>();
  protected final Set<Node> groups = new HashSet<>();
  protected final Set<Node> folders = new HashSet<>();
  final Map<Node, List<Object>> hidden = new HashMap<>();
  /** Per folder, the edges that connect it in place of its hidden edges to outside nodes. */
  final Map<Node, List<Edge>> folderEdges = new HashMap<>();
  protected final List<org.calderio.graphml.Q.t> listeners = new ArrayList<>();

  protected GraphHierarchyManager(Graph2D graph) {
    this.graph = graph;
    graph.setHierarchyManager(this);
    graph.addGraphListener(e -> {
      if (e.a() == 3) {
        removed((Node) e.b());
      }
    });
  }

  /** A node removed from the graph (not hidden in a folder) leaves the hierarchy; its children move up. */
  private void removed(Node n) {
    for (Node p = parent.get(n); p != null; p = parent.get(p)) {
      if (folders.contains(p)) {
        return;
      }
    }
    Node p = parent.remove(n);
    groups.remove(n);
    for (Node c : children(n)) {
      setParentNode(c, p);
    }
  }

  /** The parent group of n, or null at the top level. */
  public Node getParentNode(q n) {
    return parent.get(n);
  }

  /** The children of n (for a folder also the hidden ones). */
  public NodeCursor getChildCursor(q n) {
    return new NodeCursor(children(n));
  }

  /** The children of n; for null the nodes of the graph without a parent. */
  List<Node> children(Object n) {
    List<Node> l = new ArrayList<>();
    for (Node c : n == null ? graph.getNodeArray() : parent.keySet().toArray(new Node[0])) {
      if (parent.get(c) == n) {
        l.add(c);
      }
    }
    return l;
  }

  /** The children of n as a list. */
  public List<Node> getChildCursorList(q n) {
    return children(n);
  }

  /** What closing the folder hid (nodes and edges), empty if n is no folder. */
  public List<Object> getHiddenContent(q n) {
    List<Object> l = hidden.get(n);
    return l == null ? new ArrayList<>() : new ArrayList<>(l);
  }

  /** True for open group nodes. */
  public boolean isGroupNode(q n) {
    return groups.contains(n);
  }

  /** True for closed groups (folders). */
  public boolean isFolderNode(q n) {
    return folders.contains(n);
  }

  public void setParentNode(q n, q p) {
    if (p == null) {
      parent.remove(n);
    } else {
      parent.put((Node) n, (Node) p);
    }
    fire(n);
    updateBounds(p);
  }

  void updateBounds(q group) {
    if (group != null && group.e() == graph && graph.getRealizer(group) instanceof GroupNodeRealizer) {
      ((GroupNodeRealizer) graph.getRealizer(group)).updateAutoSizeBounds();
    }
  }

  void fire(Object n) {
    for (org.calderio.graphml.Q.t l : new ArrayList<>(listeners)) {
      l.a(n);
    }
  }

  public void convertToGroupNode(q n) {
    groups.add((Node) n);
    fire(n);
  }

  /** Makes n a normal node; its children move up to n's parent. */
  public void convertToNormalNode(q n) {
    if (folders.contains(n)) {
      openFolder(n);
    }
    groups.remove(n);
    Node p = parent.get(n);
    for (Node c : children(n)) {
      setParentNode(c, p);
    }
    fire(n);
  }

  /** Closes the group: hides all nodes below it with their edges. */
  public void closeGroup(q n) {
    if (!groups.remove(n)) {
      return;
    }
    folders.add((Node) n);
    List<Object> gone = new ArrayList<>();
    Set<Node> inside = new HashSet<>(descendants(n));
    // A hidden edge to a node outside the folder is shown as an edge of the folder node itself.
    List<Object[]> outer = new ArrayList<>();
    for (Node d : descendants(n)) {
      if (d.getGraph() == graph) {
        for (Edge e : edgesOf(d)) {
          if (!gone.contains(e)) {
            gone.add(e);
            Node s = e.c(), t = e.d();
            if (inside.contains(s) != inside.contains(t) && (inside.contains(s) ? t : s) != n) {
              outer.add(new Object[] { inside.contains(s) ? n : s, inside.contains(t) ? n : t,
                  graph.getRealizer(e).createCopy(graph.getRealizer(e)) });
            }
          }
        }
        graph.removeNode(d);
        gone.add(0, d);
      }
    }
    hidden.put((Node) n, gone);
    List<Edge> shown = new ArrayList<>();
    for (Object[] o : outer) {
      shown.add(graph.createEdge((q) o[0], (q) o[1], (org.calderio.graphml.P.aB) o[2]));
    }
    folderEdges.put((Node) n, shown);
    fire(n);
  }

  /** True for an edge that stands for hidden edges of a folder (it is not saved). */
  public boolean isFolderEdge(Edge e) {
    for (List<Edge> l : folderEdges.values()) {
      if (l.contains(e)) {
        return true;
      }
    }
    return false;
  }

  private static List<Edge> edgesOf(Node d) {
    List<Edge> l = new ArrayList<>();
    for (org.calderio.graphml.h.EdgeCursor ec = d.j(); ec.ok(); ec.next()) {
      l.add(ec.edge());
    }
    return l;
  }

  /** Opens the folder: shows again what closing hid. */
  public void openFolder(q n) {
    if (!folders.remove(n)) {
      return;
    }
    groups.add((Node) n);
    List<Edge> shown = folderEdges.remove(n);
    if (shown != null) {
      for (Edge e : shown) {
        if (e.getGraph() == graph) {
          graph.removeEdge(e);
        }
      }
    }
    List<Object> gone = hidden.remove(n);
    if (gone != null) {
      for (Object o : gone) {
        if (o instanceof Node && ((Node) o).getGraph() == null) {
          graph.reInsertNode((Node) o);
        }
      }
      for (Object o : gone) {
        if (o instanceof Edge && ((Edge) o).getGraph() == null && ((Edge) o).c().e() == graph
            && ((Edge) o).d().e() == graph) {
          graph.reInsertEdge((Edge) o);
        }
      }
    }
    fire(n);
  }

  /** All nodes below n, children before grandchildren. */
  List<Node> descendants(Object n) {
    List<Node> l = new ArrayList<>();
    List<Node> todo = children(n);
    while (!todo.isEmpty()) {
      Node c = todo.remove(0);
      l.add(c);
      todo.addAll(children(c));
    }
    return l;
  }

  /** Pre-order (node, then its subtree) from the given node, or of all top-level nodes for null. */
  protected List<Node> preOrder(Node from) {
    List<Node> l = new ArrayList<>();
    if (from != null) {
      pre(from, l);
    } else {
      for (Node o : children(null)) {
        pre(o, l);
      }
    }
    return l;
  }

  private void pre(Node n, List<Node> l) {
    l.add(n);
    for (Node c : children(n)) {
      pre(c, l);
    }
  }

  protected List<Node> postOrder(Node from) {
    List<Node> l = new ArrayList<>();
    if (from != null) {
      post(from, l);
    } else {
      for (Node o : children(null)) {
        post(o, l);
      }
    }
    return l;
  }

  private void post(Node n, List<Node> l) {
    for (Node c : children(n)) {
      post(c, l);
    }
    l.add(n);
  }

  /** Number of group nodes above n. */
  public int getLocalGroupDepth(q n) {
    int d = 0;
    for (Node p = parent.get(n); p != null; p = parent.get(p)) {
      d++;
    }
    return d;
  }

  public boolean isAncestor(q a, q d) {
    for (Node p = parent.get(d); p != null; p = parent.get(p)) {
      if (p == a) {
        return true;
      }
    }
    return false;
  }
}
