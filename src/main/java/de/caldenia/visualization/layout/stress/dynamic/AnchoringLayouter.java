package de.caldenia.visualization.layout.stress.dynamic;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out every network on its own, each node pulled towards an anchor (its place in the
 * aggregate, in the reference network or in the network before) as strongly as the stability
 * says.
 */
public class AnchoringLayouter extends CollectionLayouter {

  /** What the nodes are anchored to. */
  public enum ANCHOR_TO_OPTION {
    AGGREGATE, REFERENCE, CONSECUTIVE
  }

  private ANCHOR_TO_OPTION anchorTo = ANCHOR_TO_OPTION.CONSECUTIVE;

  private AggregationGraphLayouter.AGG_WEIGHT_OPTION aggWeightOption = AggregationGraphLayouter.AGG_WEIGHT_OPTION.MEAN;

  public void setAnchorTo(final ANCHOR_TO_OPTION anchorTo) {
    this.anchorTo = anchorTo;
  }

  public void setAggWeightOption(final AggregationGraphLayouter.AGG_WEIGHT_OPTION option) {
    this.aggWeightOption = option;
  }

  @Override
  protected double[][] getAggregate() {
    if (aggregate == null) {
      aggregate = AggregationGraphLayouter.aggregateLayout(this, aggWeightOption);
    }
    return aggregate;
  }

  @Override
  protected void layout() {
    final int r = referenceIndex();
    final double[][] fixed = anchorTo == ANCHOR_TO_OPTION.AGGREGATE ? getAggregate()
        : anchorTo == ANCHOR_TO_OPTION.REFERENCE ? copy(pos[r]) : null;
    for (int t = 0; t < pos.length; t++) {
      final double[][] anchors = fixed != null ? fixed : t > 0 ? pos[t - 1] : null;
      final List<Term> terms = new ArrayList<Term>();
      addQualityTerms(terms, t, anchors == null ? 1 : 1 - stability);
      if (anchors != null) {
        for (int i = 0; i < dm.size(); i++) {
          if (dm.getNode(t, i) != null && !Double.isNaN(anchors[i][0])) {
            terms.add(anchor(t, i, anchors[i], stability * anchorWeight(t, i)));
          }
        }
      }
      majorize(terms);
    }
  }

  private static double[][] copy(final double[][] p) {
    final double[][] c = new double[p.length][];
    for (int i = 0; i < p.length; i++) {
      c[i] = p[i].clone();
    }
    return c;
  }
}
