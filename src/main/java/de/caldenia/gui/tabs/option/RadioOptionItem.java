/*
 * Option item that offers a fixed list of values as a row of mutually exclusive radio buttons,
 * each labelled with its value's toString. The first value starts selected. A click goes through
 * ItemActionListener to setSelected, which records the value and notifies listeners. setValue
 * selects a button directly and does not pass through setSelected. Buttons are looked up in a
 * HashMap keyed by value, so lookups use equals and hashCode, and a duplicate value keeps only its
 * last button in the map.
 */
package de.caldenia.gui.tabs.option;

import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AbstractCaldeniaOptionItem;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;

public class RadioOptionItem extends AbstractCaldeniaOptionItem {

  private static final int ITEM_SPACING = 2;

  private final Map buttons = new HashMap();
  private final JPanel buttonBox;
  final List possibleItems;
  private Object selectedItem;

  public RadioOptionItem(Object... possibleItems) {
    this.possibleItems = Arrays.asList(possibleItems);
    buttonBox = new JPanel(new GridBagLayout());
    buttonBox.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.gridy = 0;
    c.insets = new Insets(0, ITEM_SPACING, 0, ITEM_SPACING);
    c.weightx = 1d;
    c.weighty = 0d;

    // selected starts true, so only the first button created in the loop is selected; with no
    // values nothing is selected and selectedItem stays null.
    ButtonGroup group = new ButtonGroup();
    boolean selected = true;
    for (Object o : possibleItems) {
      JRadioButton jb = new JRadioButton(o.toString(), selected);
      if (selected) {
        this.selectedItem = o;
      }
      selected = false;
      buttons.put(o, jb);
      group.add(jb);
      jb.addActionListener(new ItemActionListener(this, o));
      buttonBox.add(jb, c);
    }

  }
  
  final void setSelected(Object item) {
    selectedItem = item;
    fireListenersValueChanged(false);
  }

  public JComponent getComponent() {
    return buttonBox;
  }

  public Object getValue() {
    return selectedItem;
  }

  public boolean setValue(Object value) {
    // A value that is not among the choices leaves the selection unchanged and returns false.
    if (buttons.containsKey(value)) {
      ((JRadioButton) buttons.get(value)).setSelected(true);
      selectedItem = value;
      return true;
    }
    return false;
  }

  public void setActiveNetworkSet(NetworkSet activeNetworkSet) {
  }

  public CaldeniaOptionItemDeSerializer getDeSerializer() {
    return new RadioUniverseDeSerializer(this);
  }

}
