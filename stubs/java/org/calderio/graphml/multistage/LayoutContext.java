// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

/** Read access to node layouts, by node. */
public interface LayoutContext {
  NodeLayout getNodeLayout(Object node);
}
