package de.caldenia.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.calderio.graphml.h.Node;
import org.calderio.graphml.h.i;

/**
 * A min priority queue of nodes with double priorities (a binary heap with a position index).
 */
public class NodePQ {

  private final List<Node> heap = new ArrayList<Node>();
  private final Map<Node, Integer> position = new HashMap<Node, Integer>();
  private final Map<Node, Double> priority = new HashMap<Node, Double>();

  public NodePQ(i graph) {
  }

  public void add(Node node, double prio) {
    if (contains(node)) {
      throw new IllegalArgumentException("node already in queue: " + node);
    }
    priority.put(node, prio);
    heap.add(node);
    position.put(node, heap.size() - 1);
    up(heap.size() - 1);
  }

  public boolean isEmpty() {
    return heap.isEmpty();
  }

  public boolean contains(Node node) {
    return position.containsKey(node);
  }

  public double getPriority(Node node) {
    return priority.get(node);
  }

  /** Lowers the priority of a queued node; a higher value is ignored. */
  public void decreasePriority(Node node, double prio) {
    if (prio < priority.get(node)) {
      priority.put(node, prio);
      up(position.get(node));
    }
  }

  public Node removeMin() {
    Node min = heap.get(0);
    Node last = heap.remove(heap.size() - 1);
    position.remove(min);
    priority.remove(min);
    if (last != min) {
      heap.set(0, last);
      position.put(last, 0);
      down(0);
    }
    return min;
  }

  private double prio(int k) {
    return priority.get(heap.get(k));
  }

  private void up(int k) {
    while (k > 0 && prio((k - 1) / 2) > prio(k)) {
      swap(k, (k - 1) / 2);
      k = (k - 1) / 2;
    }
  }

  private void down(int k) {
    while (true) {
      int c = 2 * k + 1;
      if (c >= heap.size()) {
        return;
      }
      if (c + 1 < heap.size() && prio(c + 1) < prio(c)) {
        c++;
      }
      if (prio(k) <= prio(c)) {
        return;
      }
      swap(k, c);
      k = c;
    }
  }

  private void swap(int a, int b) {
    Node na = heap.get(a);
    Node nb = heap.get(b);
    heap.set(a, nb);
    heap.set(b, na);
    position.put(nb, a);
    position.put(na, b);
  }
}
