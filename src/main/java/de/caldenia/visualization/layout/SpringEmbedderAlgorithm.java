/*
 * Configures the superclass q for a single run and then delegates to it. doLayout fixes
 * compactness, the quality/time ratio and non-deterministic mode. It registers two data providers
 * on the graph: the current selection as the node subset, and integer preferred edge lengths
 * scaled from an edge attribute. It also sets a minimal node distance from node sizes. After
 * super.doLayout it removes both providers, frees the edge map and clears the attribute, so
 * setEdgeLengthAttribute must be called again before each run.
 */
package de.caldenia.visualization.layout;

import de.caldenia.attributes.AttributeInterface;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.x;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.u.q;

public class SpringEmbedderAlgorithm extends q {

  private static final String UNSUPPORTED_SCOPE_MESSAGE_PREFIX = "unsupported scope ";
  private static final double QUALITY_TIME_RATIO = 0.8d;
  private static final double COMPACTNESS = 0.5d;
  private static final double DEFAULT_EDGE_LENGTH = 0.1d;

  private AttributeInterface edgeLengthAttribute;

  private double avgEdgeLength;



  public void setScope(Scope scope) {
    super.setScope(scope.getScopeConstant());

  }



  public static enum Scope {

    ALL, SELECTION, MAINLY_SELECTION;

    @Override
    public String toString() {
      switch (this) {
        case ALL:
          return "all";
        case SELECTION:
          return "only selection";
        case MAINLY_SELECTION:
          return "mainly selection";
        default:
          throw new IllegalArgumentException(UNSUPPORTED_SCOPE_MESSAGE_PREFIX + this);
      }
    }

    /**
     * Maps each scope to the byte handed to the superclass setScope: ALL 0, MAINLY_SELECTION 1,
     * SELECTION 2.
     */
    final byte getScopeConstant() {
      switch (this) {
        case ALL:
          return 0;
        case SELECTION:
          return 2;
        case MAINLY_SELECTION:
          return 1;
        default:
          throw new IllegalArgumentException(UNSUPPORTED_SCOPE_MESSAGE_PREFIX + this);
      }
    }
  }


  public void setEdgeLengthAttribute(AttributeInterface edgeLengthAttribute) {
    this.edgeLengthAttribute = edgeLengthAttribute;
  }

  /**
   * The value becomes the preferred length of the edge with the largest attribute value, and the
   * other edges scale in proportion to it.
   */
  public void setMaxEdgeLength(double l) {
    avgEdgeLength = l;
  }


  @Override
  public void doLayout(Y y) {
    final bt graph = (bt) y;
    setCompactness(COMPACTNESS);
    setQualityTimeRatio(QUALITY_TIME_RATIO);
    setDeterministic(false);

    // A node belongs to the subset exactly when it is selected in the graph.
    graph.addDataProvider(NODE_SUBSET_DATA, new org.calderio.graphml.N.q() {
      @Override
      public boolean getBool(Object nodeObj) {
        return graph.isSelected((org.calderio.graphml.h.q) nodeObj);
      }
    });

    if (isNodeOverlapsAllowed()) {
      setMinimalNodeDistance(0);
    } else {
      // The distance is twice the mean of each node's larger side; for example, two nodes whose
      // larger sides are 10 and 30 give 2 * 40 / 2 = 40.
      double s = 0;
      for (x nc = graph.nodes(); nc.ok(); nc.next()) {
        s += Math.max(graph.getHeight(nc.node()), graph.getWidth(nc.node()));
      }
      setMinimalNodeDistance(2 * s / graph.N());
    }


    double maxL = 0;
    for (e ec = graph.edges(); ec.ok(); ec.next()) {
      // Edges with no attribute value count as 0.1 in both passes.
      double l = edgeLengthAttribute.getDouble(ec.edge(), DEFAULT_EDGE_LENGTH);
      if (l > maxL) {
        maxL = l;
      }
    }
    h preferredLengths = graph.createEdgeMap();
    // For example, maxL 2 and avgEdgeLength 100 give f = 50, and an attribute value of 0.5 becomes
    // (int)(25 + 0.5) = 25; the +0.5 rounds non-negative values to the nearest integer.
    double f = avgEdgeLength / maxL;
    for (e ec = graph.edges(); ec.ok(); ec.next()) {
      int l = (int) (edgeLengthAttribute.getDouble(ec.edge(), DEFAULT_EDGE_LENGTH) * f + 0.5);
      preferredLengths.setInt(ec.edge(), l);
    }
    graph.addDataProvider(PREFERRED_EDGE_LENGTH_DATA, preferredLengths);

    super.doLayout(graph);

    edgeLengthAttribute = null;
    graph.removeDataProvider(PREFERRED_EDGE_LENGTH_DATA);
    graph.disposeEdgeMap(preferredLengths);

    graph.removeDataProvider(NODE_SUBSET_DATA);
  }
}
