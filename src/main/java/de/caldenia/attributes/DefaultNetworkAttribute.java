/*
 * Holds a single value for the whole network, kept as the structure's default value rather than in
 * a per-item map. get and set check for removal and then read or write that default, and each
 * typed getter converts the result of get through Helper4Attributes. The NonNull variants replace
 * a missing value with a trivial one, and disposeMap has nothing to release.
 */
package de.caldenia.attributes;

import de.caldenia.attributes.AttributeStructure.AttributeType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

class DefaultNetworkAttribute extends AbstractAttributeStructure implements
    NetworkAttribute {
  private static Logger logger = Logger
      .getLogger(DefaultNetworkAttribute.class);

  private final AbstractAttributeStructureManager manager;

  /**
   * Creates a new undefined Network attribute. It is initialized for the given
   * manager.
   */
  DefaultNetworkAttribute(final AbstractAttributeStructureManager manager,
      final String name, final AttributeType type, final Object defaultValue) {
    super(manager, name, type, defaultValue);
    this.manager = manager;
  }

  @Override
  public AttributeStructureManager getManager() {
    // Returns null whenever the base class reports no manager; otherwise returns the field
    // captured at construction.
    if (super.getManager() == null) {
      return null;
    }
    return manager;
  }

  @Override
  public void set(final Object value) {
    checkRemoved();
    setDefaultValue(value);
  }

  @Override
  public Object get() {
    checkRemoved();
    return getDefaultValue();
  }

  @Override
  public int getInt() {
    return Helper4Attributes.convertToInteger(get());
  }

  @Override
  public boolean getBool() {
    return Helper4Attributes.convertToBoolean(get());
  }

  @Override
  public double getDouble() {
    return Helper4Attributes.convertToDouble(get());
  }

  @Override
  public List getList() {
    return (List) get();
  }

  @Override
  public List getIntList() {
    return Helper4Attributes.convertToIntegerList(get());
  }

  @Override
  public List getDoubleList() {
    return Helper4Attributes.convertToDoubleList(get());
  }

  @Override
  public List getStringList() {
    return Helper4Attributes.convertToStringList(get());
  }

  @Override
  public Object getNonNull() {
    Object o = get();
    if (o != null)
      return o;
    else {
      // A missing value maps to a trivial value for its type: a null Decimal gives 0.0 and a null
      // Text gives "". The list types get a fresh empty LinkedList on each call, and any other
      // type still yields null.
      switch (type) {
      case Binary:
        return Boolean.FALSE;
      case Decimal:
        return 0.0d;
      case Integer:
        return 0;
      case Text:
        return "";
      case IntegerList:
        return new LinkedList();
      case DecimalList:
        return new LinkedList();
      case TextList:
        return new LinkedList();
      default:
        return null;
      }
    }
  }

  @Override
  public boolean getBoolNonNull() {
    Boolean b = Helper4Attributes.convertToBoolean(get());
    // A value that converts to null reads as false; getIntNonNull and getDoubleNonNull apply the
    // same rule with 0 and 0.0.
    return b == null ? false : b.booleanValue();
  }

  @Override
  public int getIntNonNull() {
    Integer i = Helper4Attributes.convertToInteger(get());
    return i == null ? 0 : i.intValue();
  }

  @Override
  public double getDoubleNonNull() {
    Double d = Helper4Attributes.convertToDouble(get());
    return d == null ? 0.0 : d.doubleValue();
  }

  @Override
  public String getStringNonNull() {
    Object o = get();
    return o != null ? o.toString() : "";
  }

  @Override
  public Set getDistinctValues(boolean selectedItemsOnly) {
    // When selectedItemsOnly is set the result is always empty; otherwise it is a one-element set
    // holding the current value, which may be null.
    if (selectedItemsOnly) {
      return Collections.emptySet();
    }
    return new HashSet(Arrays.asList(get()));
  }

  @Override
  protected void disposeMap() {
  }
}
