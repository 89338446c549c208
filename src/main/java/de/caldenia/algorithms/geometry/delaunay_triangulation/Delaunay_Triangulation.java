package de.caldenia.algorithms.geometry.delaunay_triangulation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The Delaunay triangulation of a set of points (Bowyer-Watson: the points are inserted one by
 * one into a triangle that holds them all; the triangles whose circumcircle holds the new point
 * are replaced by a fan around it). A point at the place of an earlier one is left out.
 */
public class Delaunay_Triangulation {

  private final List<Triangle_dt> triangles = new ArrayList<Triangle_dt>();

  public Delaunay_Triangulation(final Point_dt[] points) {
    if (points.length == 0) {
      return;
    }
    double minX = Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;
    for (final Point_dt p : points) {
      minX = Math.min(minX, p.x());
      minY = Math.min(minY, p.y());
      maxX = Math.max(maxX, p.x());
      maxY = Math.max(maxY, p.y());
    }
    final double size = Math.max(Math.max(maxX - minX, maxY - minY), 1) * 100;
    final double midX = (minX + maxX) / 2;
    final double midY = (minY + maxY) / 2;
    final Point_dt s1 = new Point_dt(midX - size, midY - size);
    final Point_dt s2 = new Point_dt(midX + size, midY - size);
    final Point_dt s3 = new Point_dt(midX, midY + size);
    List<Triangle_dt> current = new ArrayList<Triangle_dt>();
    current.add(new Triangle_dt(s1, s2, s3));
    final List<Point_dt> inserted = new ArrayList<Point_dt>();
    for (final Point_dt p : points) {
      boolean duplicate = false;
      for (final Point_dt q : inserted) {
        duplicate |= q.x() == p.x() && q.y() == p.y();
      }
      if (duplicate) {
        continue;
      }
      inserted.add(p);
      final List<Triangle_dt> bad = new ArrayList<Triangle_dt>();
      for (final Triangle_dt t : current) {
        if (t.circumcircleContains(p)) {
          bad.add(t);
        }
      }
      // the boundary of the hole: edges of bad triangles that no other bad triangle shares
      final List<Point_dt[]> boundary = new ArrayList<Point_dt[]>();
      for (final Triangle_dt t : bad) {
        final Point_dt[][] edges = { { t.p1(), t.p2() }, { t.p2(), t.p3() }, { t.p3(), t.p1() } };
        for (final Point_dt[] edge : edges) {
          boolean shared = false;
          for (final Triangle_dt other : bad) {
            shared |= other != t && other.has(edge[0]) && other.has(edge[1]);
          }
          if (!shared) {
            boundary.add(edge);
          }
        }
      }
      final List<Triangle_dt> next = new ArrayList<Triangle_dt>(current);
      next.removeAll(bad);
      for (final Point_dt[] edge : boundary) {
        next.add(new Triangle_dt(edge[0], edge[1], p));
      }
      current = next;
    }
    for (final Triangle_dt t : current) {
      if (!t.has(s1) && !t.has(s2) && !t.has(s3)) {
        triangles.add(t);
      }
    }
  }

  /** @return the triangles ({@link Triangle_dt}) */
  public Iterator trianglesIterator() {
    return triangles.iterator();
  }
}
