package de.teltadex.algo.clustering.index;

import de.teltadex.algo.clustering.Clustering;

/**
 * The weighted mean of several indices: the sum of weight times value over the sum of weights.
 */
public final class MixedIndex implements Index {

  private final boolean unweighted;
  private final Index[] indices;
  private final double[] weights;

  MixedIndex(final boolean unweighted, final Index[] indices, final double[] weights) {
    this.unweighted = unweighted;
    this.indices = indices;
    this.weights = weights;
  }

  private double mean(final boolean unweightedValues) {
    double sum = 0;
    double weightSum = 0;
    for (int k = 0; k < indices.length; k++) {
      if (weights[k] != 0) {
        sum += weights[k]
            * (unweightedValues ? indices[k].getUnweightedValue() : indices[k].getValue());
        weightSum += weights[k];
      }
    }
    return sum / weightSum;
  }

  /**
   * @return the mean of the indices' values; of their unweighted values if the factory said so
   */
  public double getValue() {
    return mean(unweighted);
  }

  public double getUnweightedValue() {
    return mean(true);
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("Mixed(");
    for (int k = 0; k < indices.length; k++) {
      sb.append(k == 0 ? "" : ", ").append(weights[k]).append(' ').append(indices[k]);
    }
    return sb.append(')').toString();
  }

  public static class Factory implements IndexFactory {

    private final boolean unweighted;
    private final IndexFactory[] factories;
    private final double[] weights;

    /**
     * @param unweighted whether {@link Index#getValue()} takes the unweighted values of the parts
     * @param factories the parts
     * @param weights the weight of each part (at least one not 0)
     */
    public Factory(final boolean unweighted, final IndexFactory[] factories,
        final double[] weights) {
      if (factories.length != weights.length) {
        throw new IllegalArgumentException("one weight per index is needed");
      }
      this.unweighted = unweighted;
      this.factories = factories;
      this.weights = weights;
    }

    public Index getIndex(final Clustering clustering) {
      final Index[] indices = new Index[factories.length];
      for (int k = 0; k < indices.length; k++) {
        indices[k] = factories[k].getIndex(clustering);
      }
      return new MixedIndex(unweighted, indices, weights);
    }
  }
}
