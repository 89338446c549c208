package de.caldenia.attributes;

import java.util.List;

import org.calderio.graphml.h.b;

public interface AttributeInterface extends Attribute {

  /**
   * Narrows the manager type to AttributeManager.
   */
  public AttributeManager getManager();

  /*******************************************************************************************/
  // optional must or should be supported (may as well throw
  // UnsupportdOperationException
  /*******************************************************************************************/

  // dependent item/s
  /**
   * @deprecated awful
   */
  @Deprecated
  public Object get(Object item, Object dft);

  /**
   * @deprecated awful
   */
  @Deprecated
  public boolean getBool(Object item, boolean dft);

  /**
   * @deprecated awful
   */
  @Deprecated
  public int getInt(Object item, int dft);

  /**
   * @deprecated awful
   */
  @Deprecated
  public double getDouble(Object item, double dft);

  /**
   * getString
   * 
   * @return a String representation of that value, even int -> string
   */
  @Deprecated
  public String getString(Object item, String dft);

  /**
   * Returns all items for this attribute; the same call exists on AttributeManager.
   */
  public List getAllItems();

  /**
   * get Selected
   */
  public List getSelectedItems();

  /**
   * set an Attribute from a data map
   * 
   * @deprecated
   */
  @Deprecated
  public void set(b input);

  /**
   * export data to a data map
   */
  public b getDataMap();

}
