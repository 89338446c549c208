package de.caldenia.attributes;

import java.util.EventObject;

public class AttributeStructureEvent extends EventObject {

  private final AttributeStructure attr;
  private final Type type;

  /**
   * Used for the non-specific PRE/POST events; getAttribute returns null for them.
   */
  private AttributeStructureEvent(AttributeStructureManager source, Type type) {
    super(source);
    attr = null;
    this.type = type;
  }

  /**
   * The event source is the attribute's manager, not the attribute itself.
   */
  protected AttributeStructureEvent(AttributeStructure source, Type type) {
    super(source.getManager());
    attr = source;
    this.type = type;
  }

  /**
   * The manager is passed in explicitly; getRemovalEvent uses this for the attribute about to be
   * removed.
   */
  protected AttributeStructureEvent(AttributeStructureManager manager, AttributeStructure source, Type type) {
    super(manager);
    attr = source;
    this.type = type;
  }

  public AttributeStructure getAttribute() {
    return attr;
  }

  public Type getType() {
    return type;
  }

  public String toString() {
    StringBuffer b = new StringBuffer(super.toString());
    b.append(" Type:").append(type);
    if (attr != null) {
      b.append(" -- Attr Name: ").append(attr.getName());
    }
    return b.toString();
  }


  /**
   * @param context - AttributeStructureManager
   * @return non-specifc PRE event
   */
  static AttributeStructureEvent getPreEvent(AttributeStructureManager context) {
    return new AttributeStructureEvent(context, Type.PRE);
  }

  /**
   * @param context - AttributeStructureManager
   * @return non-specifc POST event
   */
  static AttributeStructureEvent getPostEvent(AttributeStructureManager context) {
    return new AttributeStructureEvent(context, Type.POST);
  }

  /**
   * @param context - AttributeStructure created
   * @return event "creation", set as post event
   */
  static AttributeStructureEvent getCreationEvent(AttributeStructure context) {
    return new AttributeStructureEvent(context, Type.POST_CREATION);
  }

  /**
   * @param context - AttributeStructure to be removed
   * @return event "removal", correctly set as PREEVENT!
   */
  static AttributeStructureEvent getRemovalEvent(AttributeStructure context, AbstractAttributeStructureManager m) {
    return new AttributeStructureEvent(m, context, Type.PRE_REMOVAL);
  }

  /**
   * @param context - Attribute that was changed
   * @return event "type changed", NOT set as preEvent
   */
  static AttributeStructureEvent getTypeChangeEvent(AttributeStructure context) {
    return new AttributeStructureEvent(context, Type.POST_TYPE_CHANGE);
  }

  /**
   * @param context - Attribute that was changed
   * @return event "description changed", NOT set as preEvent
   */
  static AttributeStructureEvent getDescChangeEvent(AttributeStructure context) {
    return new AttributeStructureEvent(context, Type.POST_DESC_CHANGE);
  }

  /**
   * @param context AttributeStructure that was changed
   * @return event "default changed", NOT set as preEvent
   */
  static AttributeStructureEvent getDefaultChangeEvent(AttributeStructure context) {
    return new AttributeStructureEvent(context, Type.POST_DEFAULT_CHANGE);
  }

  public enum Type {
    POST_CREATION,
    PRE_REMOVAL,
    POST_TYPE_CHANGE,
    POST_DESC_CHANGE,
    POST_DEFAULT_CHANGE,
    PRE,
    POST;

    /**
     * PRE and PRE_REMOVAL are the only pre events.
     */
    public boolean isPostEvent() {
      switch (this) {
        case POST:
        case POST_CREATION:
        case POST_DEFAULT_CHANGE:
        case POST_DESC_CHANGE:
        case POST_TYPE_CHANGE:
          return true;
        default:
          return false;
      }
    }
  }

}
