// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.h;

import java.util.Iterator;

/** A graph (clear name); implemented by {@link i}. */
public interface Graph {
  int N();
  int E();
  NodeCursor nodes();
  Node[] getNodeArray();
  Edge[] getEdgeArray();
  void disposeNodeMap(org.calderio.graphml.base.DataMap map);
  void disposeEdgeMap(org.calderio.graphml.base.DataMap map);
  void addDataProvider(Object key, DataProvider provider);
  org.calderio.graphml.base.DataMap getDataProvider(Object key);
  void removeDataProvider(Object key);
  Iterator nodeObjects();
}
