// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.base;

/** The edge map of the library. */
public class EdgeIntMap extends org.calderio.graphml.util.HashDataMap
    implements EdgeInfoMap, org.calderio.graphml.graph.EdgeSetMap {
}
