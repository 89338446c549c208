package de.caldenia.attributes;

import java.util.List;

/**
 * non-partial Atrtibute : defined for all items returned from getItems() maybe null-value, but
 * then getValue() returns a non-null default valued (set by setDefaultValue()) if {@link #get()}
 * returns non-null, the type must be correct for this object (set by setType())
 * 
 * 
 */

public interface Attribute extends AttributeStructure {

  // return the Attribute manager
  public AttributeValueManager getManager();

  /*******************************************************************************************/
  // item dependent operations
  /*******************************************************************************************/

  /**
   * checks whether the current attribute value of this item matches the default value associated
   * with the attribute as a whole.
   * 
   * @return true if current value == default value
   */
  public boolean isDefault(Object item);

  /**
   * set value of item (JavaBeans Naming convention...)
   */
  public void set(Object item, Object val);

  /*******************************************************************************************/

  /**
   * get value of whatever type as Object
   */
  public Object get(Object item);

  /**
   * get value of particular type
   * 
   * @return value or the default value (uncast; may be any object!), if current value == null
   */
  public Object get(Object item, AttributeType castTo);

  /**
   * Requires isList() && getType() == TextList
   */
  public List getList(Object item);

  /**
   * These are list getters like getList, for list-typed attributes.
   */
  public List getIntList(Object item);

  public List getDoubleList(Object item);

  public List getStringList(Object item);

  /*******************************************************************************************/

  /**
   * get a boolean value: if current value is null or not of this type, value is taken from default
   * value
   */
  public boolean getBool(Object item);

  /**
   * Typed getter, counterpart of setInt.
   */
  public int getInt(Object item);

  public double getDouble(Object item);

  /**
   * return a String representation of that value
   */
  public String getString(Object item);

  /*******************************************************************************************/

  /**
   * Returns a (read-only) iterator of the items that have been assigned a value.
   */
  public Iterable getItemsIterator();

  /**
   * Returns the number of items that have been assigned a value.
   */
  public int getItemsCount();

  /*
   * and here again but now with types...
   */

  /**
   * stores the given boolean as value for item
   */
  public void setBool(Object item, boolean val);

  /**
   * Typed setters matching set(Object, Object). Read-only attributes such as the ID attribute
   * throw UnsupportedOperationException here.
   */
  public void setInt(Object item, int val);

  public void setDouble(Object item, double val);

  /*******************************************************************************************/

  /**
   * 
   * attribute from foreign attribute through setting each value (not allowed for text, or
   * text-lists)
   */
  public void set(DummyAttribute input);
}
