package de.caldenia.attributes;

/**
 * An {@link AttributeValueEvent} is passed to a {@link AttributeValueListener}, when the
 * values of a network change.
 * 
 * 
 */
public final class AttributeValueEvent {
  /**
   * Set only by value events. PRE and POST events leave it null, so listeners must check the type
   * before using it.
   */
  private final AttributeStructure attr;

  private final AttributeValueEventType type;

  private AttributeValueEvent(final AttributeStructure attr, final AttributeValueEventType type) {
    this.attr = attr;
    this.type = type;
  }

  /**
   * The manager argument is not kept. Events built here always carry a null attribute.
   */
  private AttributeValueEvent(AttributeValueManager mgr, AttributeValueEventType type) {
    attr = null;
    this.type = type;
  }

  /**
   * Returns the {@link AttributeStructure}, which triggered this event. If the
   * event was triggered by a value change, this will return the changed
   * attribute. If the type is PRE or POST event, this returns <code>null</code>.
   * 
   * @return the attribute or <code>null</code>
   */
  public AttributeStructure getAttribute() {
    return attr;
  }

  /**
   * Returns the type of the event. Supported types are {@link AttributeValueEventType#PRE},
   * {@link AttributeValueEventType#VALUE} and {@link AttributeValueEventType#POST}.
   * 
   * @return the type of the event
   */
  public AttributeValueEventType getType() {
    return type;
  }

  /**
   * Checks if the event is of type <code>etype</code>.
   * 
   * @param etype
   *          the type, the event can be of
   * @return <code>true</code>, if the event is of this type
   */
  public boolean isType(AttributeValueEventType etype) {
    // A null etype gives false. Calling this on an event whose own type is null throws
    // NullPointerException.
    return type.equals(etype);
  }

  static AttributeValueEvent getPostEvent(AttributeValueManager mgr) {
    return new AttributeValueEvent(mgr, AttributeValueEventType.POST);
  }

  static AttributeValueEvent getPreEvent(AttributeValueManager mgr) {
    return new AttributeValueEvent(mgr, AttributeValueEventType.PRE);
  }

  /**
   * One VALUE event is created for every single value change. Bulk changes are bracketed by the
   * PRE and POST events below.
   */
  static AttributeValueEvent getValueEvent(Attribute attr) {
    return new AttributeValueEvent(attr, AttributeValueEventType.VALUE);
  }

  public enum AttributeValueEventType {
    PRE, POST, VALUE
  }
}
