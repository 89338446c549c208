package de.caldenia.gui.dialogs;

import de.caldenia.base.Mediator;
import de.caldenia.gui.AbstractDialog;
import de.caldenia.gui.window.CaldeniaWindow;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

/**
 * AbstractDialog for Plugin-Settings
 */

public abstract class ExtendedAbstractDialog extends AbstractDialog {
	/**
	 * Shared by every row. The add methods assign this object itself to currentLayout.insets, so
	 * later edits by setVSpace and addLabel reach every row added afterwards. Rows already added
	 * keep their values, because GridBagLayout stores a clone of the constraints, insets included.
	 */
	private static final long serialVersionUID = 7715325497416672631L;
	private final Insets labelInset = new Insets(5, 5, 5, 5);
	/**
	 * Insets for the control column. Left is 0 because the label column already leaves 5 pixels on
	 * its right side.
	 */
	private final Insets compInset = new Insets(5, 0, 5, 5);
	/**
	 * Every add method writes into this panel and the constraints below. Both must be set through
	 * setPanelLayout before the first add call, or the add methods throw NullPointerException.
	 */
	protected JComponent currentPanel;
	/**
	 * Every two-column row follows the same pattern: the label goes at gridx and the control at
	 * gridx + 1. Afterwards gridx is restored and gridy is advanced by one.
	 */
	protected GridBagConstraints currentLayout;
	private final JTabbedPane panes;
	/**
	 * Maps a tab name to the inner GridBagLayout panel, not to its scroll pane.
	 */
	private final HashMap tabs;
	/**
	 * Maps a lookup key to the DialogComponent of each registered control. The key is an id or a
	 * caption, depending on the add method. A repeated key replaces the earlier entry, while the
	 * earlier control stays on the panel.
	 */
	private final HashMap components = new HashMap();

	/**
	 * Builds a new extended abstract dialog
	 * 
	 * @param id
	 *            the dialog identifier
	 * @param caption
	 *            the dialog title / caption
	 * @param windows
	 *            the caldenia window object
	 */
	public ExtendedAbstractDialog(String id, String caption,
			CaldeniaWindow windows) {
		super(id, caption, windows);
		tabs = new HashMap();
		this.panes = new JTabbedPane();
	}

	/**
	 * builds a new extended abstract dialog
	 * 
	 * @param id
	 *            the dialog identifier
	 * @param caption
	 *            the dialog title / caption
	 * @param mediator
	 *            the mediator
	 */
	public ExtendedAbstractDialog(String id, String caption, Mediator mediator) {
		super(id, caption, mediator);
		tabs = new HashMap();
		this.panes = new JTabbedPane();
	}

	/**
	 * Sets the component and the grid bag constraints to create GUI layout
	 * damit neue Komponenten hinzugefuegt werden koennen
	 * 
	 * @param panel
	 *            aktuelles panel
	 * @param constraints
	 *            grid bad constraints des aktuellen panels
	 */
	public void setPanelLayout(JComponent panel, GridBagConstraints constraints) {
		// Both are kept by reference. The add methods mutate the passed constraints, so the
		// caller's object ends up holding the next free row.
		currentPanel = panel;
		currentLayout = constraints;

	}

	/**
	 * adds a new scrollable tab
	 * 
	 * @param name
	 *            String name of current tab
	 */
	protected void addTab(String name) {

		// The map keeps this panel, so getTab(name) returns the panel that setPanelLayout should
		// receive. The tab itself shows the scroll pane around it.
		JPanel jPanel = new JPanel(new GridBagLayout());

		JScrollPane jScrollPane = new JScrollPane(jPanel);
		this.panes.addTab(name, jScrollPane);
		// A repeated name adds a second visible tab but replaces the map entry, so only the newest
		// panel stays reachable by name.
		this.tabs.put(name, jPanel);

	}

	/**
	 * returns the panel which corresponding to name
	 * 
	 * @param name
	 *            name of the panel
	 * @return JPanel panel containing all components
	 */
	public JPanel getTab(String name) {
		// Returns null for a name that was never added.
		return (JPanel) this.tabs.get(name);
	}

	/**
	 * Liefert das TabbedPane
	 * 
	 * @return JTabbedPane panes
	 */
	protected JTabbedPane getTabPanel() {
		return this.panes;
	}

	/**
	 * Fuegt am Ende des aktuellen Panels einen vertikalen Fueller ein
	 */
	protected void addEndTab() {
		// An empty label with weighty 1 takes all extra height, so the rows above stay at the top.
		// Call it after the last row, because gridy is not advanced and weighty goes back to 0.
		this.currentLayout.weighty = 1.0;
		this.currentPanel.add(new JLabel(""), this.currentLayout);
		this.currentLayout.weighty = 0;
	}

	/**
	 * Adds a dir picker
	 * 
	 * @param caption
	 *            caption of the dir picker
	 * @param id
	 *            id of the dir picker
	 */
	protected void addDirPicker(String caption, String id) {
		addDirPicker(caption, id, null);
	}

	/**
	 * Adds a dir picker with a given change listener
	 * 
	 * @param caption
	 *            caption of the dir picker
	 * @param id
	 *            id of the dir picker
	 * @param listener
	 *            listener to be added to the dialogs listener list
	 */
	protected void addDirPicker(String caption, String id,
			ChangeListener listener) {
		JLabel jLabel = new JLabel(caption);
		DialogDirPicker dialogDirPicker = new DialogDirPicker();
		// The id goes through set(value, true), the same call setValueDef makes.
		dialogDirPicker.set(id, true);
		if (listener != null) {
			dialogDirPicker.addChangeListener(listener);
		}
		this.currentLayout.insets = this.labelInset;
		this.currentPanel.add(jLabel, this.currentLayout);
		this.currentLayout.gridx = this.currentLayout.gridx + 1;
		this.currentLayout.weightx = 1;
		this.currentLayout.insets = this.compInset;
		this.currentLayout.fill = GridBagConstraints.HORIZONTAL;
		this.currentPanel.add(dialogDirPicker.getComponent(),
				this.currentLayout);
		this.currentLayout.gridx = this.currentLayout.gridx - 1;
		this.currentLayout.gridy = this.currentLayout.gridy + 1;
		this.currentLayout.weightx = 0;
		this.currentLayout.fill = GridBagConstraints.NONE;
		// Registered under the caption, not the id, so lookups for a dir picker must use the
		// caption.
		this.components.put(caption, dialogDirPicker);

	}

	/**
	 * adds a button for a menu to a dialog
	 * 
	 * @param caption
	 *            caption of the button
	 * @param listener
	 *            listener to be added to the action listener list
	 * @param name
	 *            caption of the label beside the button
	 */
	protected void addButton(String caption, ActionListener listener,
			String name) {
		// This button is not put into components, so none of the id-based accessors can reach it.
		JLabel jLabel = new JLabel(name);
		DialogButton button = new DialogButton(caption, listener);
		this.currentLayout.insets = this.labelInset;
		this.currentPanel.add(jLabel, this.currentLayout);
		this.currentLayout.gridx = this.currentLayout.gridx + 1;
		this.currentLayout.weightx = 1;
		this.currentLayout.insets = this.compInset;
		this.currentLayout.fill = GridBagConstraints.HORIZONTAL;
		this.currentPanel.add(button.getComponent(), this.currentLayout);
		this.currentLayout.gridx = this.currentLayout.gridx - 1;
		this.currentLayout.gridy = this.currentLayout.gridy + 1;
		this.currentLayout.weightx = 0;
		this.currentLayout.fill = GridBagConstraints.NONE;

	}

	/**
	 * adds a simple label without any functionallity
	 * 
	 * @param caption
	 *            caption of the label
	 */
	protected void addLabel(String caption) {
		JLabel label = new JLabel(caption);
		this.currentLayout.weightx = 1;
		// Indents by 50 pixels: with the default left of 0 the label starts at 50, and the
		// subtraction below restores 0. The label spans both columns, and gridx is left unchanged.
		this.compInset.left = this.compInset.left + 50;
		this.currentLayout.gridwidth = 2;
		this.currentLayout.insets = this.compInset;
		this.currentLayout.fill = GridBagConstraints.HORIZONTAL;
		this.currentPanel.add(label, this.currentLayout);
		this.currentLayout.gridwidth = 1;
		this.compInset.left = this.compInset.left - 50;
		this.currentLayout.gridy = this.currentLayout.gridy + 1;
		this.currentLayout.weightx = 0;
		this.currentLayout.fill = GridBagConstraints.NONE;
	}

	/**
	 * adds a text field without change listener
	 * 
	 * @param caption
	 *            name caption of the text field
	 * @param text
	 *            defaut value of the text field
	 * @param id
	 *            id of the text field
	 */
	protected void addText(String caption, String text, String id) {
		addText(caption, text, id, null);
	}

	/**
	 * builds a text field, adding a change listener
	 * 
	 * @param caption
	 *            name caption of the text field
	 * @param text
	 *            default text of the text field
	 * @param id
	 *            id of the text field
	 * @param listener
	 *            listener to be added to the listener list of the dialog
	 */
	protected void addText(String caption, String text, String id,
			ChangeListener listener) {
		JLabel jLabel = new JLabel(caption);
		final DialogTextField textField = new DialogTextField(text);
		// grey background while the field is empty
		textField.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent arg0) {
				// This runs only on key release, so a field created with empty text keeps its
				// normal background until the first keystroke.
				if (textField.get().isEmpty())
					textField.setBackground(Color.GRAY);
				else
					textField.setBackground(Color.WHITE);
				textField.repaint();
			}

		});
		if (listener != null) {
			textField.addChangeListener(listener);
		}
		this.currentLayout.insets = this.labelInset;
		this.currentPanel.add(jLabel, this.currentLayout);
		this.currentLayout.gridx = this.currentLayout.gridx + 1;
		this.currentLayout.weightx = 1;
		this.currentLayout.insets = this.compInset;
		this.currentLayout.fill = GridBagConstraints.HORIZONTAL;
		this.currentPanel.add(textField.getComponent(), this.currentLayout);
		this.currentLayout.gridx = this.currentLayout.gridx - 1;
		this.currentLayout.gridy = this.currentLayout.gridy + 1;
		this.currentLayout.weightx = 0;
		this.currentLayout.fill = GridBagConstraints.NONE;
		// Without an id the field is shown but not registered, so getValue cannot read it.
		if (null != id) {
			this.components.put(id, textField);
		}
	}

	/**
	 * adds a list without any listener
	 * 
	 * @param caption
	 *            name caption and id of the list field
	 * @param typename
	 *            type of the list entries
	 */
	protected void addList(String caption, ListType typename) {
		addList(caption, typename, null);
	}

	/**
	 * adds a list with listener
	 * 
	 * @param caption
	 *            name caption and id of the list field
	 * @param typename
	 *            type of the list entries
	 * @param listener
	 *            listener to be added to the listener list of the dialog
	 */
	protected void addList(String caption, ListType typename,
			ChangeListener listener) {
		JLabel jLabel = new JLabel(caption);
		DialogListComponent component = new DialogListComponent(typename);
		if (listener != null) {
			component.addChangeListener(listener);
		}
		this.currentLayout.insets = this.labelInset;
		this.currentPanel.add(jLabel, this.currentLayout);
		this.currentLayout.gridx = this.currentLayout.gridx + 1;
		this.currentLayout.weightx = 1;
		this.currentLayout.insets = this.compInset;
		this.currentLayout.fill = GridBagConstraints.HORIZONTAL;
		this.currentPanel.add(component.getComponent(), this.currentLayout);
		this.currentLayout.gridx = this.currentLayout.gridx - 1;
		this.currentLayout.gridy = this.currentLayout.gridy + 1;
		this.currentLayout.weightx = 0;
		this.currentLayout.fill = GridBagConstraints.NONE;
		// Registered under the caption, since addList takes no id.
		this.components.put(caption, component);
	}

	/**
	 * adds an integer spinner without listener
	 * 
	 * @param defaultValue
	 *            default value of the spinner
	 * @param caption
	 *            name caption of the spinner
	 * @param id
	 *            id of the spinner
	 */
	protected void addInt(int defaultValue, String caption, String id) {
		addInt(defaultValue, caption, id, null);
	}

	/**
	 * adds an integer spinner with listener
	 * 
	 * @param defaultValue
	 *            default value of the spinner
	 * @param caption
	 *            name caption of the spinner
	 * @param id
	 *            id of the spinner
	 * @param listener
	 *            listener to be added to the listener list of the dialog
	 */
	protected void addInt(int defaultValue, String caption, String id,
			ChangeListener listener) {
		JLabel jLabel = new JLabel(caption);
		// The model starts at 0 with the full int range, so setValue accepts any defaultValue.
		final SpinnerNumberModel spinModel = new SpinnerNumberModel(0,
				Integer.MIN_VALUE, Integer.MAX_VALUE, 1);
		spinModel.setValue(defaultValue);
		DialogSpinner dialogSpinner = new DialogSpinner(spinModel);
		// This is the same set(..., true) call that setValueDef makes; addDouble has no
		// equivalent.
		dialogSpinner.set(Integer.valueOf(defaultValue), true);
		if (listener != null) {
			dialogSpinner.addChangeListener(listener);
		}
		this.currentLayout.insets = this.labelInset;
		this.currentPanel.add(jLabel, this.currentLayout);
		this.currentLayout.gridx = this.currentLayout.gridx + 1;
		this.currentLayout.weightx = 1;
		this.currentLayout.insets = this.compInset;
		this.currentLayout.fill = GridBagConstraints.HORIZONTAL;
		this.currentPanel.add(dialogSpinner.getComponent(), this.currentLayout);
		this.currentLayout.gridx = this.currentLayout.gridx - 1;
		this.currentLayout.gridy = this.currentLayout.gridy + 1;
		this.currentLayout.weightx = 0;
		this.currentLayout.fill = GridBagConstraints.NONE;
		// Falls back to the caption as key when id is null. addText and addCheckbox skip
		// registration in that case instead.
		if (null == id) {
			this.components.put(caption, dialogSpinner);
		} else {
			this.components.put(id, dialogSpinner);
		}
	}

	/**
	 * adds a double spinner without listener
	 * 
	 * @param caption
	 *            caption of the spinner
	 */
	protected void addDouble(String caption) {
		addDouble(caption, null);
	}

	/**
	 * adds a double spinner with listener
	 * 
	 * @param caption
	 *            caption of the spinner
	 * @param listener
	 *            listener to be added to the listener list of the dialog
	 */
	protected void addDouble(String caption, ChangeListener listener) {
		JLabel jLabel = new JLabel(caption);
		// Unbounded in both directions, starting at 0.0 with a step of 0.1. No value is passed
		// through set(..., true) here.
		final SpinnerNumberModel spinModel = new SpinnerNumberModel(0.0,
				Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 0.1);
		DialogSpinner dialogSpinner = new DialogSpinner(spinModel);
		if (listener != null) {
			dialogSpinner.addChangeListener(listener);
		}
		this.currentLayout.insets = this.labelInset;
		this.currentPanel.add(jLabel, this.currentLayout);
		this.currentLayout.gridx = this.currentLayout.gridx + 1;
		this.currentLayout.weightx = 1;
		this.currentLayout.insets = this.compInset;
		this.currentLayout.fill = GridBagConstraints.HORIZONTAL;
		this.currentPanel.add(dialogSpinner.getComponent(), this.currentLayout);
		this.currentLayout.gridx = this.currentLayout.gridx - 1;
		this.currentLayout.gridy = this.currentLayout.gridy + 1;
		this.currentLayout.weightx = 0;
		this.currentLayout.fill = GridBagConstraints.NONE;
		// Keyed by caption, since this method takes no id.
		this.components.put(caption, dialogSpinner);
	}

	/**
	 * adds a checkbox without listener
	 * 
	 * @param caption
	 *            caption of the checkbox
	 * @param selected
	 *            state of the checkbox
	 * @param id
	 *            id of the checkbox
	 */
	public void addCheckbox(String caption, boolean selected, String id) {
		addCheckbox(caption, selected, id, null);
	}

	/**
	 * adds a checkbox with listener
	 * 
	 * @param caption
	 *            caption of the checkbox
	 * @param selected
	 *            state of the checkbox
	 * @param id
	 *            id of the checkbox
	 * @param listener
	 *            listener to be added to the listener list of the dialog
	 */
	protected void addCheckbox(String caption, boolean selected, String id,
			ChangeListener listener) {
		JLabel jLabel = new JLabel(caption);
		final DialogCheckbox dialogCheckbox = new DialogCheckbox(selected);
		if (listener != null)
			dialogCheckbox.addChangeListener(listener);
		this.currentLayout.insets = this.labelInset;
		this.currentPanel.add(jLabel, this.currentLayout);
		this.currentLayout.gridx = this.currentLayout.gridx + 1;
		this.currentLayout.weightx = 1;
		this.currentLayout.insets = this.compInset;
		this.currentLayout.fill = GridBagConstraints.HORIZONTAL;
		this.currentPanel.add(dialogCheckbox.getComponent(), this.currentLayout);
		this.currentLayout.weightx = 0;
		this.currentLayout.fill = GridBagConstraints.NONE;
		this.currentLayout.gridx = this.currentLayout.gridx - 1;
		this.currentLayout.gridy = this.currentLayout.gridy + 1;
		// Not registered when id is null.
		if (null != id) {
			this.components.put(id, dialogCheckbox);
		}
	}

	/**
	 * Holds the amount from the latest setVSpace, which endVSpace subtracts again.
	 */
	private int lastSpace;

	/**
	 * adds vertical space in pixel above the following components
	 * 
	 * @param space
	 */
	protected void setVSpace(int space) {
		// Example: top 5 plus space 10 gives 15, and endVSpace brings it back to 5. Only the
		// latest amount is remembered, so each setVSpace should be matched by one endVSpace before
		// the next one.
		this.lastSpace = space;
		this.labelInset.top = this.labelInset.top + space;
		this.compInset.top = this.compInset.top + space;
	}

	/**
	 * ends a line of vertical space
	 */
	protected void endVSpace() {
		this.labelInset.top = this.labelInset.top - this.lastSpace;
		this.compInset.top = this.compInset.top - this.lastSpace;
	}

	/**
	 * adds a colorchooser without listener
	 * 
	 * @param caption
	 *            caption of the colorchooser
	 * @param color
	 *            default color of the colorchooser
	 * @param id
	 *            id of the colorchooser
	 */
	protected void addColorchooser(String caption, Color color, String id) {
		addColorchooser(caption, color, id, null);
	}

	/**
	 * adds a colorchooser with listener
	 * 
	 * @param caption
	 *            caption of the colorchooser
	 * @param color
	 *            default color of the colorchooser
	 * @param id
	 *            id of the colorchooser
	 * @param listener
	 *            listener to be added to the listener list of the dialog
	 */
	protected void addColorchooser(String caption, Color color, String id,
			ChangeListener listener) {
		JLabel jLabel = new JLabel(caption);
		DialogColorbutton jButton = new DialogColorbutton();

		// The listener is attached before the initial color is set below.
		if (listener != null) {
			jButton.addChangeListener(listener);
		}
		jButton.set(color, true);
		this.currentLayout.insets = this.labelInset;
		this.currentPanel.add(jLabel, this.currentLayout);
		this.currentLayout.gridx = this.currentLayout.gridx + 1;
		this.currentLayout.weightx = 1;
		this.currentLayout.insets = this.compInset;
		this.currentLayout.fill = GridBagConstraints.HORIZONTAL;
		this.currentPanel.add(jButton.getComponent(), this.currentLayout);
		this.currentLayout.gridx = this.currentLayout.gridx - 1;
		this.currentLayout.gridy = this.currentLayout.gridy + 1;
		this.currentLayout.weightx = 0;
		this.currentLayout.fill = GridBagConstraints.NONE;
		if (null != id) {
			this.components.put(id, jButton);
		}
	}

	/**
	 * adds a combobox without listener
	 * 
	 * @param caption
	 *            caption of the combobox
	 * @param items
	 *            items of the combobox
	 * @param id
	 *            is of the combobox
	 * @return the combobox itself
	 */
	protected JComboBox addCombobox(String caption, String[] items, String id) {
		return addCombobox(caption, items, id, null);

	}

	/**
	 * adds a combobox with listener
	 * 
	 * @param caption
	 *            caption of the combobox
	 * @param items
	 *            items of the combobox
	 * @param id
	 *            is of the combobox
	 * @param listener
	 *            listener to be added to the listener list of the dialog
	 * @return the combobox itself
	 */
	protected JComboBox addCombobox(String caption, String[] items, String id,
			ChangeListener listener) {
		final JLabel jLabel = new JLabel(caption);
		final DialogCombo dialogCombo = new DialogCombo(items);
		if (null != listener) {
			dialogCombo.addChangeListener(listener);
		}

		this.currentLayout.insets = this.labelInset;
		this.currentPanel.add(jLabel, this.currentLayout);
		this.currentLayout.gridx = this.currentLayout.gridx + 1;
		this.currentLayout.weightx = 1;
		this.currentLayout.insets = this.compInset;
		this.currentLayout.fill = GridBagConstraints.HORIZONTAL;
		this.currentPanel.add(dialogCombo.getComponent(), this.currentLayout);
		this.currentLayout.gridx = this.currentLayout.gridx - 1;
		this.currentLayout.gridy = this.currentLayout.gridy + 1;
		this.currentLayout.weightx = 0;
		this.currentLayout.fill = GridBagConstraints.NONE;
		if (null != id) {
			this.components.put(id, dialogCombo);
		}
		// Returned so callers can configure the combo box directly.
		return dialogCombo.getComponent();
	}

	/**
	 * adds a combobox with label and list cell renderer
	 * 
	 * @param caption
	 *            caption of the label
	 * @param items
	 *            items of the list
	 * @param renderer
	 *            cell renderer of the list
	 * @param id
	 *            id of the combobox
	 */
	protected void addCombobox(String caption, Object[] items,
			ListCellRenderer renderer, String id) {
		addCombobox(caption, items, renderer, id, null);

	}

	/**
	 * adds a combobox with label, renderer and listener
	 * 
	 * @param caption
	 *            caption of the label
	 * @param items
	 *            items of the dialog
	 * @param renderer
	 *            renderer of the combobox
	 * @param id
	 *            id of the combobox
	 * @param listener
	 *            listener to be added to the dialogs listeners list
	 */
	protected void addCombobox(String caption, Object[] items,
			ListCellRenderer renderer, String id, ChangeListener listener) {
		JLabel jLabel = new JLabel(caption);
		jLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		final DialogCombo dialogCombo = new DialogCombo(items);
		dialogCombo.setRenderer(renderer);
		if (null != listener) {
			dialogCombo.addChangeListener(listener);
		}
		this.currentLayout.insets = this.labelInset;
		this.currentPanel.add(jLabel, this.currentLayout);
		this.currentLayout.gridx = this.currentLayout.gridx + 1;
		this.currentLayout.weightx = 1;
		this.currentLayout.insets = this.compInset;
		this.currentLayout.fill = GridBagConstraints.HORIZONTAL;
		this.currentPanel.add(dialogCombo.getComponent(), this.currentLayout);
		this.currentLayout.gridx = this.currentLayout.gridx - 1;
		this.currentLayout.gridy = this.currentLayout.gridy + 1;
		this.currentLayout.weightx = 0;
		this.currentLayout.fill = GridBagConstraints.NONE;
		if (null != id) {
			this.components.put(id, dialogCombo);
		}
	}

	/**
	 * Adds a slider without listener
	 * 
	 * @param caption
	 *            caption of the slider
	 * @param min
	 *            min value of the slider
	 * @param max
	 *            max value of the slider
	 * @param def
	 *            default of the the slider
	 * @param id
	 *            id of the slider
	 */
	protected void addSlider(String caption, int min, int max, int def,
			String id) {
		addSlider(caption, min, max, def, id, null);
	}

	/**
	 * adds a slider with listener
	 * 
	 * @param caption
	 *            caption of the slider
	 * @param min
	 *            min value of the slider
	 * @param max
	 *            max value of the slider
	 * @param def
	 *            default of the the slider
	 * @param id
	 *            id of the slider
	 * @param listener
	 *            listener to be added to the listener list of the dialog
	 */
	protected void addSlider(String caption, int min, int max, int def,
			String id, ChangeListener listener) {
		JLabel jLabel = new JLabel(caption);
		final DialogSlider dialogSlider = new DialogSlider(min, max, def);
		if (null != listener) {
			dialogSlider.addChangeListener(listener);
		}
		this.currentLayout.insets = this.labelInset;
		this.currentPanel.add(jLabel, this.currentLayout);
		this.currentLayout.gridx = this.currentLayout.gridx + 1;
		this.currentLayout.weightx = 1;
		this.currentLayout.insets = this.compInset;
		this.currentLayout.fill = GridBagConstraints.HORIZONTAL;
		this.currentPanel.add(dialogSlider.getComponent(), this.currentLayout);
		this.currentLayout.gridx = this.currentLayout.gridx - 1;
		this.currentLayout.gridy = this.currentLayout.gridy + 1;
		this.currentLayout.weightx = 0;
		this.currentLayout.fill = GridBagConstraints.NONE;
		if (null != id) {
			this.components.put(id, dialogSlider);
		}
	}

	/**
	 * Creates Double Slider without listener
	 * 
	 * @param caption
	 * @param min
	 * @param max
	 * @param def
	 * @param step
	 * @param id
	 */
	protected void addDoubleSlider(String caption, double min, double max,
			double def, double step, String id) {
		addDoubleSlider(caption, min, max, def, step, id, null);
	}

	/**
	 * Creates a double slider with listener
	 * 
	 * @param caption
	 * @param min
	 * @param max
	 * @param def
	 * @param step
	 * @param id
	 * @param listener
	 */
	protected void addDoubleSlider(String caption, double min, double max,
			double def, double step, String id, ChangeListener listener) {
		JLabel jLabel = new JLabel(caption);
		final DialogDoubleSlider dialogSlider = new DialogDoubleSlider(min,
				max, def);
		if (null != listener) {
			dialogSlider.addChangeListener(listener);
		}
		this.currentLayout.insets = this.labelInset;
		this.currentPanel.add(jLabel, this.currentLayout);
		this.currentLayout.gridx = this.currentLayout.gridx + 1;
		this.currentLayout.weightx = 1;
		this.currentLayout.insets = this.compInset;
		this.currentLayout.fill = GridBagConstraints.HORIZONTAL;
		this.currentPanel.add(dialogSlider.getComponent(), this.currentLayout);
		this.currentLayout.gridx = this.currentLayout.gridx - 1;
		this.currentLayout.gridy = this.currentLayout.gridy + 1;
		this.currentLayout.weightx = 0;
		this.currentLayout.fill = GridBagConstraints.NONE;
		if (null != id) {
			this.components.put(id, dialogSlider);
		}

	}

	/**
	 * Creates a radiobutton control witout listener
	 * 
	 * @param id
	 *            name der Radio Kontrolle
	 * @param strucures
	 *            RadioItems besteht aus Namen und Actionlistener
	 */
	protected void addRadiobuttonControl(String id, RadioItems... strucures) {
		addRadiobuttonControl(id, null, strucures);
	}

	/**
	 * Creates a radiobutton control with listener
	 * 
	 * @param id
	 * @param listener
	 * @param strucures
	 */
	protected void addRadiobuttonControl(String id, ChangeListener listener,
			RadioItems... strucures) {
		final DialogRadioButton radioHandler = new DialogRadioButton();
		// The buttons go in the control column without a label. gridy is advanced before each
		// button, so starting from row 2, three items occupy rows 3 to 5 and the next row is 6.
		// With no items, only one row is skipped.
		this.currentLayout.gridx = this.currentLayout.gridx + 1;
		this.currentLayout.weightx = 1;
		this.currentLayout.insets = this.compInset;
		this.currentLayout.fill = GridBagConstraints.HORIZONTAL;
		for (int i = 0; i < strucures.length; i++) {
			radioHandler.add(strucures[i].getName(), strucures[i].getAl());

			this.currentLayout.gridy = this.currentLayout.gridy + 1;
			this.currentPanel.add(radioHandler.getComponent(i),
					this.currentLayout);
		}

		if (listener != null) {
			radioHandler.addChangeListener(listener);
		}
		this.currentLayout.gridx = this.currentLayout.gridx - 1;
		this.currentLayout.gridy = this.currentLayout.gridy + 1;
		this.currentLayout.weightx = 0;
		this.currentLayout.fill = GridBagConstraints.NONE;
		// Always registered under id, even when id is null.
		this.components.put(id, radioHandler);

	}

	/**
	 * adds a read-only, line-wrapping text area
	 * 
	 * @param label
	 *            text of the area
	 */
	protected void addTextCtrl(String label) {
		// Spans three columns with 35 extra pixels of height, and gridy is left unchanged. A fresh
		// Insets object is used, so setVSpace does not affect this area.
		final JTextArea textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.setText(label);
		textArea.setLineWrap(true);
		JScrollPane scrollPane = new JScrollPane(textArea);
		this.currentLayout.ipady = 35;
		this.currentLayout.gridwidth = 3;
		this.currentLayout.fill = GridBagConstraints.BOTH;
		this.currentLayout.insets = new Insets(5, 5, 5, 5);
		this.currentPanel.add(scrollPane, this.currentLayout);
		this.currentLayout.gridwidth = 1;
		this.currentLayout.ipady = 0;
		this.currentLayout.fill = GridBagConstraints.NONE;
	}

	/**
	 * For all accessors below: an id missing from the map makes get return null, which leads to a
	 * NullPointerException. An entry of the wrong type throws ClassCastException.
	 */
	protected void setUnused(String id, boolean visible) {
		((DialogComponent) this.components.get(id)).setUnused(visible);
	}

	protected boolean isUnused(String id) {
		return ((DialogComponent) this.components.get(id)).isUnused();
	}

	protected void setValue(String id, Object val) {
		((DialogComponent) this.components.get(id)).set(val);
	}

	protected void setValueDef(String id, Object val) {
		((DialogComponent) this.components.get(id)).set(val, true);
	}

	protected void setDefault(String id) {
		((DialogComponent) this.components.get(id)).setDefault();
	}

	public void enableItem(String id, boolean enable) {
		((DialogComponent) this.components.get(id)).enable(enable);
	}

	protected JComponent getComponent(String id) {
		return ((DialogComponent) this.components.get(id)).getComponent();
	}

	protected Object getValue(String id) {
		return ((DialogComponent) this.components.get(id)).get();
	}

	/**
	 * Valid only for ids registered through addCombobox.
	 */
	protected Integer getValuePos(String id) {
		return ((DialogCombo) this.components.get(id)).getSelection();
	}

	protected void setValuePos(String id, int pos) {
		((DialogCombo) this.components.get(id)).setSel(pos, false);
	}

	protected void setValuePosDef(String id, int pos) {
		((DialogCombo) this.components.get(id)).setSel(pos, true);
	}

	/**
	 * Returns the live map, so changes made by callers affect lookups here.
	 */
	protected HashMap getDialogComponents() {
		return this.components;
	}

	/**
	 * Iterates a HashMap, so components are visited in no particular order.
	 */
	protected void setAllToDefault() {
		Iterator iter = this.components.keySet().iterator();
		while (iter.hasNext()) {
			((DialogComponent) this.components.get(iter.next())).setDefault();

		}
	}

	protected void resetComponents() {
		Iterator iter = this.components.keySet().iterator();
		while (iter.hasNext()) {
			((DialogComponent) this.components.get(iter.next())).reset();
		}
	}
}
