package de.caldenia.attributes;

import java.util.List;

import org.calderio.graphml.h.C;

/**
 * Provides access to attribute values of an underlying attribute manager
 */
public interface AttributeManager extends AttributeValueManager {

  /**
   * AttributeNameComparator sorts this name before all others.
   */
  public final static String NAME_ATTRIBUTE = "id";

  /**
   * get all items for this attribute
   */
  public List getAllItems();

  /**
   * Returns a cursor that provides access to nodes/edges on this graph.
   * 
   * @return a cursor for the nodes
   * @deprecated
   */
  @Deprecated
  public C getCursor();

  // get Selected
  public List getSelectedItems();

  // the string representation of the constants is their name in lowercase
  public enum LabelFormatting {
    STANDARD, PERCENTAGE;

    /**
     * For example, PERCENTAGE prints as "percentage".
     */
    public String toString() {
      return super.toString().toLowerCase();
    }
  };

  /**
   * The label attribute can be set by name or by instance, and changes are announced through the
   * label listeners below.
   */
  public AttributeInterface getLabelAttribute();

  public void setLabelAttribute(String mapName);

  public void setLabelAttribute(AttributeInterface attr);

  public LabelFormatting getLabelRepresentation();

  public void setLabelRepresentation(LabelFormatting representation);

  /**
   * Registers the given LabelAttributeChangeListener as a new listener for label attribute change
   * events.
   * 
   * @param lsnr The listener being registered
   */
  public void addLabelAttributeChangeListener(LabelAttributeChangeListener lsnr);

  /**
   * Removes the given Listener as a listener for label attribute change events.
   * 
   * @param lsnr The listener instance to be removed.
   */
  public void removeLabelAttributeChangeListener(LabelAttributeChangeListener lsnr);

  /**
   * Fires a LabelAttributeChangeEvent to all interested listeners.
   * 
   * @param lace The LabelAttributeChangeEvent being fired to all interested listeners.
   */
  public void fireLabelAttributeChangeEvent(LabelAttributeChangeEvent lace);

  /**
   * ID Attribute for Nodes
   */
  public IDAttribute getIDAttribute();
}
