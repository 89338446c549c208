package de.caldenia.selection.gui;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.attributes.Helper4Attributes;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import org.calderio.graphml.h.q;

/**
 * One attribute value as a table cell shows it: the value with its type, whether the item has
 * only the attribute's default, and that default. Cells compare by their values.
 */
public class DisplayableAttributeValue implements Comparable {

  private final AttributeType type;
  private final Object value;
  private final boolean isDefault;
  private final Object defaultValue;

  /** A plain value of the given type that is not an attribute's default. */
  public DisplayableAttributeValue(AttributeType type, Object value) {
    this.type = type;
    this.value = value;
    this.isDefault = false;
    this.defaultValue = type.getTrivialValue();
  }

  /** The value of the attribute for the item. */
  public DisplayableAttributeValue(Attribute attribute, Object item) {
    this.type = attribute.getType();
    this.value = attribute.get(item);
    this.isDefault = attribute.isDefault(item);
    this.defaultValue = attribute.getDefaultValue();
  }

  /** The value of the dyad attribute for the pair of nodes. */
  public DisplayableAttributeValue(DyadAttribute attribute, q n0, q n1) {
    this.type = attribute.getType();
    this.value = attribute.get(n0, n1);
    this.isDefault = attribute.isDefault(n0, n1);
    this.defaultValue = attribute.getDefaultValue();
  }

  public AttributeType getType() {
    return type;
  }

  public Object getValue() {
    return value;
  }

  public boolean isDefault() {
    return isDefault;
  }

  public Object getDefault() {
    return defaultValue;
  }

  /** The value as text; an empty text for no value. */
  public String getLabel() {
    String label = value == null ? null : Helper4Attributes.convertToString(value);
    return label == null ? "" : label;
  }

  public String toString() {
    return getLabel();
  }

  public int compareTo(Object o) {
    Object other = o instanceof DisplayableAttributeValue ? ((DisplayableAttributeValue) o).value : o;
    return new NullableNaturalComparator().compare(value, other);
  }
}
