// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

import org.calderio.graphml.geom.Dimension;
import org.calderio.graphml.geom.OrientedRectangle;
import org.calderio.graphml.view.NodeRealizer;

/**
 * Discrete node label model: the parameter is one position flag (Integer) out of the model's
 * candidate mask. Outside: 1 north, 2 north-west, 4 north-east, 8 east, 16 west, 32 south,
 * 64 south-west, 128 south-east; inside: 256 center, 512 bottom, 1024 top, 2048 left, 4096 right,
 * 8192 top-left, 16384 top-right, 32768 bottom-left, 65536 bottom-right. The label keeps the
 * model's distance from the node border.
 */
public class E implements NodeLabelModel {
  private final int mask;
  private double distance;

  public E(int mask, double distance) {
    this.mask = mask;
    this.distance = distance;
  }

  /** The candidate mask. */
  public int a() {
    return mask;
  }

  public int getCandidateMask() {
    return mask;
  }

  public void setDistance(double distance) {
    this.distance = distance;
  }

  public boolean isParameterValid(Object parameter) {
    if (!(parameter instanceof Integer)) {
      return false;
    }
    int flag = (Integer) parameter;
    return Integer.bitCount(flag) == 1 && (flag & mask) != 0;
  }

  /** The lowest position flag of the mask. */
  public Object getDefaultParameter() {
    return Integer.valueOf(Integer.lowestOneBit(mask));
  }

  public Object createModelParameter(OrientedRectangle bounds, NodeRealizer realizer) {
    double[] p = NodeLabelModel.topLeft(bounds);
    int best = Integer.lowestOneBit(mask);
    double bestDist = Double.MAX_VALUE;
    for (int flag = 1; flag <= 65536; flag <<= 1) {
      if ((flag & mask) != 0) {
        double[] q = place(flag, realizer.getX(), realizer.getY(), realizer.getWidth(), realizer.getHeight(),
            bounds.getWidth(), bounds.getHeight(), distance);
        double d = Math.hypot(q[0] - p[0], q[1] - p[1]);
        if (d < bestDist) {
          bestDist = d;
          best = flag;
        }
      }
    }
    return Integer.valueOf(best);
  }

  public OrientedRectangle getLabelPlacement(Dimension size, NodeRealizer realizer, Object parameter) {
    int flag = parameter instanceof Integer ? (Integer) parameter : 256;
    double[] p = place(flag, realizer.getX(), realizer.getY(), realizer.getWidth(), realizer.getHeight(),
        size.getWidth(), size.getHeight(), distance);
    return NodeLabelModel.box(p[0], p[1], size.getWidth(), size.getHeight());
  }

  /** Upper left corner of a w x h label at the position flag next to the node box (x, y, nw, nh). */
  static double[] place(int flag, double x, double y, double nw, double nh, double w, double h, double d) {
    double left = x - d - w, right = x + nw + d, cx = x + (nw - w) / 2;
    double above = y - d - h, below = y + nh + d, cy = y + (nh - h) / 2;
    double inLeft = x + d, inRight = x + nw - d - w, inTop = y + d, inBottom = y + nh - d - h;
    switch (flag) {
      case 1: return new double[] {cx, above};
      case 2: return new double[] {left, above};
      case 4: return new double[] {right, above};
      case 8: return new double[] {right, cy};
      case 16: return new double[] {left, cy};
      case 32: return new double[] {cx, below};
      case 64: return new double[] {left, below};
      case 128: return new double[] {right, below};
      case 512: return new double[] {cx, inBottom};
      case 1024: return new double[] {cx, inTop};
      case 2048: return new double[] {inLeft, cy};
      case 4096: return new double[] {inRight, cy};
      case 8192: return new double[] {inLeft, inTop};
      case 16384: return new double[] {inRight, inTop};
      case 32768: return new double[] {inLeft, inBottom};
      case 65536: return new double[] {inRight, inBottom};
      default: return new double[] {cx, cy};
    }
  }
}
