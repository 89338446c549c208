package de.caldenia.visualization.layout.stress.dynamic;

import java.util.ArrayList;
import java.util.List;

/**
 * Linking, and every copy of a node also anchored to its place in the reference network (or, for
 * aggregate initialization, in the aggregate), as strongly as the anchor link stability says.
 */
public class AnchoredLinkingLayouter extends LinkingLayouter {

  private double anchorLinkStability = 0.3;

  public void setAnchorLinkStability(final double stability) {
    this.anchorLinkStability = stability;
  }

  @Override
  protected void layout() {
    final double[][] anchors = initializeBy == INITIALIZE_BY_OPTION.AGGREGATE ? getAggregate()
        : pos[referenceIndex()].clone();
    final List<Term> terms = new ArrayList<Term>();
    addLinkingTerms(terms);
    for (int t = 0; t < pos.length; t++) {
      for (int i = 0; i < dm.size(); i++) {
        if (dm.getNode(t, i) != null && !Double.isNaN(anchors[i][0])) {
          terms.add(anchor(t, i, anchors[i], anchorLinkStability * anchorWeight(t, i)));
        }
      }
    }
    majorize(terms);
  }
}
