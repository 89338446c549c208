// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.Q;

/** Hierarchy listener: told when a node's group membership or group state changed. */
public interface t {
  void a(Object node);
}
