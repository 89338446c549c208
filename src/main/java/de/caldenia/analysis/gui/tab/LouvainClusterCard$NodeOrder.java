package de.caldenia.analysis.gui.tab;

public enum LouvainClusterCard$NodeOrder {
  NONE, perLevel, perIteration;
  /**
   * Labels shown in the randomization dropdown.
   */
  public String toString() {
    if (this == NONE) {
      return "default node order";
    } else if (this == perLevel) {
      return "each level";
    } else if (this == perIteration) {
      return "each level + iteration";
    } else {
      return null;
    }
  }
}
