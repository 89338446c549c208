// Stand-in for the outside library kn.uni.voronoitreemap, written from this project's calls.
package kn.uni.voronoitreemap.diagram;

import kn.uni.voronoitreemap.datastructure.OpenList;
import kn.uni.voronoitreemap.j2d.PolygonSimple;
import kn.uni.voronoitreemap.j2d.Site;

/**
 * The power diagram of weighted sites inside a clip polygon: the cell of a site holds the points
 * p of the clip polygon where |p - s|^2 - w(s) is smallest. Each cell is the clip polygon cut by
 * the bisector half-planes of all other sites (quadratic in the number of sites).
 */
public class PowerDiagram {

  private final OpenList sites;
  private final PolygonSimple clipPoly;

  public PowerDiagram(OpenList sites, PolygonSimple clipPoly) {
    this.sites = sites;
    this.clipPoly = clipPoly;
  }

  /** Sets the cell of every site; a site whose cell is empty gets null. */
  public void computeDiagram() {
    for (Site s : sites) {
      PolygonSimple cell = clipPoly;
      for (Site t : sites) {
        if (t == s || cell.getNumPoints() == 0) {
          continue;
        }
        double a = 2 * (t.x - s.x);
        double b = 2 * (t.y - s.y);
        double c = t.x * t.x + t.y * t.y - s.x * s.x - s.y * s.y - t.getWeight() + s.getWeight();
        if (a == 0 && b == 0) {
          continue;
        }
        cell = cell.clip(a, b, c);
      }
      s.setPolygon(cell.getNumPoints() >= 3 ? cell : null);
    }
  }
}
