package de.caldenia.transformation;

/**
 * Transformation algorithm multiplying the adjacency matrix with itself.
 */
public class AATransformation extends AdjacencyPower {
  /**
   * constructor for the AATransformation algorithm.
   */
  public AATransformation() {
    // Out-edges twice: pairs (a, c) joined by a two-step path a, b, c.
    super(aSelector, aSelector);
  }
}
