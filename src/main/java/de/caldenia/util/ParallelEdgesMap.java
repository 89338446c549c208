package de.caldenia.util;

import de.caldenia.gui.view.ParallelEdgeDrawer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.i;
import org.calderio.graphml.h.l;
import org.calderio.graphml.h.o;
import org.calderio.graphml.h.q;

/**
 * Groups the edges of a graph by the pair of nodes they join, whatever their direction; each
 * self-loop group holds the loops of one node. A graph listener keeps the groups current and asks
 * the drawer to redraw a group whose edges changed.
 */
public class ParallelEdgesMap {

  /** The lists by unordered node pair; the first node of a key is the list's reference node. */
  private final Map<Key, LinkedList> lists = new LinkedHashMap<Key, LinkedList>();
  private final Map<d, Key> keyOfEdge = new HashMap<d, Key>();
  private final Map<q, List<Key>> keysOfNode = new HashMap<q, List<Key>>();
  private final Map<LinkedList, Key> keyOfList = new IdentityHashMap<LinkedList, Key>();
  private final i graph;
  private final o listener;
  private ParallelEdgeDrawer drawer;

  public ParallelEdgesMap(i graph) {
    this.graph = graph;
    for (e ec = graph.edges(); ec.ok(); ec.next()) {
      add(ec.edge());
    }
    listener = new o() {
      public void onGraphEvent(l event) {
        handle(event);
      }
    };
    graph.addGraphListener(listener);
  }

  public void setDrawer(ParallelEdgeDrawer drawer) {
    this.drawer = drawer;
  }

  public Collection getEdgeLists() {
    return Collections.unmodifiableCollection(lists.values());
  }

  /** The lists of all groups that the node takes part in. */
  public Collection getEdgeLists(q node) {
    List<LinkedList> result = new ArrayList<LinkedList>();
    List<Key> keys = keysOfNode.get(node);
    if (keys != null) {
      for (Key k : keys) {
        result.add(lists.get(k));
      }
    }
    return result;
  }

  /** The edges between the two nodes in either direction, or null when there are none. */
  public LinkedList getEdgeList(q node1, q node2) {
    return lists.get(new Key(node1, node2));
  }

  public q getReferenceNode(LinkedList edgeList) {
    Key k = keyOfList.get(edgeList);
    return k == null ? null : k.first;
  }

  public void dispose() {
    graph.removeGraphListener(listener);
    drawer = null;
    lists.clear();
    keyOfEdge.clear();
    keysOfNode.clear();
    keyOfList.clear();
  }

  private void handle(l event) {
    switch (event.a()) {
    case 1: // edge created
    case 7: // edge re-inserted
    case 9: // edge changed
      d added = (d) event.b();
      add(added);
      redraw(keyOfEdge.get(added));
      break;
    case 4: // before edge removal (also for the edges of a removed node)
    case 5: // after edge removal
    case 8: // before edge change
      redraw(remove((d) event.b()));
      break;
    default:
      break;
    }
  }

  private void redraw(Key k) {
    if (drawer != null && k != null) {
      drawer.redraw(k.first, k.second);
    }
  }

  private void add(d edge) {
    if (keyOfEdge.containsKey(edge)) {
      return;
    }
    Key k = new Key(edge.c(), edge.d());
    LinkedList list = lists.get(k);
    if (list == null) {
      list = new LinkedList();
      lists.put(k, list);
      keyOfList.put(list, k);
      nodeKeys(k.first).add(k);
      if (k.second != k.first) {
        nodeKeys(k.second).add(k);
      }
    }
    list.add(edge);
    keyOfEdge.put(edge, k);
  }

  private List<Key> nodeKeys(q node) {
    List<Key> keys = keysOfNode.get(node);
    if (keys == null) {
      keys = new ArrayList<Key>(2);
      keysOfNode.put(node, keys);
    }
    return keys;
  }

  /** Removes the edge from its list and drops the list when it gets empty; gives the list's key. */
  private Key remove(d edge) {
    Key k = keyOfEdge.remove(edge);
    if (k == null) {
      return null;
    }
    LinkedList list = lists.get(k);
    list.remove(edge);
    if (list.isEmpty()) {
      lists.remove(k);
      keyOfList.remove(list);
      keysOfNode.get(k.first).remove(k);
      keysOfNode.get(k.second).remove(k);
    }
    return k;
  }

  /** An unordered pair of nodes. */
  private static final class Key {
    final q first;
    final q second;

    Key(q first, q second) {
      this.first = first;
      this.second = second;
    }

    public boolean equals(Object obj) {
      if (!(obj instanceof Key)) {
        return false;
      }
      Key k = (Key) obj;
      return (first == k.first && second == k.second) || (first == k.second && second == k.first);
    }

    public int hashCode() {
      return System.identityHashCode(first) ^ System.identityHashCode(second);
    }
  }
}
