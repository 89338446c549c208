// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.h;

import java.util.Comparator;
import java.util.Iterator;

/** A graph (clear name); implemented by {@link i}. */
public interface Graph {
  int N();
  int E();
  int nodeCount();
  int edgeCount();
  boolean isEmpty();
  NodeCursor nodes();
  EdgeCursor edges();
  Node[] getNodeArray();
  Edge[] getEdgeArray();
  Node firstNode();
  Node lastNode();
  Node createNode();
  Edge createEdge(q v, q w);
  void removeNode(q v);
  void removeEdge(d e);
  void reInsertNode(q v);
  void reInsertEdge(d e);
  void reverseEdge(d e);
  void changeEdge(d e, q source, q target);
  boolean contains(q v);
  boolean contains(d e);
  boolean containsEdge(q v, q w);
  void clear();
  org.calderio.graphml.base.ArrayNodeMap createNodeMap();
  org.calderio.graphml.base.EdgeIntMap createEdgeMap();
  void disposeNodeMap(org.calderio.graphml.base.DataMap map);
  void disposeEdgeMap(org.calderio.graphml.base.DataMap map);
  void addDataProvider(Object key, DataProvider provider);
  org.calderio.graphml.base.DataMap getDataProvider(Object key);
  void removeDataProvider(Object key);
  void addGraphListener(o listener);
  void removeGraphListener(o listener);
  Iterator getGraphListeners();
  void firePreEvent();
  void firePostEvent();
  void sortNodes(Comparator c);
  Iterator nodeObjects();
}
