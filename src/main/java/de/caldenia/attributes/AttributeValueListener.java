package de.caldenia.attributes;

import java.util.EventListener;

/**
 * Should be used by objects that are interested in any kind of attribute value changes. Attach
 * this listener to a {@link AttributeValueManager} to receive changes for a network.
 *
 */
public interface AttributeValueListener extends EventListener {
  /**
   * This method is called for each {@link AttributeValueEvent} that is dispatched by an
   * {@link AttributeValueManager}, this listener has been added to using
   * {@link AttributeValueManager#addAttributeValueListener(AttributeValueListener)}.
   * The listener may inspect the event to decide if and what should be done.
   * 
   * @param evt
   *          the AttributeValueEvent to handle.
   */
  public void onAttributeValueEvent(AttributeValueEvent evt);
}
