/*
 * Shows the networks of one collection in a combo box, backed by a NetworksInCollectionListModel
 * wrapped in a ListComboBoxModel. The second constructor ties it to a NetworkCollectionComboBox:
 * it takes that box's current collection and follows each selection change.
 */
package de.caldenia.collections.gui;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkCollection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class NetworksInCollectionComboBox extends JComboBox {

  private final NetworksInCollectionListModel model = new NetworksInCollectionListModel();

  public NetworksInCollectionComboBox(Mediator m) {
    setModel(new ListComboBoxModel(model));
    // Wraps the combo's existing renderer so that items display network names.
    setRenderer(new NetworkListRenderer(getRenderer()));
  }

  public NetworksInCollectionComboBox(final NetworkCollectionComboBox cb) {
    this(cb.getMediator());
    cb.addSelectionChangeListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        setCollection(cb.getSelectedItem());
      }
    });
    // Applied once here because the listener fires only on later changes.
    setCollection(cb.getSelectedItem());
  }

  @Override
  public Network getSelectedItem() {
    return (Network) super.getSelectedItem();
  }

  public void setCollection(NetworkCollection coll) {
    model.setCollection(coll);
  }

}
