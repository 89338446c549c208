package de.caldenia.transformation;

/**
 * Transformation algorithm multiplying the adjacency matrix with its transposed version.
 */
public class AATTransformation extends AdjacencyPower {
  /**
   * constructor for the AATTransformation algorithm.
   */
  public AATTransformation() {
    // Out-edges then in-edges: pairs (a, c) that share a common target b, as in A times A
    // transposed.
    super(aSelector, atSelector);
  }
}
