// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.i;

/** A line segment between two points. */
public class m {
  final t start;
  final t end;

  public m(t start, t end) {
    this.start = start;
    this.end = end;
  }

  /** The line through the segment. */
  public a h() { return new a(start, end); }

  /** The same as h(): the segment's line, for tests of points on it. */
  public a f() { return h(); }

  /** Whether the point lies on the segment. */
  public boolean a(t p) {
    if (!h().a(p)) return false;
    double eps = 1e-6;
    return p.a >= Math.min(start.a, end.a) - eps && p.a <= Math.max(start.a, end.a) + eps
        && p.b >= Math.min(start.b, end.b) - eps && p.b <= Math.max(start.b, end.b) + eps;
  }
}
