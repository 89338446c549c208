// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

import org.calderio.graphml.geom.Dimension;
import org.calderio.graphml.geom.OrientedRectangle;
import org.calderio.graphml.view.NodeRealizer;

/** Free node label model: the label keeps any offset from its node ({@link FreeOffset}). */
public class N implements NodeLabelModel {
  public Object getDefaultParameter() {
    return new FreeOffset(0, 0);
  }

  public Object createModelParameter(OrientedRectangle bounds, NodeRealizer realizer) {
    double[] p = NodeLabelModel.topLeft(bounds);
    return new FreeOffset(p[0] - realizer.getX(), p[1] - realizer.getY());
  }

  public OrientedRectangle getLabelPlacement(Dimension size, NodeRealizer realizer, Object parameter) {
    FreeOffset o = parameter instanceof FreeOffset ? (FreeOffset) parameter : new FreeOffset(0, 0);
    return NodeLabelModel.box(realizer.getX() + o.dx, realizer.getY() + o.dy, size.getWidth(), size.getHeight());
  }
}
