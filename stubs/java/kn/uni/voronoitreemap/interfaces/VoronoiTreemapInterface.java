// Stand-in for the outside library kn.uni.voronoitreemap, written from this project's calls.
package kn.uni.voronoitreemap.interfaces;

import java.util.ArrayList;

import kn.uni.voronoitreemap.interfaces.data.Tuple2ID;
import kn.uni.voronoitreemap.interfaces.data.Tuple3ID;
import kn.uni.voronoitreemap.j2d.PolygonSimple;

/**
 * Computes a Voronoi treemap: the root polygon is divided into one cell per child, in proportion
 * to the children's area goals, and each cell again for its children.
 */
public interface VoronoiTreemapInterface {

  /** Resets all settings and inputs to their defaults. */
  void clear();

  void setRootRectangle(double x, double y, double width, double height);

  void setRootPolygon(PolygonSimple polygon);

  PolygonSimple getRootPolygon();

  /** The tree as lists [parent, child, child, ...]; the root is 0. */
  void setTree(ArrayList<ArrayList<Integer>> tree);

  void setAreaGoals(ArrayList<Tuple2ID> areaGoals);

  /** Preferred positions in [-1, 1]^2, relative to the parent's cell. */
  void setReferenceMap(ArrayList<Tuple3ID> referenceMap);

  void setStatusObject(StatusObject statusObject);

  /** Computes the treemap in the calling thread and reports to the status object. */
  void computeLocked();

  void setNumberMaxIterations(int iterations);

  void setCancelOnThreshold(boolean cancel);

  /** The largest relative area error at which the computation stops, when it stops on it. */
  void setErrorAreaThreshold(double threshold);

  /** Whether the computation stops after the maximal number of iterations. */
  void setCancelOnMaxIteration(boolean cancel);

  void setUseBorder(boolean useBorder);

  /** The factor by which cells are shrunk when a border is used (0.9 = 10% smaller). */
  void setShrinkPercentage(double factor);

  void setRandomSeed(int seed);

  int getRandomSeed();

  void setNumberThreads(int threads);

  void setUseExtrapolation(boolean use);

  void setPreflowIncrease(double increase);

  void setPreflowPercentage(double percentage);

  void setUseNegativeWeights(boolean use);

  void setGuaranteeValidCells(boolean guarantee);

  void setAggressiveMode(boolean aggressive);
}
