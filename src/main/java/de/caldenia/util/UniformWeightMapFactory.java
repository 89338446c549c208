/*
 * Supplies a read-only AttributeInterface over an edge manager that reports 1.0 for any item; the
 * item lists come from the manager, while the typed getters and the read-only setters come from
 * WeightMap.
 */
package de.caldenia.util;

import de.caldenia.attributes.AttributeDataMap;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.Helper4Attributes;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import java.util.List;

import org.calderio.graphml.h.b;

/**
 * Makes weight maps that give every item the same weight, 1.
 */
public class UniformWeightMapFactory {

  /**
   * Every getter hands out this one instance, so getDistinctValues(true) yields a set holding just
   * 1.0.
   */
  private static final Double ONE = Double.valueOf(1.0);

  /**
   * A read-only edge weight of 1.0 for every edge of the manager.
   */
  public static AttributeInterface getUniformEdgeMap(AttributeManager edgeManager) {
    return new UniformWeightMap(edgeManager);
  }

  private static class UniformWeightMap extends WeightMap implements AttributeInterface {

    UniformWeightMap(AttributeManager manager) {
      super(manager, AttributeType.Decimal);
    }

    public AttributeManager getManager() {
      // The inherited field has the wider type AttributeValueManager, but the only constructor
      // takes an AttributeManager, so the cast holds.
      return (AttributeManager) manager;
    }

    public Object get(Object item) {
      return ONE;
    }

    public Object get(Object item, AttributeType castTo) {
      // WeightMap's typed getters all come through here, so getInt gets ONE converted to the
      // Integer type rather than a Double.
      return Helper4Attributes.convertNonNull(castTo, ONE);
    }

    public boolean isDefault(Object item) {
      // Every item counts as default, so getDistinctValues(false) gives an empty set.
      return true;
    }

    public Object getDefaultValue() {
      return ONE;
    }

    public String getName() {
      return "uniform weight";
    }

    public String getDescription() {
      return "weight 1 for every item";
    }

    public Object get(Object item, Object dft) {
      return ONE;
    }

    public boolean getBool(Object item, boolean dft) {
      // The default is never needed, since every item has a value; the call goes through get(item,
      // castTo).
      return getBool(item);
    }

    public int getInt(Object item, int dft) {
      return getInt(item);
    }

    public double getDouble(Object item, double dft) {
      return getDouble(item);
    }

    public String getString(Object item, String dft) {
      return getString(item);
    }

    public List getAllItems() {
      return getManager().getAllItems();
    }

    public List getSelectedItems() {
      return getManager().getSelectedItems();
    }

    public void set(b input) {
      // Same message as the setters inherited from WeightMap, which build theirs from getName as
      // well.
      throw new UnsupportedOperationException(getName() + " is read-only");
    }

    public b getDataMap() {
      // A new AttributeDataMap wraps this map on every call.
      return new AttributeDataMap(this);
    }
  }
}
