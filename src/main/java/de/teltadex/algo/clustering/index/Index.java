package de.teltadex.algo.clustering.index;

/**
 * A quality index of a clustering: a number that is larger for a better clustering. The value
 * follows the clustering as it changes.
 */
public interface Index {

  /**
   * @return the value with the edge weights of the clustering's interpretation
   */
  double getValue();

  /**
   * @return the value with every edge weighing 1
   */
  double getUnweightedValue();

  String toString();
}
