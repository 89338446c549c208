// Stand-in for the outside library kn.uni.voronoitreemap, written from this project's calls.
package kn.uni.voronoitreemap.interfaces.data;

/**
 * Two values (a position) belonging to an index.
 */
public class Tuple3ID {

  public int id;
  public double valueX;
  public double valueY;

  public Tuple3ID(int id, double valueX, double valueY) {
    this.id = id;
    this.valueX = valueX;
    this.valueY = valueY;
  }
}
