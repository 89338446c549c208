package de.caldenia.visualization.layout.stress.dynamic;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out all networks together: besides the distance terms of each network, the copies of a
 * node in two networks are tied to each other, as strongly as the stability and the linking type
 * say.
 */
public class LinkingLayouter extends CollectionLayouter {

  /** Which copies of a node are linked, and how strongly. */
  public enum LINKING_TYPE {
    /** the copies in consecutive networks */
    WINDOW1,
    /** all copies, by a Gaussian of the distance in time (with variance and shift) */
    GAUSSIAN,
    /** all copies alike */
    CONSTANT
  }

  private LINKING_TYPE linkingType = LINKING_TYPE.WINDOW1;

  private double gaussianVariance = 1;

  private double gaussianShift;

  public void setLinkingType(final LINKING_TYPE linkingType) {
    this.linkingType = linkingType;
  }

  public void setGaussianVariance(final double variance) {
    this.gaussianVariance = variance;
  }

  public void setGaussianShift(final double shift) {
    this.gaussianShift = shift;
  }

  /** @return how strongly the copies in networks s and t are linked */
  protected double linkFactor(final int s, final int t) {
    final int gap = Math.abs(t - s);
    switch (linkingType) {
      case GAUSSIAN:
        return Math.exp(-(gap - gaussianShift) * (gap - gaussianShift) / (2 * Math.max(gaussianVariance, 1e-9)));
      case CONSTANT:
        return 1;
      default:
        return gap == 1 ? 1 : 0;
    }
  }

  @Override
  protected void layout() {
    final List<Term> terms = new ArrayList<Term>();
    addLinkingTerms(terms);
    majorize(terms);
  }

  protected void addLinkingTerms(final List<Term> terms) {
    for (int t = 0; t < pos.length; t++) {
      addQualityTerms(terms, t, 1 - stability);
    }
    for (int s = 0; s < pos.length; s++) {
      for (int t = s + 1; t < pos.length; t++) {
        final double factor = linkFactor(s, t);
        if (factor <= 0) {
          continue;
        }
        for (int i = 0; i < dm.size(); i++) {
          if (dm.getNode(s, i) != null && dm.getNode(t, i) != null) {
            final double w = stability * factor * (anchorWeight(s, i) + anchorWeight(t, i)) / 2;
            terms.add(new Term(s, i, t, i, 0, w));
          }
        }
      }
    }
  }
}
