/*
 * Shows the main window's network collections in a list backed by the collection manager and lets
 * the user create, delete, rename and animate them and pick each one's identifying attribute.
 * Selecting a row stores it in currentColl, and collChanged pushes that collection into the
 * attributes model and the editing control and turns the controls on or off. Listeners on the
 * manager keep the list and the attribute box in step with changes made elsewhere, and they are
 * removed when the window closes.
 */
package de.caldenia.collections.gui;

import de.caldenia.base.Mediator;
import de.caldenia.collections.NetworkCollection;
import de.caldenia.collections.NetworkCollection.CollectionConditionsNotFulfilledException;
import de.caldenia.collections.NetworkCollectionAdapter;
import de.caldenia.collections.NetworkCollectionManager;
import de.caldenia.collections.NetworkCollectionManagerAdapter;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.AbstractDialog;
import de.caldenia.gui.animation.AnimationHandler;
import de.caldenia.gui.window.CaldeniaWindow;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * Dialog for creating, deleting and managing network collections. List is
 * updated automatically.
 * 
 */
public class NetworkCollectionDialog extends AbstractDialog {

	// the basic name used for creating new collections
	private static final String UNNAMED = "collection";

	// the internalized name of this dialog
	private static final String DIALOG_NAME = "NetworkCollectionDialog";

	// empty int array used to set an empty selection in JLists
	private static final int[] NOTHING_SELECTED = new int[] {};
	
	// a reference to our logger
	private static final Logger LOGGER = Logger.getLogger(NetworkCollectionDialog.class);
	
	// gui elements
	JList collList;
	private JButton addColl;
	private JButton remColl;
	private JButton selColl;
	private JTextField nameBox;
	private JComboBox attribBox;
	private NetworkCollectionEditingControl editingControl;

	// network collection manager managing all collections for this main window
	final NetworkCollectionManager ncm;

	// current collection being edited
	NetworkCollection currentColl;

	//model for the list of identifying attributes
	private final IdentifyingAttributesModel identifyingAttributesModel;
	
	//mediator
	private final Mediator mediator;

	/**
	 * constructor
	 * 
	 * @param mainWindow
	 */
	public NetworkCollectionDialog(CaldeniaWindow mainWindow) {
		// mediator, ncm and identifyingAttributesModel are set before initDialog because
		// createDialogComponent reads ncm and the attributes model.
		super(DIALOG_NAME, mainWindow);
		mediator = mainWindow.getMediator();
		ncm = mediator.getNetworkCollectionManager();
		identifyingAttributesModel = new IdentifyingAttributesModel();
		initDialog();
	}
	
	//GUI
	
	/**
	 * @see de.caldenia.gui.AbstractDialog#createButtonComponent()
	 */
	protected JComponent createButtonComponent() {
		return createButtonPane(8);
	}

	/**
	 * @see de.caldenia.gui.AbstractDialog#createDialogComponent()
	 */
	protected JComponent createDialogComponent() {
		JPanel contentPanel = new JPanel(new GridBagLayout());
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.CENTER;
		
		//main list
		collList = new JList();
		JScrollPane collScroller = new JScrollPane(collList);

		// The list starts at cell (0,0) and spans 4 columns and 4 rows (0 to 3); weight 1.0 on
		// both axes gives it the extra space.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1.0;
		gbc.weightx = 1.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 4;
		gbc.gridheight = 4;
		contentPanel.add(collScroller, gbc);
		
		//buttons
		
		addColl = new JButton("create collection");
		remColl = new JButton("delete collection");
		selColl = new JButton("animate");

		// The buttons take one cell each in column 4, rows 0, 1 and 2, and get no extra space.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 0;
		gbc.weightx = 0;
		gbc.gridx = 4;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		contentPanel.add(addColl, gbc);
		gbc.gridy++;
		contentPanel.add(remColl, gbc);
		gbc.gridy++;
		contentPanel.add(selColl, gbc);
		
		//separator
		gbc.gridy++;
		gbc.gridy++;
		
		// editing control
		gbc.gridwidth = 5;
		gbc.gridx = 0;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0,0,0,0);
		editingControl = new NetworkCollectionEditingControl(ncm, this);
		contentPanel.add(editingControl, gbc);

		gbc.gridwidth = 1;
		gbc.weighty = 0;
		
		//labels
		gbc.gridy++;
		contentPanel.add(new JLabel("name"), gbc);
		gbc.gridy++;
		JLabel label = new JLabel("identifying attribute");
		// The outer empty border adds a 5 pixel gap to the right of the label's own border.
		label.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(0, 0, 0, 5), label.getBorder()));
		contentPanel.add(label, gbc);
		
		//name box and attributes box
		nameBox = new JTextField();
		attribBox = new JComboBox();
		gbc.weightx = 1;
		// Steps back to row 5 so the name field sits beside the "name" label, spanning columns 1
		// to 4.
		gbc.gridy--;
		gbc.gridwidth = 4;
		gbc.gridx = 1;
		contentPanel.add(nameBox, gbc);
		gbc.gridy++;
		contentPanel.add(attribBox, gbc);
		
		//set listeners
		addColl.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doAddColl();
			}
		});
		remColl.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doRemColl();
			}
		});
		selColl.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doAnimate();
			}
		});		
		
		nameBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doUpdateName();
			}
		});
		
		// Renames on every key release as well as on Enter, so the list shows the new name while
		// the user types; the field is disabled while currentColl is null.
		nameBox.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				doUpdateName();
			}
		});
		
		attribBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doUpdateAttrib();
			}
		});
		
		collList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// getSelectedValue gives null once the selection is cleared, so collChanged then
				// disables the controls.
				currentColl = (NetworkCollection)collList.getSelectedValue();
				collChanged();
			}
		});
		
		//cell renderer for the collection list
		collList.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected, boolean cellHasFocus) {
				NetworkCollection coll = (NetworkCollection)value;
				String text = coll.getName();
				if (coll.isSienaCompatible()) {
					text += " (siena compatible)";
				}
				// A String is passed instead of the collection, so the default renderer draws this
				// text; compatible collections get a " (siena compatible)" suffix.
				return super.getListCellRendererComponent(list, text + " ", index, isSelected, cellHasFocus);
			}			
		});
		
		//set models and listeners
		collList.setModel(ncm.getNetworkCollectionListModel());
		// Wrapped in ListComboBoxModel so the selection follows the attribute list: the first
		// attribute is chosen when the selected one disappears, and null when the list is empty.
		attribBox.setModel(new ListComboBoxModel(identifyingAttributesModel));
		final NetworkCollectionAdapter collectionListener = new NetworkCollectionAdapter() {
			public void attributeChanged(NetworkCollection coll) {
				// Only attribute changes of the collection being edited reach the combo box.
				if (coll == currentColl) {
					setAttribute(coll.getAttribute());
				}
			}
		};
		ncm.addNetworkCollectionListener(collectionListener);
		final NetworkCollectionManagerAdapter managerListener = new NetworkCollectionManagerAdapter() {
			public void collectionAdded(NetworkSet collection) {
				// The list model follows the manager itself; the repaint only redraws the rows.
				repaintList();
			}

			public void collectionRemoved(NetworkSet collection) {
				repaintList();
				// When the edited collection is deleted, the first remaining row is selected,
				// which sets currentColl through the list selection listener; with no rows left it
				// becomes null.
				if (collection == currentColl) {
					if (ncm.getNetworkCollectionListModel().getSize() > 0) {
						collList.setSelectedIndex(0);
					} else {
						currentColl = null;
					}
					collChanged();
				}
			}
		};
		ncm.addNetworkCollectionManagerListener(managerListener);

		//remove listeners of network collection manager on close
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				ncm.removeNetworkCollectionManagerListener(managerListener); 
				ncm.removeNetworkCollectionListener(collectionListener);
			}			
		});
		
		// currentColl is still null here, so the dialog opens with the edit controls disabled
		// until a row is chosen.
		collChanged();
		
		return contentPanel;
	}

	//LOGIC
	
	/**
	 * called to reorganize the dialog after a change of collection
	 */
	final void collChanged() {
		// The attributes model is switched first so the combo box already lists the new
		// collection's attributes before setAttribute selects one.
		identifyingAttributesModel.setCurrentNetworkCollection(currentColl);
		editingControl.setCurrentNetworkCollection(currentColl);
		// The name field keeps its old text here; it is only disabled.
		if (currentColl == null) {
			remColl.setEnabled(false);
			selColl.setEnabled(false);			
			nameBox.setEnabled(false);
			attribBox.setEnabled(false);
		} else {
			remColl.setEnabled(true);
			selColl.setEnabled(true);
			nameBox.setEnabled(true);
			nameBox.setText(currentColl.getName());
			setAttribute(currentColl.getAttribute());
		}
	}

	/**
	 * called to change the displayed identifying attribute
	 * @param attrib the name of the new identifying attribute 
	 */
	final void setAttribute(String attrib) {
		// A null attribute disables the combo box, and selecting null clears its selection.
		attribBox.setEnabled(attrib != null);
		attribBox.setSelectedItem(attrib);
	}
	
	/**
	 * add a new collection
	 */
	final void doAddColl() {
		// uniquifyName takes "collection" as the base name; selecting the new row triggers the
		// list selection listener.
		currentColl = ncm.createNetworkCollection(ncm.uniquifyName(UNNAMED));
		collList.setSelectedValue(currentColl, true);
		//setAttribute() is called by the listener
	}

	final void doAnimate() {
		// The handler is not kept; the button is disabled while currentColl is null.
		new AnimationHandler(mediator,currentColl);
	}
	
	/**
	 * remove the current collection
	 */
	final void doRemColl() {
		ncm.removeNetworkCollection(currentColl);
		// currentColl is cleared before the selection so the selection listener and collChanged
		// both see null and disable the controls.
		currentColl = null;
		collList.setSelectedIndices(NOTHING_SELECTED);
		collChanged();		
	}
	
	/**
	 * change the identifying attribute of the current collection
	 */
	final void doUpdateAttrib() {

		// The combo box also fires while no collection is selected.
		if (currentColl == null) {
			return;
		} 
		
		String attrib = (String)attribBox.getSelectedItem();
		// The selection is null when the collection has no identifying attributes, and then
		// nothing is set; a rejected attribute is only logged.
		if (attrib != null) try {
			currentColl.setAttribute(attrib);
		} catch (CollectionConditionsNotFulfilledException e) {
			LOGGER.error("failed to set the identifying attribute", e);
		}
	}
	
	/**
	 * rename collection
	 */
	final void doUpdateName() {
		currentColl.setName(nameBox.getText());
	}
	
	//UTIL
	
	/**
	 * repaints the collection list
	 */
	void repaintList() {
		// The renderer reads each name at paint time, so a repaint is enough to show renamed or
		// changed collections.
		collList.repaint();
	}	
	
	/**
	 * @see de.caldenia.gui.AbstractDialog#doApply()
	 */
	protected void doApply() {
	
	}	
	
	/**
	 * @see de.caldenia.gui.AbstractDialog#doReset()
	 */
	protected void doReset() {
	
	}
}
