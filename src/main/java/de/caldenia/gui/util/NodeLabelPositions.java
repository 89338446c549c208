package de.caldenia.gui.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.calderio.graphml.view.NodeLabel;

/**
 * The node label models and positions offered in dialogs, with their text keys; the node
 * analogue of {@link EdgeLabelPositions}.
 */
public class NodeLabelPositions {
  /**
   * Parallel to NODE_KEYS: entry i of one matches entry i of the other.
   */
  public static final byte[] NODE_POSITIONS = new byte[] { NodeLabel.CENTER, NodeLabel.TOP,
      NodeLabel.BOTTOM, NodeLabel.LEFT, NodeLabel.RIGHT, NodeLabel.TOP_LEFT, NodeLabel.TOP_RIGHT,
      NodeLabel.BOTTOM_LEFT, NodeLabel.BOTTOM_RIGHT, NodeLabel.N, NodeLabel.S, NodeLabel.E,
      NodeLabel.W, NodeLabel.NW, NodeLabel.NE, NodeLabel.SE, NodeLabel.SW, NodeLabel.ANYWHERE,
      NodeLabel.DYNAMIC };

  public static final String[] NODE_KEYS = new String[] { "position.center", "position.top",
      "position.bottom", "position.left", "position.right", "position.topleft",
      "position.topright", "position.bottomleft", "position.bottomright", "position.north",
      "position.south", "position.east", "position.west", "position.northwest",
      "position.northeast", "position.southeast", "position.southwest", "position.anywhere",
      "position.dynamic" };

  /**
   * Parallel to MODEL_KEYS by index.
   */
  public static final byte[] LABEL_MODEL = new byte[] { NodeLabel.INTERNAL, NodeLabel.CORNERS,
      NodeLabel.SANDWICH, NodeLabel.SIDES, NodeLabel.FREE, NodeLabel.EIGHT_POS,
      NodeLabel.EDGE_OPPOSITE };

  public static final String[] MODEL_KEYS = new String[] { "property.labelModel.internal",
      "property.labelModel.corners", "property.labelModel.sandwich",
      "property.labelModel.sides", "property.labelModel.free", "property.labelModel.8Pos",
      "property.labelModel.edgeOpposite" };

  /**
   * An unknown byte falls back to index 0, which is position.center.
   */
  public static int getIndex(final byte pos) {
    for (int i = 0; i < NODE_POSITIONS.length; i++) {
      if (NODE_POSITIONS[i] == pos)
        return i;
    }
    return 0;
  }

  /**
   * An unknown model byte falls back to index 0, which is the internal model.
   */
  public static int getModelIndex(final byte model) {
    for (int i = 0; i < LABEL_MODEL.length; i++) {
      if (LABEL_MODEL[i] == model)
        return i;
    }
    return 0;
  }

  public static byte getByte(final int index) {
    return NODE_POSITIONS[index];
  }

  public static byte getModelByte(final int index) {
    return LABEL_MODEL[index];
  }

  /**
   * The position at index among the positions of model.
   */
  public static byte getByte(final byte model, final int index) {
    return NodeLabel.getModelPositions(LABEL_MODEL[getModelIndex(model)])[index];
  }

  public static String getName(final int index) {
    return NODE_KEYS[index];
  }

  /**
   * The keys of the positions of the model (a model byte).
   */
  public static String[] getKeys(final byte model) {
    return getKeys(getModelIndex(model));
  }

  /**
   * The keys of the positions of the model at index of LABEL_MODEL.
   */
  public static String[] getKeys(final int index) {
    final byte[] positions = NodeLabel.getModelPositions(LABEL_MODEL[index]);
    final String[] keys = new String[positions.length];
    for (int i = 0; i < positions.length; i++) {
      keys[i] = NODE_KEYS[getIndex(positions[i])];
    }
    return keys;
  }

  /**
   * Inverts NodeLabel.modelToStringMap: model name to model byte.
   */
  public static Map<String, Byte> StringToModelMap() {
    return invert(NodeLabel.modelToStringMap());
  }

  /**
   * Inverts NodeLabel.positionToStringMap: position name to position byte.
   */
  public static Map<String, Byte> StringToPositionMap() {
    return invert(NodeLabel.positionToStringMap());
  }

  private static Map<String, Byte> invert(final Map byToS) {
    final Map<String, Byte> sToBy = new HashMap<String, Byte>();
    for (final Iterator i = byToS.keySet().iterator(); i.hasNext();) {
      final Byte b = (Byte) i.next();
      sToBy.put((String) byToS.get(b), b);
    }
    return sToBy;
  }

}
