package de.caldenia.transformation;

/**
 * Transformation algorithm multiplying the transposed adjacency matrix with itself.
 */
public class ATATransformation extends AdjacencyPower {
  /**
   * constructor for the ATATransformation algorithm.
   */
  public ATATransformation() {
    // In-edges then out-edges: pairs (a, c) that share a common source b.
    super(atSelector, aSelector);
  }

}
