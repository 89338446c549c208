/*
 * Forwards a radio button's action to its owning RadioOptionItem, selecting the option that this
 * button was created for.
 */
package de.caldenia.gui.tabs.option;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ItemActionListener implements ActionListener  {
  
  final Object option;
  final RadioOptionItem owner;
  
  ItemActionListener(RadioOptionItem ownr, Object opt) {
    owner = ownr;
    option = opt;
  }
  
  public void actionPerformed(ActionEvent e) {
    owner.setSelected(option);
  }
  
}
