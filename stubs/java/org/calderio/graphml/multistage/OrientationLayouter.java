// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

/**
 * Orientation stage: the core lays out top to bottom (0); orientation 1, 2 and 3 then turn the
 * result by 90, 180 and 270 degrees about the graph's center.
 */
public class OrientationLayouter extends CoreLayouterBase {
  private byte orientation;

  public void setOrientation(byte orientation) {
    this.orientation = orientation;
  }

  public byte getOrientation() {
    return orientation;
  }

  public void doLayout(LayoutGraph graph) {
    doLayoutCore(graph);
    if (orientation > 0 && orientation < 4) {
      LayoutGraph.transform(graph, java.awt.geom.AffineTransform.getQuadrantRotateInstance(orientation,
          graph.getBoundingBox().getCenterX(), graph.getBoundingBox().getCenterY()), null);
    }
  }
}
