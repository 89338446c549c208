// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.h;

/** A data provider: values for keys (nodes, edges, graphs or any object). */
public interface c extends DataProvider, org.calderio.graphml.base.DataProvider, org.calderio.graphml.graph.DataProvider {
}
