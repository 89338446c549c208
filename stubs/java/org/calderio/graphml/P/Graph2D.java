// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.calderio.graphml.h.Edge;
import org.calderio.graphml.h.EdgeCursor;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.NodeCursor;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.calderio.graphml.hierarchy.GraphHierarchyManager;
import org.calderio.graphml.multistage.EdgeLayout;
import org.calderio.graphml.multistage.NodeLayout;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.view.GraphLabel;
import org.calderio.graphml.view.NodeRealizer;

/**
 * Drawable graph: a layout graph whose nodes and edges each have a realizer (created from the default realizers
 * when the element is created), the selection, drawing-event and selection listeners, the hierarchy of group nodes
 * and the views that show it. Node geometry lives in the realizers.
 */
public class Graph2D extends Y {
  // created on first use
  private Map<Object, eW> nodeRealizers;
  private Map<Object, aB> edgeRealizers;
  private eW defaultNodeRealizer;
  private aB defaultEdgeRealizer;
  private List<bT> listeners;
  private List<cc> selectionListeners;
  private List<ce> views;
  private ce currentView;
  private GraphHierarchyManager hierarchy;

  public Graph2D() {
  }

  /** A copy of g: nodes, edges and copies of their realizers. */
  public Graph2D(Graph2D g) {
    Map<Node, Node> map = new HashMap<>();
    for (Node v : g.getNodeArray()) {
      map.put(v, copyNode(v));
    }
    for (Edge e : g.getEdgeArray()) {
      copyEdge(e, map.get(e.c()), map.get(e.d()));
    }
    setDefaultNodeRealizer(g.getDefaultNodeRealizer().createCopy());
    setDefaultEdgeRealizer(g.getDefaultEdgeRealizer().createCopy());
  }

  private Map<Object, eW> nodeRealizers() {
    if (nodeRealizers == null) {
      nodeRealizers = new HashMap<>();
    }
    return nodeRealizers;
  }

  private Map<Object, aB> edgeRealizers() {
    if (edgeRealizers == null) {
      edgeRealizers = new HashMap<>();
    }
    return edgeRealizers;
  }

  // ---- hooks ----

  @Override
  protected void nodeCreated(Node v) {
    super.nodeCreated(v);
    eW r = getDefaultNodeRealizer().createCopy();
    nodeRealizers().put(v, r);
    r.bind(v, this);
  }

  @Override
  protected void edgeCreated(Edge e) {
    super.edgeCreated(e);
    aB r = getDefaultEdgeRealizer().createCopy();
    edgeRealizers().put(e, r);
    r.bind(e, this);
  }

  @Override
  protected Node copyNode(Node original) {
    Node v = super.copyNode(original);
    if (original.getGraph() instanceof Graph2D) {
      setRealizer(v, ((Graph2D) original.getGraph()).getRealizer(original).createCopy());
    }
    return v;
  }

  @Override
  protected Edge copyEdge(Edge original, q s, q t) {
    Edge e = super.copyEdge(original, s, t);
    if (original.getGraph() instanceof Graph2D) {
      setRealizer(e, ((Graph2D) original.getGraph()).getRealizer(original).createCopy());
    }
    return e;
  }

  /** The realizer is the node's layout. */
  @Override
  public NodeLayout getNodeLayout(Object node) {
    eW r = nodeRealizers().get(node);
    return r != null ? r : super.getNodeLayout(node);
  }

  /** The realizer is the edge's layout. */
  @Override
  public EdgeLayout getEdgeLayout(Object edge) {
    aB r = edgeRealizers().get(edge);
    return r != null ? r : super.getEdgeLayout(edge);
  }

  // ---- realizers ----

  public eW getDefaultNodeRealizer() {
    if (defaultNodeRealizer == null) {
      defaultNodeRealizer = new fS();
    }
    return defaultNodeRealizer;
  }

  public void setDefaultNodeRealizer(eW r) {
    defaultNodeRealizer = r;
  }

  public aB getDefaultEdgeRealizer() {
    if (defaultEdgeRealizer == null) {
      defaultEdgeRealizer = new fw();
    }
    return defaultEdgeRealizer;
  }

  public void setDefaultEdgeRealizer(aB r) {
    defaultEdgeRealizer = r;
  }

  public NodeRealizer getRealizer(q n) {
    return (NodeRealizer) nodeRealizers().get(n);
  }

  public NodeRealizer getRealizer(Node n) {
    return (NodeRealizer) nodeRealizers().get(n);
  }

  public NodeRealizer getRealizer(org.calderio.graphml.graph.Node n) {
    return (NodeRealizer) nodeRealizers().get(n);
  }

  public aB getRealizer(d e) {
    return edgeRealizers().get(e);
  }

  public aB getRealizer(org.calderio.graphml.base.Edge e) {
    return edgeRealizers().get(e);
  }

  public aB getRealizer(org.calderio.graphml.graph.Edge e) {
    return edgeRealizers().get(e);
  }

  /** Gives the node this realizer. */
  public void setRealizer(q n, eW r) {
    eW old = nodeRealizers().put(n, r);
    if (old != null && old != r) {
      old.bind(null, null);
    }
    r.bind((Node) n, this);
    fireGraph2DEvent(r, "realizer", old, r);
    updateViews();
  }

  /** A re-inserted (or shown) edge is drawn anew: its end nodes may have moved meanwhile. */
  @Override
  public void reInsertEdge(d edge) {
    super.reInsertEdge(edge);
    getRealizer(edge).setDirty();
  }

  /** Reverses the edge; its drawing keeps its line: the bends run the other way and the ports swap. */
  @Override
  public void reverseEdge(d edge) {
    super.reverseEdge(edge);
    aB r = getRealizer(edge);
    if (r != null) {
      r.bends.reverse();
      org.calderio.graphml.view.Port p = r.sourcePort;
      r.sourcePort = r.targetPort;
      r.targetPort = p;
      r.setDirty();
    }
  }

  public void setRealizer(d e, aB r) {
    aB old = edgeRealizers().put(e, r);
    if (old != null && old != r) {
      old.bind(null, null);
    }
    r.bind((Edge) e, this);
    fireGraph2DEvent(r, "realizer", old, r);
    updateViews();
  }

  public void setRealizer(org.calderio.graphml.base.Edge e, aB r) {
    setRealizer((d) e, r);
  }

  public void setRealizer(org.calderio.graphml.graph.Edge e, aB r) {
    setRealizer((d) e, r);
  }

  /** Creates a node with the given realizer. */
  public Node createNode(eW r) {
    Node v = createNode();
    setRealizer(v, r);
    return v;
  }

  /** Creates a node centered at (x,y). */
  public Node createNode(double cx, double cy) {
    Node v = createNode();
    getRealizer(v).setCenter(cx, cy);
    return v;
  }

  /** Creates a node with the given center, size and label text. */
  public Node createNode(double cx, double cy, double w, double h, String label) {
    Node v = createNode();
    eW r = getRealizer(v);
    r.setSize(w, h);
    r.setCenter(cx, cy);
    if (label != null && !label.isEmpty()) {
      r.setLabelText(label);
    }
    return v;
  }

  /** Creates an edge with the given realizer. */
  public Edge createEdge(q s, q t, aB r) {
    Edge e = createEdge(s, t);
    setRealizer(e, r);
    return e;
  }

  public String getLabelText(q n) {
    return getRealizer(n).getLabelText();
  }

  public void setLabelText(q n, String text) {
    getRealizer(n).setLabelText(text);
  }

  public org.calderio.graphml.geom.Point getCenter(Node n) {
    return getCenter((q) n);
  }

  public org.calderio.graphml.geom.Point getCenter(org.calderio.graphml.graph.Node2 n) {
    return getCenter((q) n);
  }

  /** The edges as a list. */
  public org.calderio.graphml.h.f getEdgeList() {
    return new org.calderio.graphml.h.f(edges());
  }

  /** No undo support here, so there is nothing to back up. */
  public void backupRealizers() {
  }

  // ---- bends ----

  /** All bends of all edges. */
  public y bends() {
    List<Object> l = new ArrayList<>();
    for (Edge e : getEdgeArray()) {
      for (Object b : getRealizer(e).bends) {
        l.add(b);
      }
    }
    return new y(l);
  }

  public void moveBends(y c, double dx, double dy) {
    for (; c.ok(); c.next()) {
      c.a().b(dx, dy);
    }
  }

  // ---- selection ----

  public boolean isSelected(q n) {
    eW r = getRealizer(n);
    return r != null && r.isSelected();
  }

  public boolean isSelected(d e) {
    aB r = getRealizer(e);
    return r != null && r.isSelected();
  }

  public void setSelected(q n, boolean s) {
    eW r = getRealizer(n);
    if (r != null && r.isSelected() != s) {
      r.setSelected(s);
      fireGraph2DSelectionEvent(n);
    }
  }

  public void setSelected(d e, boolean s) {
    aB r = getRealizer(e);
    if (r != null && r.isSelected() != s) {
      r.setSelected(s);
      fireGraph2DSelectionEvent(e);
    }
  }

  public void setSelected(org.calderio.graphml.h.x nodes, boolean s) {
    for (; nodes.ok(); nodes.next()) {
      setSelected(nodes.node(), s);
    }
  }

  public void setSelected(x bend, boolean s) {
    if (bend.isSelected() != s) {
      bend.setSelected(s);
      fireGraph2DSelectionEvent(bend);
    }
  }

  public void setSelected(GraphLabel l, boolean s) {
    if (l.isSelected() != s) {
      ((org.calderio.graphml.view.BaseLabel) l).setSelected(s);
      fireGraph2DSelectionEvent(l);
      updateViews();
    }
  }

  public NodeCursor selectedNodes() {
    List<Node> l = new ArrayList<>();
    for (Node v : getNodeArray()) {
      if (getRealizer(v).isSelected()) {
        l.add(v);
      }
    }
    return new NodeCursor(l);
  }

  public EdgeCursor selectedEdges() {
    List<Edge> l = new ArrayList<>();
    for (Edge e : getEdgeArray()) {
      if (getRealizer(e).isSelected()) {
        l.add(e);
      }
    }
    return new EdgeCursor(l);
  }

  public y selectedBends() {
    List<Object> l = new ArrayList<>();
    for (y c = bends(); c.ok(); c.next()) {
      if (c.a().isSelected()) {
        l.add(c.a());
      }
    }
    return new y(l);
  }

  public boolean isSelectionEmpty() {
    return selectedNodes().size() == 0 && selectedEdges().size() == 0 && selectedBends().size() == 0;
  }

  public void unselectNodes() {
    for (Node v : getNodeArray()) {
      setSelected(v, false);
    }
  }

  public void unselectEdges() {
    for (Edge e : getEdgeArray()) {
      setSelected(e, false);
    }
  }

  public void unselectBends() {
    for (y c = bends(); c.ok(); c.next()) {
      setSelected(c.a(), false);
    }
  }

  public void unselectAll() {
    firePreEvent();
    unselectNodes();
    unselectEdges();
    unselectBends();
    for (Node v : getNodeArray()) {
      for (int k = 0; k < getRealizer(v).labelCount(); k++) {
        setSelected(getRealizer(v).getLabel(k), false);
      }
    }
    for (Edge e : getEdgeArray()) {
      for (int k = 0; k < getRealizer(e).labelCount(); k++) {
        setSelected(getRealizer(e).getLabel(k), false);
      }
    }
    firePostEvent();
  }

  /** Removes the selected bends, edges and nodes. */
  public void removeSelection() {
    firePreEvent();
    for (y c = selectedBends(); c.ok(); c.next()) {
      c.a().getRealizer().removeBend(c.a());
    }
    for (EdgeCursor c = selectedEdges(); c.ok(); c.next()) {
      removeEdge(c.edge());
    }
    for (NodeCursor c = selectedNodes(); c.ok(); c.next()) {
      removeNode(c.node());
    }
    firePostEvent();
  }

  // ---- listeners ----

  public void addGraph2DListener(bT l) {
    if (listeners == null) {
      listeners = new ArrayList<>();
    }
    listeners.add(l);
  }

  public void addGraph2DSelectionListener(cc l) {
    if (selectionListeners == null) {
      selectionListeners = new ArrayList<>();
    }
    selectionListeners.add(l);
  }

  public void fireGraph2DEvent(Object subject, String property, Object oldValue, Object newValue) {
    if (listeners != null) {
      bG ev = new bG(this, subject);
      for (bT l : new ArrayList<>(listeners)) {
        l.onGraph2DEvent(ev);
      }
    }
  }

  public void fireGraph2DSelectionEvent(Object subject) {
    if (selectionListeners != null) {
      cb ev = new cb(this, subject);
      for (cc l : new ArrayList<>(selectionListeners)) {
        l.onGraph2DSelectionEvent(ev);
      }
    }
  }

  // ---- hierarchy ----

  /** The hierarchy of group nodes, or null (a Q.u made for this graph registers itself). */
  public org.calderio.graphml.Q.u getHierarchyManager() {
    return (org.calderio.graphml.Q.u) hierarchy;
  }

  public void setHierarchyManager(GraphHierarchyManager h) {
    hierarchy = h;
  }

  /** Called by realizers when a node's frame changed: the enclosing group follows. */
  void nodeBoundsChanged(Node n) {
    // The links of the node start and end at its new place.
    if (n != null && n.getGraph() == this) {
      for (org.calderio.graphml.h.EdgeCursor c = n.j(); c.ok(); c.next()) {
        getRealizer(c.edge()).setDirty();
      }
    }
    if (hierarchy != null && n != null) {
      Node p = hierarchy.getParentNode(n);
      if (p != null && p.getGraph() == this && getRealizer(p) instanceof org.calderio.graphml.hierarchy.GroupNodeRealizer) {
        ((org.calderio.graphml.hierarchy.GroupNodeRealizer) getRealizer(p)).updateAutoSizeBounds();
      }
    }
  }

  // ---- views ----

  private List<ce> views() {
    if (views == null) {
      views = new ArrayList<>();
    }
    return views;
  }

  /** Registers a view showing this graph. */
  public void registerView(ce v) {
    if (!views().contains(v)) {
      views().add(v);
    }
    if (currentView == null) {
      currentView = v;
    }
  }

  public ce getCurrentView() {
    return currentView;
  }

  public void setCurrentView(ce v) {
    registerView(v);
    currentView = v;
  }

  public void removeView(ce v) {
    views().remove(v);
    if (currentView == v) {
      currentView = views().isEmpty() ? null : views().get(0);
    }
  }

  /** Repaints all views. */
  public void updateViews() {
    if (views != null) {
      for (ce v : views) {
        v.repaint();
      }
    }
  }

  /** Repaints the given world area in all views. */
  public void updateViews(double x, double y, double w, double h) {
    updateViews();
  }

  /** Fits the current view to the graph. */
  public void fitGraph2DView() {
    if (currentView != null) {
      currentView.fitContent();
    }
  }
}
