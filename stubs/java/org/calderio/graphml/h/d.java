// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.h;

/** An edge: source c(), target d(), opposite a(q), index b(), self-loop e(), graph a(). */
public interface d {
  Node c();
  Node d();
  Node a(q v);
  int b();
  boolean e();
  i a();
  Edge a(i graph, q source, q target);
}
