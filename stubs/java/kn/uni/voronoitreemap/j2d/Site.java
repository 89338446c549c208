// Stand-in for the outside library kn.uni.voronoitreemap, written from this project's calls.
package kn.uni.voronoitreemap.j2d;

/**
 * A weighted point of a power diagram together with the cell computed for it.
 */
public class Site {

  public double x;
  public double y;
  private double weight;
  private PolygonSimple polygon;

  public Site(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public Site(double x, double y, double weight) {
    this(x, y);
    this.weight = weight;
  }

  public double getWeight() {
    return weight;
  }

  public void setWeight(double weight) {
    this.weight = weight;
  }

  /** The cell of the last computed diagram, or null when the site got none. */
  public PolygonSimple getPolygon() {
    return polygon;
  }

  public void setPolygon(PolygonSimple polygon) {
    this.polygon = polygon;
  }
}
