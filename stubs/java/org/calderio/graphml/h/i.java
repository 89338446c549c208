// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.h;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The graph: nodes and edges kept in order (index = position), adjacency lists per node, node and edge maps, data
 * providers registered by key, and graph events sent to listeners.
 *
 * <p>Hooks for subclasses: {@link #nodeCreated}, {@link #edgeCreated} (called after a new element is in the graph
 * and before listeners hear of it) and {@link #copyEdge} (used by {@link Edge#a(i, q, q)}).
 */
public class i implements Graph, org.calderio.graphml.graph.Graph, org.calderio.graphml.graph.GraphInterface,
    org.calderio.graphml.base.EdgeKey {
  /** Positional constants for changeEdge: insert after / before the reference edge. */
  public static final int AFTER = 0;
  public static final int BEFORE = 1;

  private final ArrayList<Node> nodeList = new ArrayList<Node>();
  private final ArrayList<Edge> edgeList = new ArrayList<Edge>();
  private final ArrayList<o> listeners = new ArrayList<o>();
  /** True while hide/unhide runs: no graph events then. */
  private boolean silent;
  private final Map<Object, org.calderio.graphml.base.DataMap> providers =
      new LinkedHashMap<Object, org.calderio.graphml.base.DataMap>();

  public i() {
  }

  // ---- hooks ----

  /** Called when a node was created in this graph, before the creation event. */
  protected void nodeCreated(Node v) {
  }

  /** Called when an edge was created in this graph, before the creation event. */
  protected void edgeCreated(Edge e) {
  }

  /** Creates a node in this graph as a copy of a node of any graph (subclasses copy their node data). */
  protected Node copyNode(Node original) {
    return createNode();
  }

  /** Creates an edge between s and t in this graph as a copy of an edge of any graph (subclasses copy its data). */
  protected Edge copyEdge(Edge original, q s, q t) {
    return createEdge(s, t);
  }

  // ---- creation ----

  public Node createNode() {
    Node v = new Node(this);
    v.index = nodeList.size();
    nodeList.add(v);
    nodeCreated(v);
    fire(0, v);
    return v;
  }

  public Edge createEdge(q source, q target) {
    Node v = (Node) source;
    Node w = (Node) target;
    checkNode(v);
    checkNode(w);
    Edge e = new Edge(this, v, w);
    e.index = edgeList.size();
    edgeList.add(e);
    v.out.add(e);
    w.in.add(e);
    edgeCreated(e);
    fire(1, e);
    return e;
  }

  /** Puts e into list after/before ref; a null ref means the front (AFTER) or the end (BEFORE). */
  private static void place(List<Edge> list, Edge e, Edge ref, int dir) {
    if (ref == e) {
      if (!list.contains(e)) list.add(e);
      return;
    }
    list.remove(e);
    int k;
    if (ref == null) k = dir == AFTER ? 0 : list.size();
    else {
      k = list.indexOf(ref);
      if (k < 0) k = list.size();
      else if (dir == AFTER) k++;
    }
    list.add(k, e);
  }

  private void checkNode(Node v) {
    if (v == null || v.graph != this) throw new IllegalArgumentException("node does not belong to this graph: " + v);
  }

  // ---- removal and re-insertion ----

  public void removeNode(q node) {
    Node v = (Node) node;
    if (v.graph != this) return;
    fire(2, v);
    for (Edge e : new ArrayList<Edge>(v.out)) removeEdge(e);
    for (Edge e : new ArrayList<Edge>(v.in)) removeEdge(e);
    nodeList.remove(v.index);
    for (int k = v.index; k < nodeList.size(); k++) nodeList.get(k).index = k;
    v.graph = null;
    fire(3, v);
  }

  public void removeEdge(d edge) {
    Edge e = (Edge) edge;
    if (e.graph != this) return;
    fire(4, e);
    e.source.out.remove(e);
    e.target.in.remove(e);
    edgeList.remove(e.index);
    for (int k = e.index; k < edgeList.size(); k++) edgeList.get(k).index = k;
    e.graph = null;
    fire(5, e);
  }

  /** Puts a removed node back at the end; shown again (unhide), at its old place if the graph is that long. */
  public void reInsertNode(q node) {
    Node v = (Node) node;
    if (v.graph == this) return;
    if (v.graph != null) throw new IllegalArgumentException("node belongs to another graph");
    v.graph = this;
    v.index = silent ? Math.min(v.index, nodeList.size()) : nodeList.size();
    nodeList.add(v.index, v);
    for (int k = v.index; k < nodeList.size(); k++) nodeList.get(k).index = k;
    fire(6, v);
  }

  /** Puts a removed edge back (see reInsertNode); its end nodes must be in the graph. */
  public void reInsertEdge(d edge) {
    Edge e = (Edge) edge;
    if (e.graph == this) return;
    checkNode(e.source);
    checkNode(e.target);
    e.graph = this;
    e.index = silent ? Math.min(e.index, edgeList.size()) : edgeList.size();
    edgeList.add(e.index, e);
    for (int k = e.index; k < edgeList.size(); k++) edgeList.get(k).index = k;
    e.source.out.add(e);
    e.target.in.add(e);
    fire(7, e);
  }

  /**
   * Takes a node (with its edges) or an edge out of the graph until unhide, without graph events. Shown again in
   * the reverse order of hiding, the elements get their old places back.
   */
  public void hide(q v) { silent = true; removeNode(v); silent = false; }
  public void unhide(q v) { silent = true; reInsertNode(v); silent = false; }
  public void hide(d e) { silent = true; removeEdge(e); silent = false; }
  public void unhide(d e) { silent = true; reInsertEdge(e); silent = false; }

  /** Removes all edges (last first), then all nodes (last first), each with its events. */
  public void clear() {
    for (int k = edgeList.size() - 1; k >= 0; k--) removeEdge(edgeList.get(k));
    for (int k = nodeList.size() - 1; k >= 0; k--) removeNode(nodeList.get(k));
  }

  // ---- changing edges ----

  /** Gives the edge new end nodes (appended to their edge lists). */
  public void changeEdge(d edge, q source, q target) {
    Edge e = (Edge) edge;
    changeEdge(e, source, e.source == source ? e : null, BEFORE, target, e.target == target ? e : null, BEFORE);
  }

  /** Gives the edge new end nodes, placed after/before the reference edges in their out-/in-edge lists. */
  public void changeEdge(d edge, q source, d sRef, int sDir, q target, d tRef, int tDir) {
    Edge e = (Edge) edge;
    Node s = (Node) source;
    Node t = (Node) target;
    checkNode(s);
    checkNode(t);
    fire(8, e);
    if (e.source != s) {
      e.source.out.remove(e);
      e.source = s;
    }
    if (e.target != t) {
      e.target.in.remove(e);
      e.target = t;
    }
    place(s.out, e, (Edge) sRef, sDir);
    place(t.in, e, (Edge) tRef, tDir);
    fire(9, e);
  }

  public void reverseEdge(d edge) {
    Edge e = (Edge) edge;
    changeEdge(e, e.target, e.source);
  }

  // ---- access ----

  public int N() { return nodeList.size(); }
  public int nodeCount() { return nodeList.size(); }
  public int E() { return edgeList.size(); }
  public int edgeCount() { return edgeList.size(); }
  public boolean isEmpty() { return nodeList.isEmpty(); }

  public NodeCursor nodes() { return new NodeCursor(nodeList); }
  public EdgeCursor edges() { return new EdgeCursor(edgeList); }

  public Iterator nodeObjects() { return new ArrayList<Object>(nodeList).iterator(); }

  /** The nodes in index order. */
  public Node[] getNodeArray() { return nodeList.toArray(new Node[0]); }
  /** The edges in index order. */
  public Edge[] getEdgeArray() { return edgeList.toArray(new Edge[0]); }

  public Node firstNode() { return nodeList.isEmpty() ? null : nodeList.get(0); }
  public Node lastNode() { return nodeList.isEmpty() ? null : nodeList.get(nodeList.size() - 1); }

  public boolean contains(q v) { return v != null && ((Node) v).graph == this; }
  public boolean contains(d e) { return e != null && ((Edge) e).graph == this; }

  /** Whether there is an edge from v to w. */
  public boolean containsEdge(q v, q w) { return v.a(w) != null; }

  /** Reorders the nodes (and so their indices). */
  public void sortNodes(Comparator c) {
    nodeList.sort(c);
    for (int k = 0; k < nodeList.size(); k++) nodeList.get(k).index = k;
  }

  /** Sorts the in-edge and out-edge lists of every node (a null comparator leaves that list as it is). */
  public void sortEdges(Comparator inComp, Comparator outComp) {
    for (Node v : nodeList) {
      if (inComp != null) v.sortInEdges(inComp);
      if (outComp != null) v.sortOutEdges(outComp);
    }
  }

  public void moveToFirst(q node) { move(nodeList, (Node) node, 0); }
  public void moveToLast(q node) { move(nodeList, (Node) node, nodeList.size() - 1); }

  private static void move(ArrayList<Node> list, Node v, int to) {
    list.remove(v);
    list.add(to, v);
    for (int k = 0; k < list.size(); k++) list.get(k).index = k;
  }

  // ---- maps and data providers ----

  public org.calderio.graphml.base.ArrayNodeMap createNodeMap() { return new org.calderio.graphml.base.ArrayNodeMap(); }
  public org.calderio.graphml.base.EdgeIntMap createEdgeMap() { return new org.calderio.graphml.base.EdgeIntMap(); }

  public void disposeNodeMap(org.calderio.graphml.base.DataMap map) {
    if (map instanceof org.calderio.graphml.util.HashDataMap) ((org.calderio.graphml.util.HashDataMap) map).clear();
  }

  public void disposeEdgeMap(org.calderio.graphml.base.DataMap map) {
    if (map instanceof org.calderio.graphml.util.HashDataMap) ((org.calderio.graphml.util.HashDataMap) map).clear();
  }

  /** Registers a data provider under a key (a provider that cannot be written to is wrapped read-only). */
  public void addDataProvider(Object key, DataProvider provider) {
    providers.put(key, provider instanceof org.calderio.graphml.base.DataMap
        ? (org.calderio.graphml.base.DataMap) provider : new Wrapped(provider));
  }

  public org.calderio.graphml.base.DataMap getDataProvider(Object key) {
    return providers.get(key);
  }

  public void removeDataProvider(Object key) {
    providers.remove(key);
  }

  private static final class Wrapped extends org.calderio.graphml.util.DataProviderAdapter {
    final DataProvider inner;

    Wrapped(DataProvider inner) { this.inner = inner; }

    @Override public Object get(Object key) { return inner.get(key); }
    @Override public int getInt(Object key) { return inner.getInt(key); }
    @Override public double getDouble(Object key) { return inner.getDouble(key); }
    @Override public boolean getBool(Object key) { return inner.getBool(key); }
  }

  // ---- events ----

  public void addGraphListener(o listener) { listeners.add(listener); }
  public void removeGraphListener(o listener) { listeners.remove(listener); }
  public Iterator getGraphListeners() { return new ArrayList<o>(listeners).iterator(); }

  /** Starts a batch of changes (event 12). */
  public void firePreEvent() { fire(12, null); }
  /** Ends a batch of changes (event 13). */
  public void firePostEvent() { fire(13, null); }

  protected void fire(int type, Object subject) {
    if (silent || listeners.isEmpty()) return;
    fireGraphEvent(new l(this, type, subject));
  }

  public void fireGraphEvent(l event) {
    for (o listener : new ArrayList<o>(listeners)) listener.onGraphEvent(event);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + N() + " nodes, " + E() + " edges)";
  }
}
