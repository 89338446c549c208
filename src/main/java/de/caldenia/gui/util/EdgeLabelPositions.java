/*
 * Translates between edge-label position bytes, their array index and their key names, and lists
 * the positions each label model offers. EDGE_POSITIONS and EDGE_KEYS are parallel arrays of 11
 * entries, and LABEL_MODEL and MODEL_POS_KEYS are parallel arrays of 7. Lookups go from byte to
 * index to name, or back the other way. A search that finds nothing returns index 0, so unknown
 * input falls back to the first entry, while the index-based getters throw
 * ArrayIndexOutOfBoundsException when the index is out of range.
 */
package de.caldenia.gui.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.calderio.graphml.P.aA;

public class EdgeLabelPositions {
  /**
   * Entry i belongs to EDGE_KEYS[i]; reordering one array without the other breaks every name and
   * byte lookup.
   */
  public static final byte[] EDGE_POSITIONS = new byte[] { 12, 17,
      18, 10, 11, 13, 14, 16, 15, 99, 24 };

  public static final String[] EDGE_KEYS = new String[] {
      "position.center",
      "position.external.scenter", "position.external.tcenter",
      "position.external.head", "position.external.tail",
      "position.external.shead", "position.external.thead",
      "position.external.ttail", "position.external.stail",
      "position.anywhere", "position.dynamic" };

  /**
   * Entry i selects row i of MODEL_POS_KEYS, the position keys allowed for that model.
   */
  public static final byte[] LABEL_MODEL = new byte[] { 2,
      0, 3, 1, 5,
      6, 4 };

  public static final String[] MODEL_KEYS = new String[] {
      "property.labelModel.6Pos",
      "property.labelModel.2Pos", "property.labelModel.3PosCenter",
      "property.labelModel.centered" };

  private static final String[] SIX_POS_KEYS = new String[] {
      "position.external.head", "position.external.shead",
      "position.external.thead", "position.external.tail",
      "position.external.stail", "position.external.ttail" };

  private static final String[] TWO_POS_KEYS = new String[] {
      "position.external.head", "position.external.tail" };

  private static final String[] THREE_CENTER_KEYS = new String[] {
      "position.center", "position.external.scenter",
      "position.external.tcenter" };

  private static final String[] FREE_KEYS = new String[] { "position.anywhere" };

  private static final String[] CENTERED_KEYS = new String[] {
      "position.center" };

  private static final String[] SIDE_SLIDER_KEYS = new String[] {
      "position.dynamic" };

  /**
   * This is the same one-element array as SIDE_SLIDER_KEYS, so both rows offer only the dynamic
   * position.
   */
  private static final String[] CENTER_SLIDER_KEYS = SIDE_SLIDER_KEYS;

  private static final String[][] MODEL_POS_KEYS = new String[][] {
      SIX_POS_KEYS, TWO_POS_KEYS, THREE_CENTER_KEYS,
      CENTERED_KEYS, SIDE_SLIDER_KEYS, CENTER_SLIDER_KEYS,
      FREE_KEYS

  };

  public static int getNumberOfPositions() {
    return EDGE_POSITIONS.length;
  }

  public static int getIndex(final byte pos) {
    for (int i = 0; i < EDGE_POSITIONS.length; i++) {
      if (EDGE_POSITIONS[i] == pos)
        return i;
    }
    // An unknown byte gives 0, the same result as the first position's own byte.
    return 0;
  }

  public static int getModelIndex(final byte pos) {
    for (int i = 0; i < LABEL_MODEL.length; i++) {
      if (LABEL_MODEL[i] == pos)
        return i;
    }
    return 0;
  }

  public static byte getByte(final int index) {
    return EDGE_POSITIONS[index];
  }

  public static byte getModelByte(final int index) {
    return LABEL_MODEL[index];
  }

  /**
   * Chains model byte to model index, then to a key row, then to that key's position byte. For
   * example, model byte 0 is at LABEL_MODEL index 1, the TWO_POS_KEYS row; index 1 of that row is
   * position.external.tail, which is EDGE_KEYS index 4 and returns byte 11. The index must fit the
   * chosen row, and some rows hold only one key.
   */
  public static byte getByte(final byte model, final int index) {
    return getByte(MODEL_POS_KEYS[getModelIndex(model)][index]);
  }

  public static byte getByte(final String name) {
    return getByte(getIndex(name));
  }

  public static String getName(final byte pos) {
    return getName(getIndex(pos));
  }

  /**
   * An unknown name gives 0, so getByte(String) then returns the first position's byte.
   */
  public static int getIndex(final String name) {
    for (int i = 0; i < EDGE_KEYS.length; i++) {
      if (EDGE_KEYS[i].equals(name))
        return i;
    }
    return 0;
  }

  public static String getName(final int index) {
    return EDGE_KEYS[index];
  }

  public static String[] getKeys(final byte model) {
    return MODEL_POS_KEYS[getModelIndex(model)];
  }

  public static String[] getKeys(final int index) {
    return MODEL_POS_KEYS[index];
  }

  /**
   * Inverts the Byte-keyed map from aA into a name-to-Byte map built anew on each call. If two
   * bytes share a value, only one survives, and which one depends on HashMap iteration order.
   */
  public static Map<String, Byte> StringToModelMap() {
    Map sToBy = new HashMap();
    Map byToS = aA.modelToStringMap();
    Iterator i = byToS.keySet().iterator();
    while (i.hasNext()) {
      Byte b = (Byte) i.next();
      sToBy.put(byToS.get(b), b);
    }
    return sToBy;
  }

  /**
   * Applies the same inversion to the position map, with the same rule for duplicate values.
   */
  public static Map<String, Byte> StringToPositionMap() {
    Map sToBy = new HashMap();
    Map byToS = aA.positionToStringMap();
    Iterator i = byToS.keySet().iterator();
    while (i.hasNext()) {
      Byte b = (Byte) i.next();
      sToBy.put(byToS.get(b), b);
    }
    return sToBy;
  }

}
