/*
 * Renders network list entries by looking up each network's bundle through the Mediator singleton.
 * It passes the bundle's network name to a wrapped renderer, or null when no bundle exists.
 */
package de.caldenia.collections.gui;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.base.NetworkBundle;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class NetworkListRenderer extends DefaultListCellRenderer {

  private final ListCellRenderer renderer;

  public NetworkListRenderer(ListCellRenderer renderer) {
    this.renderer = renderer;
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object val, int index,
      boolean isSelected, boolean hasFocus) {
    // Values must be Network instances; any other value fails this cast.
    NetworkBundle b = Mediator.getInstance().getBundle((Network) val);
    String name = null;
    if (b != null) {
      name = b.getNetworkName();
    }
    return renderer.getListCellRendererComponent(list, name, index, isSelected, hasFocus);
  }

}
