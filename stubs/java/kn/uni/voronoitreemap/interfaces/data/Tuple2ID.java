// Stand-in for the outside library kn.uni.voronoitreemap, written from this project's calls.
package kn.uni.voronoitreemap.interfaces.data;

/**
 * A value belonging to an index.
 */
public class Tuple2ID {

  public int id;
  public double value;

  public Tuple2ID(int id, double value) {
    this.id = id;
    this.value = value;
  }
}
