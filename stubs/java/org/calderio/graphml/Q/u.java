// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.Q;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.NodeCursor;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.m;
import org.calderio.graphml.h.q;
import org.calderio.graphml.hierarchy.HierarchyKeys;
import org.calderio.graphml.hierarchy.HierarchyManager;
import org.calderio.graphml.util.DataProviderAdapter;

/** Hierarchy manager of a drawable graph (obfuscated API; see GraphHierarchyManager for the model). */
public class u extends HierarchyManager {
  private m factory = new c();
  private K interEdgeConfigurator;

  public u(bt graph) {
    super(graph);
    graph.addDataProvider(HierarchyKeys.GROUP_NODE, h());
  }

  /** Disposes: the graph forgets this hierarchy. */
  public void a() {
    graph.setHierarchyManager(null);
    graph.removeDataProvider(HierarchyKeys.GROUP_NODE);
  }

  public void a(m f) {
    factory = f;
  }

  /** The graph factory (a Q.c unless replaced). */
  public m b() {
    return factory;
  }

  public void a(K configurator) {
    interEdgeConfigurator = configurator;
  }

  public void a(t l) {
    listeners.add(l);
  }

  public void b(t l) {
    listeners.remove(l);
  }

  // ---- group nodes ----

  /** Creates a group node inside the given group (null: top level). */
  public Node b(q group) {
    Node n = graph.createNode();
    if (factory instanceof c) {
      graph.setRealizer(n, ((c) factory).b().createCopy());
    }
    convertToGroupNode(n);
    if (group != null) {
      setParentNode(n, group);
    }
    return n;
  }

  /** Creates a group node at the top level of the graph. */
  public Node c(i g) {
    return b((q) null);
  }

  /** Removes a group node; its children move to its parent. */
  public void c(q group) {
    convertToNormalNode(group);
    parent.remove(group);
    graph.removeNode(group);
  }

  public void d(q n) {
    convertToGroupNode(n);
  }

  public void h(q n) {
    convertToNormalNode(n);
  }

  public void f(q n) {
    closeGroup(n);
  }

  public void g(q n) {
    openFolder(n);
  }

  public boolean k(q n) {
    return isFolderNode(n);
  }

  public boolean m(q n) {
    return !isGroupNode(n) && !isFolderNode(n);
  }

  public boolean i() {
    return !groups.isEmpty() || !folders.isEmpty();
  }

  /** The folder nodes of the graph. */
  public List a(bt g, boolean recursive) {
    List l = new ArrayList();
    for (Node f : folders) {
      if (recursive || f.getGraph() == g) {
        l.add(f);
      }
    }
    return l;
  }

  // ---- structure ----

  public Node o(q n) {
    return getParentNode(n);
  }

  public int p(q n) {
    return getLocalGroupDepth(n);
  }

  public void c(q n, q p) {
    setParentNode(n, p);
  }

  public void b(org.calderio.graphml.h.y nodes, q p) {
    for (Object n : nodes) {
      setParentNode((q) n, p);
    }
  }

  /** Puts the nodes into the group (which goes to their nearest common ancestor). */
  public void c(org.calderio.graphml.h.y nodes, q group) {
    Node anc = a(nodes);
    if (!isGroupNode(group)) {
      convertToGroupNode(group);
    }
    if (anc != group) {
      setParentNode(group, anc);
    }
    b(nodes, group);
  }

  /** Moves the nodes one level up. */
  public void b(org.calderio.graphml.h.y nodes) {
    for (Object n : nodes) {
      setParentNode((q) n, getParentNode((q) n) == null ? null : getParentNode(getParentNode((q) n)));
    }
  }

  public void r(q n) {
    graph.moveToFirst(n);
  }

  public void s(q n) {
    graph.moveToLast(n);
  }

  public Edge a(q s, q t) {
    return graph.createEdge(s, t);
  }

  /** True if the edge connects nodes of different groups. */
  public boolean e(d e) {
    return getParentNode(e.c()) != getParentNode(e.d());
  }

  public q b(d e) {
    return e.c();
  }

  public q c(d e) {
    return e.d();
  }

  public boolean b(q a, q d) {
    return isAncestor(a, d);
  }

  /** The graph both graphs belong to (there is one graph). */
  public i a(i g1, i g2) {
    return graph;
  }

  /** The nearest group containing all nodes, or null. */
  public Node a(org.calderio.graphml.h.y nodes) {
    Node anc = null;
    boolean first = true;
    for (Object o : nodes) {
      Node p = getParentNode((q) o);
      if (first) {
        anc = p;
        first = false;
      } else {
        while (anc != null && p != anc && !isAncestor(anc, (q) o)) {
          anc = getParentNode(anc);
        }
      }
    }
    return anc;
  }

  public i j() {
    return graph;
  }

  public i f(i g) {
    return null;
  }

  public boolean g(i g) {
    return g == graph;
  }

  public boolean d(i g) {
    return g == graph;
  }

  /** The node itself if it is shown, else the closed folder that hides it. */
  public q a(q n, i g) {
    Node x = (Node) n;
    while (x != null && x.getGraph() != g) {
      x = getParentNode(x);
    }
    return x;
  }

  // ---- traversal ----

  public void a(y visitor) {
    for (Node n : preOrder(null)) {
      visitor.a(n);
    }
  }

  public void a(q n, y visitor) {
    for (Node x : preOrder((Node) n)) {
      visitor.a(x);
    }
  }

  public void b(y visitor) {
    for (Node n : postOrder(null)) {
      visitor.a(n);
    }
  }

  public void b(q n, y visitor) {
    for (Node x : postOrder((Node) n)) {
      visitor.a(x);
    }
  }

  public Iterator d() {
    return new ArrayList<Object>(preOrder(null)).iterator();
  }

  public Iterator e() {
    return new ArrayList<Object>(postOrder(null)).iterator();
  }

  public Iterator i(q n) {
    return new ArrayList<Object>(preOrder((Node) n)).iterator();
  }

  public Iterator j(q n) {
    return new ArrayList<Object>(postOrder((Node) n)).iterator();
  }

  /** The path from the top level down to the node. */
  public Object[] b(Object node) {
    List<Object> l = new ArrayList<>();
    for (Node x = (Node) node; x != null; x = getParentNode(x)) {
      l.add(0, x);
    }
    return l.toArray();
  }

  // ---- data providers ----

  /** Node id: the node itself. */
  public org.calderio.graphml.h.c f() {
    return new DataProviderAdapter() {
      @Override
      public Object get(Object n) {
        return n;
      }
    };
  }

  /** Parent node id: the parent node. */
  public org.calderio.graphml.h.c g() {
    return new DataProviderAdapter() {
      @Override
      public Object get(Object n) {
        return n instanceof q ? getParentNode((q) n) : null;
      }
    };
  }

  /** True for group and folder nodes. */
  public org.calderio.graphml.h.c h() {
    return new DataProviderAdapter() {
      @Override
      public Object get(Object n) {
        return n instanceof q && (isGroupNode((q) n) || isFolderNode((q) n));
      }
    };
  }

  /** The children of n. */
  @Override
  public NodeCursor q(q n) {
    return getChildCursor(n);
  }
}
