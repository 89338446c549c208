/*
 * Builds a panel with two lists for editing one network collection: the left list shows the
 * networks in the collection, and the right list shows the mediator's networks that are not in it
 * and pass its checkNetwork. The add and remove buttons change the collection itself. The left
 * list follows through its own model's collection listener, while the right list is rebuilt by
 * updateList. Every control stays disabled until setCurrentNetworkCollection receives a non-null
 * collection. Listeners on the manager and mediator refresh the available list and are
 * unregistered once the owning dialog is closed.
 */
package de.caldenia.collections.gui;

import de.caldenia.base.Network;
import de.caldenia.base.NetworkChangeEvent;
import de.caldenia.base.NetworkChangeListener;
import de.caldenia.collections.NetworkCollection;
import de.caldenia.collections.NetworkCollection.CollectionConditionsNotFulfilledException;
import de.caldenia.collections.NetworkCollectionAdapter;
import de.caldenia.collections.NetworkCollectionManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

import org.apache.log4j.Logger;

/**
 * provides controls for editing network collections
 */
class NetworkCollectionEditingControl extends JPanel {

  private static final int[] EMPTY_SELECTION = new int[0];
  private static final int[] FIRST_ITEM_SELECTED = { 0 };
  private static final Logger LOGGER = Logger.getLogger(NetworkCollectionEditingControl.class);

  private final JList allNetBox;
  private final JList selNetBox;
  private final JButton addNet;
  private final JButton remNet;
  /**
   * Backs the right-hand list; it is rebuilt from scratch rather than patched whenever the edited
   * collection or the set of networks changes.
   */
  final AllNetModel allNetModel;
  private final NetworksInCollectionListModel selNetModel;
  final NetworkCollectionManager ncm;
  private final NetworkCollectionDialog dialog;

  /**
   * Collection being edited, or null when none is chosen; updateList and both button actions read
   * it.
   */
  NetworkCollection coll;

  NetworkCollectionEditingControl(NetworkCollectionManager ncm, NetworkCollectionDialog dialog) {
    super(new GridBagLayout());
    this.ncm = ncm;
    this.dialog = dialog;
    GridBagConstraints c = new GridBagConstraints();

    c.anchor = GridBagConstraints.CENTER;
    c.insets = new Insets(5, 5, 0, 5);
    c.fill = GridBagConstraints.BOTH;
    c.weighty = 0d;
    c.weightx = 0d;

    c.gridy = 0;
    c.gridx = 0;
    c.gridheight = 1;
    // Row 0: the left label spans columns 0 and 1, column 2 is left for the buttons, and the right
    // label sits in column 3.
    c.gridwidth = 2;
    add(new JLabel("networks in collection"), c);
    c.gridx += 3;
    c.gridwidth = 1;
    add(new JLabel("available networks"), c);
    c.insets = new Insets(0, 5, 5, 5);
    allNetBox = new JList();
    selNetBox = new JList();
    // sp1 wraps the available list and is placed on the right; sp2 wraps the collection's list and
    // is placed on the left.
    JScrollPane sp1 = new JScrollPane(allNetBox,
        ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    JScrollPane sp2 = new JScrollPane(selNetBox,
        ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    sp1.setPreferredSize(new Dimension(100, 100));
    sp2.setPreferredSize(new Dimension(100, 100));
    c.fill = GridBagConstraints.BOTH;
    c.weighty = 1d;
    c.weightx = 1d;
    c.gridx = 0;
    c.gridy = 1;
    // Both lists span three rows, so the two buttons stacked in column 2 (rows 1 and 2) sit beside
    // their upper part.
    c.gridheight = 3;
    c.gridwidth = 2;
    add(sp2, c);
    c.gridx += 3;
    c.gridwidth = 1;
    add(sp1, c);

    c.insets = new Insets(5, 5, 5, 5);
    addNet = new JButton("<-- add");
    remNet = new JButton("remove -->");

    c.weighty = 0d;
    c.weightx = 0d;
    c.fill = GridBagConstraints.HORIZONTAL;

    c.gridx = 2;
    c.gridheight = 1;
    add(addNet, c);
    c.gridy++;
    add(remNet, c);

    addNet.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        doAddNet();
      }
    });
    remNet.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        doRemNet();
      }
    });

    allNetModel = new AllNetModel();
    selNetModel = new NetworksInCollectionListModel();

    allNetBox.setModel(allNetModel);
    selNetBox.setModel(selNetModel);
    allNetBox.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // The collection list allows one contiguous run and the available list any combination; both
    // button actions process every selected value.
    selNetBox.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

    final NetworkCollectionAdapter collectionListener = new NetworkCollectionAdapter() {
      @Override
      public void attributeChanged(NetworkCollection c) {
        // Only attribute changes of the edited collection trigger a refresh, since updateList
        // filters against coll alone.
        if (c == coll) {
          allNetModel.updateList();
        }
      }
    };
    this.ncm.addNetworkCollectionListener(collectionListener);

    final NetworkChangeListener networkListener = new NetworkChangeListener() {
      @Override
      public void onNetworkChangeEvent(NetworkChangeEvent e) {
        // Only creation and disposal events rebuild the available list; other network change types
        // are ignored.
        if (e.getType() == NetworkChangeEvent.EventType.CREATION
            || e.getType() == NetworkChangeEvent.EventType.DISPOSAL) {
          allNetModel.updateList();
        }
      }
    };
    this.ncm.getMediator().addNetworkChangeListener(networkListener);

    // remove the listeners of the manager and the mediator when the dialog is closed
    dialog.addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent e) {
        ncm.removeNetworkCollectionListener(collectionListener);
        ncm.getMediator().removeNetworkChangeListener(networkListener);
      }
    });

    // A single renderer, wrapping selNetBox's default renderer, is shared by both lists.
    NetworkListRenderer renderer = new NetworkListRenderer(selNetBox.getCellRenderer());
    allNetBox.setCellRenderer(renderer);
    selNetBox.setCellRenderer(renderer);

    // Starts disabled because coll is still null and the button actions dereference it.
    setComponentsEnabled(false);
  }

  class AllNetModel extends AbstractListModel {

    private final ArrayList list = new ArrayList();

    @Override
    public Object getElementAt(int arg0) {
      return list.get(arg0);
    }

    @Override
    public int getSize() {
      return list.size();
    }

    /**
     * Collects every mediator network that coll does not contain and whose checkNetwork passes;
     * with no collection the list stays empty.
     */
    public void updateList() {
      list.clear();
      if (coll != null) {
        for (Network n : ncm.getMediator().getAllNetworks()) {
          if (!coll.contains(n) && coll.checkNetwork(n)) {
            list.add(n);
          }
        }
      }
      fireContentsChanged(this, 0, getSize());
      // The old row indices would now select other networks.
      allNetBox.setSelectedIndices(EMPTY_SELECTION);
    }

  }

  /**
   * Re-checks each selected available network before adding it; if the collection throws, the
   * error is logged and the loop goes on with the rest. The available list is then rebuilt, and
   * its first remaining entry is selected if there is one.
   */
  final void doAddNet() {
    Object[] selectedValues = allNetBox.getSelectedValues();
    for (int i = 0, m = selectedValues.length; i < m; ++i) {
      Network network = (Network) selectedValues[i];
      if (coll.checkNetwork(network)) {
        try {
          coll.addNetwork(network);
        } catch (CollectionConditionsNotFulfilledException e) {
          LOGGER.error("failed to add network", e);
        }
      }
    }
    allNetModel.updateList();
    if (allNetModel.getSize() == 0) {
      allNetBox.setSelectedIndices(EMPTY_SELECTION);
    } else {
      allNetBox.setSelectedIndices(FIRST_ITEM_SELECTED);
    }
    dialog.repaintList();
  }

  /**
   * The left list updates itself through selNetModel's collection listener. The available list
   * must be rebuilt here so that the removed networks reappear in it. Afterwards the first
   * remaining collection entry is selected.
   */
  final void doRemNet() {
    Object[] selectedValues = selNetBox.getSelectedValues();
    for (int i = 0, m = selectedValues.length; i < m; ++i) {
      coll.removeNetwork((Network) selectedValues[i]);
    }
    allNetModel.updateList();
    if (selNetModel.getSize() == 0) {
      selNetBox.setSelectedIndices(EMPTY_SELECTION);
    } else {
      selNetBox.setSelectedIndices(FIRST_ITEM_SELECTED);
    }
    dialog.repaintList();
  }

  private void setComponentsEnabled(boolean enable) {
    allNetBox.setEnabled(enable);
    selNetBox.setEnabled(enable);
    addNet.setEnabled(enable);
    remNet.setEnabled(enable);
  }

  /**
   * coll must be assigned before updateList runs, because that method filters against it; the
   * controls are enabled only for a non-null collection.
   */
  void setCurrentNetworkCollection(NetworkCollection coll) {
    this.coll = coll;
    setComponentsEnabled(this.coll != null);
    selNetModel.setCollection(coll);
    allNetModel.updateList();
  }

}
