// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.O;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.q;

/** A priority queue of nodes with double priorities (binary min-heap, decreasable keys). */
public class c {
  private final ArrayList<Node> heap = new ArrayList<Node>();
  private final Map<Node, Integer> pos = new HashMap<Node, Integer>();
  private final Map<Node, Double> prio = new HashMap<Node, Double>();

  public c(i graph) {
  }

  /** Adds a node (or changes the priority of a node that is already in the queue). */
  public void add(q node, double priority) {
    Node v = (Node) node;
    if (pos.containsKey(v)) {
      changePriority(v, priority);
      return;
    }
    prio.put(v, priority);
    heap.add(v);
    pos.put(v, heap.size() - 1);
    up(heap.size() - 1);
  }

  public void decreasePriority(q node, double priority) {
    changePriority(node, priority);
  }

  private void changePriority(q node, double priority) {
    Node v = (Node) node;
    Integer k = pos.get(v);
    if (k == null) {
      add(v, priority);
      return;
    }
    prio.put(v, priority);
    up(k);
    down(pos.get(v));
  }

  public boolean contains(q node) {
    return pos.containsKey(node);
  }

  /** The priority of the node. */
  public double a(q node) {
    Double p = prio.get(node);
    return p == null ? Double.NaN : p;
  }

  /** The smallest priority. */
  public double b() {
    return prio.get(heap.get(0));
  }

  public Node removeMin() {
    Node min = heap.get(0);
    remove(min);
    return min;
  }

  private void remove(q node) {
    Integer k = pos.remove(node);
    if (k == null) return;
    prio.remove(node);
    Node last = heap.remove(heap.size() - 1);
    if (last != node) {
      heap.set(k, last);
      pos.put(last, k);
      up(k);
      down(pos.get(last));
    }
  }

  public boolean isEmpty() {
    return heap.isEmpty();
  }

  /** Removes all nodes. */
  public void d() {
    heap.clear();
    pos.clear();
    prio.clear();
  }

  /** Releases the queue. */
  public void e() {
    d();
  }

  private void up(int k) {
    while (k > 0) {
      int parent = (k - 1) / 2;
      if (prio.get(heap.get(parent)) <= prio.get(heap.get(k))) break;
      swap(k, parent);
      k = parent;
    }
  }

  private void down(int k) {
    while (true) {
      int l = 2 * k + 1, r = l + 1, m = k;
      if (l < heap.size() && prio.get(heap.get(l)) < prio.get(heap.get(m))) m = l;
      if (r < heap.size() && prio.get(heap.get(r)) < prio.get(heap.get(m))) m = r;
      if (m == k) return;
      swap(k, m);
      k = m;
    }
  }

  private void swap(int x, int y) {
    Node a = heap.get(x);
    Node b = heap.get(y);
    heap.set(x, b);
    heap.set(y, a);
    pos.put(b, x);
    pos.put(a, y);
  }
}
