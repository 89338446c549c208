// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.b;

/** The context of the GraphML element being parsed (passed on to attribute factories). */
public interface b {
  /** The node, edge or graph being parsed. */
  Object getCurrentElement();
}
