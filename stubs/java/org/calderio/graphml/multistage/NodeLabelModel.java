// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

import org.calderio.graphml.geom.Dimension;
import org.calderio.graphml.geom.OrientedRectangle;
import org.calderio.graphml.view.NodeRealizer;

/**
 * Node label model: where a label of a given size sits next to its node for a model parameter.
 * Rectangles are absolute, with the anchor at the lower left corner and the up vector (0,-1).
 */
public interface NodeLabelModel extends ak {
  Object getDefaultParameter();

  /** The parameter whose placement comes closest to the given label bounds. */
  Object createModelParameter(OrientedRectangle bounds, NodeRealizer realizer);

  OrientedRectangle getLabelPlacement(Dimension labelSize, NodeRealizer realizer, Object parameter);

  /** An upright label box with the given upper left corner. */
  static OrientedRectangle box(double x, double y, double width, double height) {
    return new OrientedRectangle(x, y + height, width, height, 0, -1);
  }

  /** Upper left corner of a label box. */
  static double[] topLeft(OrientedRectangle r) {
    return new double[] {r.getAnchorX() + r.getHeight() * r.getUpX(), r.getAnchorY() + r.getHeight() * r.getUpY()};
  }
}
