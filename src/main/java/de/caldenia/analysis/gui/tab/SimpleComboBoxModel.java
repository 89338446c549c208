/*
 * Base combo box model backed by the protected items list, which subclasses fill. The selection is
 * always null or an element of that list. Every change notifies listeners through
 * fireContentsChanged.
 */
package de.caldenia.analysis.gui.tab;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public abstract class SimpleComboBoxModel extends AbstractListModel implements ComboBoxModel {
  
  protected final List items = new ArrayList();
  private Object selectedItem;
  

  public Object getElementAt(int index) {
    return items.get(index);
  }

  public int getSize() {
    return items.size();
  }

  public Object getSelectedItem() {
    return selectedItem;
  }

  /**
   * A null or unknown item selects the first entry, or null when the list is empty.
   */
  public void setSelectedItem(Object item) {
    if(item == null || !items.contains(item)) {
      if(!items.isEmpty()) {
        forceSelectedItem(items.get(0));
      } else {
        forceSelectedItem(null);
      }
      return;
    }
    forceSelectedItem(item);
  }
  
  protected void forceSelectedItem(Object item) {
    selectedItem = item;
    fireContentsChanged();
  }
  
  protected void fireContentsChanged() {
    // The index range -1 to -1 is the Swing convention for a changed selection rather than a
    // change to the list contents.
    fireContentsChanged(this, -1, -1);
  }
}
