package de.caldenia.visualization.mapping.shape;

import de.caldenia.gui.realizer.CaldeniaGroupNodeRealizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.calderio.graphml.P.fS;
import org.calderio.graphml.view.ShapeNodeRealizer;

/**
 * The node shapes the program offers, with the names they are stored and shown by. Group nodes may
 * also take the polygon (convex hull) shape.
 */
public final class NodeShapes {

  private static final byte[] SHAPES = { ShapeNodeRealizer.ELLIPSE, ShapeNodeRealizer.RECT,
      ShapeNodeRealizer.TRIANGLE, ShapeNodeRealizer.DIAMOND, ShapeNodeRealizer.HEXAGON,
      ShapeNodeRealizer.OCTAGON, ShapeNodeRealizer.ROUND_RECT, ShapeNodeRealizer.PARALLELOGRAM,
      ShapeNodeRealizer.TRAPEZOID, ShapeNodeRealizer.TRAPEZOID_2, ShapeNodeRealizer.RECT_3D,
      CaldeniaGroupNodeRealizer.POLYGON_SHAPE };

  private static final String[] NAMES = { "ellipse", "rectangle", "triangle", "diamond", "hexagon",
      "octagon", "round rectangle", "parallelogram", "trapezoid", "trapezoid 2", "3d rectangle",
      "polygon" };

  /** shape name to shape type. */
  public static final Map<String, Byte> StringToByte = new HashMap<String, Byte>();

  /** shape type to shape name. */
  public static final Map<Byte, String> ByteToString = new HashMap<Byte, String>();

  private static final Map<Byte, Integer> BYTE_TO_INDEX = new HashMap<Byte, Integer>();

  static {
    for (int i = 0; i < SHAPES.length; i++) {
      StringToByte.put(NAMES[i], SHAPES[i]);
      ByteToString.put(SHAPES[i], NAMES[i]);
      BYTE_TO_INDEX.put(SHAPES[i], i);
    }
  }

  private NodeShapes() {
  }

  /** @return a realizer of each shape a node can take, in the order shapes are offered */
  public static List getNodeShapeList() {
    return createRealizers(SHAPES.length - 1);
  }

  /** @return as {@link #getNodeShapeList()}, followed by the polygon of group nodes */
  public static List getGroupNodeShapeList() {
    return createRealizers(SHAPES.length);
  }

  /** @return shape type to its position in the shape lists */
  public static Map getByteToIndexMap() {
    return Collections.unmodifiableMap(BYTE_TO_INDEX);
  }

  private static List createRealizers(final int count) {
    final List<fS> list = new ArrayList<fS>();
    for (int i = 0; i < count; i++) {
      list.add(new fS(SHAPES[i]));
    }
    return list;
  }
}
