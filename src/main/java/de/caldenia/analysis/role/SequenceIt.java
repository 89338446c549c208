/*
 * Pairs a block index with an in/out flag; two items are equal when both match.
 */
package de.caldenia.analysis.role;

class SequenceIt {
  public Integer index;
  public boolean inOut;

  public SequenceIt(Integer index, boolean inOut) {
    this.index = new Integer(index.intValue());
    this.inOut = inOut;
  }

  public boolean equals(SequenceIt seqIt) {
    boolean isEqual = false;
    if (seqIt.index.intValue() == index.intValue()) {
      if (seqIt.inOut == inOut) {
        isEqual = true;

      }
    }
    return isEqual;
  }

  /**
   * Index 3 gives 6 when out and 7 when in, so ordering by this value groups items by index, out
   * before in.
   */
  public int getSortValue() {
    int r = 2 * index.intValue();
    if (inOut) {
      ++r;
    }
    return r;
  }

  public String toString() {
    return "( " + index.intValue() + ", " + inOut + " )";
  }
}
