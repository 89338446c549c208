package de.caldenia.attributes;

import de.caldenia.attributes.AttributeStructure.AttributeType;

/**
 * Manages the list of attributes that are available for certain {@link Network}s, and the actual
 * data that is assigned to items contained within that network. Use this
 * interface to create, access, delete and rename the attributes that are visible for the
 * corresponding network. Attributes are distinguished by name.
 *
 */
public interface AttributeValueManager extends
    AttributeStructureManager {
  /**
   * Provides all items of an {@link AttributeValueManager} in an {@link Iterable}. This
   * iterator is to be used for attribute scopes that can not be represented using graph entities
   * like {@link Node}s or {@link Edge}s. In compliance for consistency in the naming, all
   * attribute managers should provide a method with this name.
   */
  public Iterable getItemsIterator();

  /**
   * Returns the cardinality of the value of each attribute managed by this manager should be
   * equal to this number. So this is the number of objects, every attribute has some value
   * assigned to.
   */
  public int getItemsCount();

  /**
   * Provides all selected items of an {@link AttributeValueManager} in an {@link Iterable}. This
   * iterator is to be used for attribute scopes that can not be represented using graph entities
   * like {@link Node}s or {@link Edge}s. In compliance for consistency in the naming, all
   * attribute managers should provide a method with this name.
   */
  public Iterable getSelectedItemsIterator();

  /**
   * Creates a new attribute within the bounds of this {@link AttributeValueManager}. The new
   * attribute has to be of the same manager class. The name and the default value will be set
   * during this creation process.
   * 
   * @param name
   *          the name of the new attribute
   * @param type
   *          the type of the new attribute
   * @param defaultValue
   *          the default value of the new attribute.
   * @param dummyImpl
   *          the dummy attribute to use for the new attribute
   * @return the created attribute
   */
  AttributeStructure createAttribute(String name, AttributeType type, Object defaultValue,
      DummyAttribute dummyImpl);

  /**
   * Adds the given {@link AttributeValueListener} to this manager, so for each value change, the
   * listener will be notified. Attribute value listeners will be notified of pre / post change
   * events, but also of all events that are issued by a {@link AttributeStructureManager} per
   * se.
   * 
   * @param listener
   *          the listener to add
   */
  public void addAttributeValueListener(AttributeValueListener listener);

  /**
   * Removes the given {@link AttributeValueListener} from this manager. The event listener then
   * won't be notified on attribute change events.
   * 
   * @param listener
   *          the listener to remove
   */
  public void removeAttributeValueListener(AttributeValueListener listener);

  /**
   * A PRE event is dispatched before an operation is executed that will change the values of an
   * instance of an {@link AttributeValueManager}. This should be called before values of an
   * attribute manager or one of its attributes is changed, respectively before execution of
   * attribute setter methods.
   */
  public void fireAttributeValuePreEvent();

  /**
   * A POST event is dispatched after an operation was executed that changed values of an instance
   * of an {@link AttributeValueManager}. This has to be called immediately after values of an
   * attribute manager or one of its attributes was changed.
   */
  public void fireAttributeValuePostEvent();

  /**
   * Creates and returns a new {@link DummyAttribute} following the scope of this
   * {@link AttributeValueManager}.
   */
  public DummyAttribute createDummyAttribute();
}
