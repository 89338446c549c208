/*
 * Subclasses supply the values through get(item) and get(item, castTo); each typed getter goes
 * through the latter and casts the result, while scope, items and item count are passed on to the
 * manager given at construction. getName feeds the message of every read-only exception.
 */
package de.caldenia.util;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeValueManager;
import de.caldenia.attributes.DummyAttribute;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A read-only attribute whose values come from somewhere other than an attribute manager's own
 * storage (a data map, a constant). It belongs to no manager's attribute set; the manager only
 * supplies the items. All writing methods throw {@link UnsupportedOperationException}.
 */
public abstract class WeightMap implements Attribute {

  protected final AttributeValueManager manager;
  protected final AttributeType type;

  public WeightMap(AttributeValueManager manager, AttributeType type) {
    this.manager = manager;
    this.type = type;
  }

  public abstract Object get(Object item);

  public abstract Object get(Object item, AttributeType castTo);

  public abstract boolean isDefault(Object item);

  public abstract Object getDefaultValue();

  public abstract String getName();

  public abstract String getDescription();

  public AttributeValueManager getManager() {
    return manager;
  }

  public AttributeType getType() {
    return type;
  }

  public AttributeScope getScope() {
    return manager.getScope();
  }

  public boolean isList() {
    // Whether the map holds lists follows only from the type fixed at construction, not from the
    // values get returns.
    return AttributeCategory.belongsToCategory(AttributeCategory.List, type);
  }

  public boolean isWriteable() {
    return false;
  }

  public Iterable getItemsIterator() {
    return manager.getItemsIterator();
  }

  public int getItemsCount() {
    return manager.getItemsCount();
  }

  /** The distinct values over all items; selected items only are not known here. */
  public Set getDistinctValues(boolean countdefaults) {
    Set set = new HashSet();
    for (Object item : getItemsIterator()) {
      // With countdefaults false an item whose isDefault is true adds nothing; equal values from
      // several items are kept once, as the set is a HashSet.
      if (countdefaults || !isDefault(item)) {
        set.add(get(item));
      }
    }
    return set;
  }

  public List getList(Object item) {
    // No conversion is done here: get must already return a List, otherwise the cast throws
    // ClassCastException.
    return (List) get(item);
  }

  public List getIntList(Object item) {
    return (List) get(item, AttributeType.IntegerList);
  }

  public List getDoubleList(Object item) {
    return (List) get(item, AttributeType.DecimalList);
  }

  public List getStringList(Object item) {
    return (List) get(item, AttributeType.TextList);
  }

  public boolean getBool(Object item) {
    // Unboxing a null from get throws NullPointerException; the same holds for getInt.
    return (Boolean) get(item, AttributeType.Binary);
  }

  public int getInt(Object item) {
    return (Integer) get(item, AttributeType.Integer);
  }

  public double getDouble(Object item) {
    // Only getDouble handles a missing value: null becomes NaN rather than failing on unboxing.
    Double d = (Double) get(item, AttributeType.Decimal);
    return d == null ? Double.NaN : d;
  }

  public String getString(Object item) {
    return (String) get(item, AttributeType.Text);
  }

  /** Nothing is stored, so there is nothing to remove. */
  public void remove() {
  }

  public void set(Object item, Object val) {
    // Each setter throws the exception built by readOnly.
    throw readOnly();
  }

  public void setBool(Object item, boolean val) {
    throw readOnly();
  }

  public void setInt(Object item, int val) {
    throw readOnly();
  }

  public void setDouble(Object item, double val) {
    throw readOnly();
  }

  public void set(DummyAttribute input) {
    throw readOnly();
  }

  public void setType(AttributeType type) {
    throw readOnly();
  }

  public void setName(String name) {
    throw readOnly();
  }

  public void setDefaultValue(Object val) {
    throw readOnly();
  }

  public void setDescription(String desc) {
    throw readOnly();
  }

  public void setWriteable(boolean writeable) {
    throw readOnly();
  }

  private UnsupportedOperationException readOnly() {
    // Built here and thrown by the caller, so every setter reports the same message, naming the
    // map by getName.
    return new UnsupportedOperationException(getName() + " is read-only");
  }
}
