package de.teltadex.algo.clustering.index;

import de.teltadex.algo.clustering.Clustering;
import de.teltadex.algo.clustering.index.exspectation.ECoverage;

/**
 * How far an index lies above its expected value for a random graph with the same degrees.
 * Coverage less expected coverage is the modularity of the clustering.
 */
public final class Significance extends OperationIndex {

  /** the indices whose significance can be measured. */
  public enum Indizes {
    coverage
  }

  private Significance(final Clustering clustering, final Operations operation) {
    super(new Coverage(clustering), new ECoverage.Factory().getIndex(clustering), operation);
  }

  public static class Factory implements IndexFactory {

    private final Indizes index;
    private final Operations operation;

    public Factory(final Indizes index, final Operations operation) {
      this.index = index;
      this.operation = operation;
    }

    public Index getIndex(final Clustering clustering) {
      return new Significance(clustering, operation);
    }

    @Override
    public String toString() {
      return "Significance(" + index + ", " + operation + ")";
    }
  }
}
