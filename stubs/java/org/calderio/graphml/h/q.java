// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.h;

/** A node: index d(), degrees a()/b()/c(), incident edges j()/k()/l(), neighbours m()/n()/o(). */
public interface q {
  int d();
  int a();
  int b();
  int c();
  Edge a(q v);
  Edge b(q v);
  Edge c(q v);
  EdgeCursor j();
  EdgeCursor k();
  EdgeCursor l();
  NodeCursor m();
  NodeCursor n();
  NodeCursor o();
  Edge f();
  Edge g();
  i e();
}
