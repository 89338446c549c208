// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;
import java.util.HashMap;
import java.util.Map;

import org.calderio.graphml.P.eW;

/**
 * Node realizer with a shape type: 0 rectangle, 1 round rectangle, 2 ellipse, 3 parallelogram, 4 hexagon, 5 triangle,
 * 6 3d rectangle, 7 octagon, 8 diamond, 9 trapezoid, 10 upside-down trapezoid. The shape is kept in world coordinates
 * in the protected field shape; shapes of other types are left to subclasses (only moved with the node).
 */
public class ShapeNodeRealizer extends NodeRealizer {
  public static final byte RECT = 0, ROUND_RECT = 1, ELLIPSE = 2, PARALLELOGRAM = 3, HEXAGON = 4, TRIANGLE = 5,
      RECT_3D = 6, OCTAGON = 7, DIAMOND = 8, TRAPEZOID = 9, TRAPEZOID_2 = 10;

  protected Shape shape;
  byte shapeType;

  public ShapeNodeRealizer() {
    buildShape();
  }

  public ShapeNodeRealizer(byte type) {
    shapeType = type;
    buildShape();
  }

  public ShapeNodeRealizer(byte type, double w, double h, String label) {
    shapeType = type;
    width = w;
    height = h;
    buildShape();
    setLabelText(label);
  }

  public ShapeNodeRealizer(eW r) {
    super(r);
    if (r instanceof ShapeNodeRealizer) {
      shapeType = ((ShapeNodeRealizer) r).shapeType;
    }
    buildShape();
  }

  @Override
  public eW createCopy(eW r) {
    return new ShapeNodeRealizer(r);
  }

  public byte getShapeType() {
    return shapeType;
  }

  public void setShapeType(byte type) {
    shapeType = type;
    buildShape();
    repaint();
  }

  @Override
  public Shape getOutline() {
    return shape != null ? shape : super.getOutline();
  }

  @Override
  protected void boundsChanged(boolean resized) {
    if (shape instanceof RectangularShape) {
      ((RectangularShape) shape).setFrame(x, y, width, height);
    } else if (shapeType <= TRAPEZOID_2 && shapeType >= 0) {
      buildShape();
    } else if (shape instanceof GeneralPath && !resized) {
      Rectangle2D b = shape.getBounds2D();
      double cx = b.getCenterX(), cy = b.getCenterY();
      if (!Double.isNaN(cx)) {
        ((GeneralPath) shape).transform(AffineTransform.getTranslateInstance(x + width / 2 - cx, y + height / 2 - cy));
      }
    }
  }

  private void buildShape() {
    double r = x + width, b = y + height, mx = x + width / 2, my = y + height / 2;
    double dx = width / 4, dy = height / 4;
    switch (shapeType) {
      case RECT:
      case RECT_3D:
        shape = new Rectangle2D.Double(x, y, width, height);
        break;
      case ROUND_RECT:
        shape = new RoundRectangle2D.Double(x, y, width, height, 10, 10);
        break;
      case ELLIPSE:
        shape = new Ellipse2D.Double(x, y, width, height);
        break;
      case PARALLELOGRAM:
        shape = poly(x + dx, y, r, y, r - dx, b, x, b);
        break;
      case HEXAGON:
        shape = poly(x + dx, y, r - dx, y, r, my, r - dx, b, x + dx, b, x, my);
        break;
      case TRIANGLE:
        shape = poly(mx, y, r, b, x, b);
        break;
      case OCTAGON:
        shape = poly(x + dx, y, r - dx, y, r, y + dy, r, b - dy, r - dx, b, x + dx, b, x, b - dy, x, y + dy);
        break;
      case DIAMOND:
        shape = poly(mx, y, r, my, mx, b, x, my);
        break;
      case TRAPEZOID:
        shape = poly(x + dx, y, r - dx, y, r, b, x, b);
        break;
      case TRAPEZOID_2:
        shape = poly(x, y, r, y, r - dx, b, x + dx, b);
        break;
      default:
        if (shape == null) {
          shape = new Rectangle2D.Double(x, y, width, height);
        }
    }
  }

  private static GeneralPath poly(double... c) {
    GeneralPath p = new GeneralPath();
    p.moveTo(c[0], c[1]);
    for (int k = 2; k < c.length; k += 2) {
      p.lineTo(c[k], c[k + 1]);
    }
    p.closePath();
    return p;
  }

  /** Shape type to name. */
  public static Map shapeTypeToStringMap() {
    HashMap m = new HashMap();
    String[] names = {"Rectangle", "RoundRect", "Ellipse", "Parallelogram", "Hexagon", "Triangle", "Rect3D",
        "Octagon", "Diamond", "Trapezoid", "Trapezoid2"};
    for (int k = 0; k < names.length; k++) {
      m.put((byte) k, names[k]);
    }
    return m;
  }
}
