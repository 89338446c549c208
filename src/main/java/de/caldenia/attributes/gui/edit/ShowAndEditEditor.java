/*
 * Edits one table cell holding a DisplayableAttributeValue by choosing an option-item editor from
 * the value's attribute type and returning that editor's own cell component. Types with no
 * matching editor fall back to a plain text field. A shared listener forwards every change to the
 * caller's listener. It also ends editing on changes that are not marked as finished user
 * interaction, except while getCellEditorValue is reading the editor. When enabled, an NA button
 * sits next to the editor, and list types offer the same choice from their popup; either one sets
 * isNA so the committed value becomes null.
 */
package de.caldenia.attributes.gui.edit;

import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.Helper4Attributes;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AbstractCaldeniaOptionItem;
import de.caldenia.gui.tabs.ValueChangeListener;
import de.caldenia.gui.tabs.CaldeniaOptionItem;
import de.caldenia.gui.tabs.option.DoubleOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.IntegerOptionItem;
import de.caldenia.gui.tabs.option.ListOptionItem;
import de.caldenia.gui.tabs.option.TextOptionItem;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;
import de.caldenia.selection.gui.DisplayableAttributeValue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellEditor;

public class ShowAndEditEditor extends AbstractCellEditor implements
		TableCellEditor {
	/**
	 * Used both as the NA button's tooltip and as the label of the popup button in list editors.
	 */
	private static final String SET_TO_DEFAULT = "set to default value";

	private final ListEditButton textListEditor;
	private final ListEditButton integerListEditor;
	private final ListEditButton decimalListEditor;

	private final TextOptionItem textEditor = new TextOptionItem(true);
	private final DoubleOptionItem decimalEditor = new DoubleOptionItem(0.0, 1.0);
	private final IntegerOptionItem integerEditor = new IntegerOptionItem(0);
	private final DropdownOptionItem booleanEditor = new DropdownOptionItem(
			new Boolean[] { Boolean.TRUE, Boolean.FALSE });

	private CaldeniaOptionItem editor;
	private final JTextField field = new JTextField();
	private final JPanel panel = new JPanel(new GridBagLayout());

	private final JButton setDefault = new JButton("NA");
	/**
	 * Read on every editor request and on every popup opening, so a change takes effect the next
	 * time a cell is edited.
	 */
	boolean enableSetDefaultCheckbox;

	/**
	 * Cleared at the start of each getTableCellEditorComponent call; set by the NA button or the
	 * popup's set-default button.
	 */
	protected boolean isNA;

	public ShowAndEditEditor(final ValueChangeListener listener) {
		field.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopCellEditing();
			}
		});
		setDefault.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				isNA = true;
				stopCellEditing();
			}
		});
		setDefault.setToolTipText(SET_TO_DEFAULT);
		textListEditor = new ListEditButton() {
			protected TextOptionItem createOptionItem() {
				return new TextOptionItem();
			}
		};
		integerListEditor = new ListEditButton() {
			@Override
			protected IntegerOptionItem createOptionItem() {
				return new IntegerOptionItem(0);
			}
		};
		decimalListEditor = new ListEditButton() {
			@Override
			protected DoubleOptionItem createOptionItem() {
				return new DoubleOptionItem(0.0, 1.0);
			}
		};

		// stopCellEditing notifies the table, which then reads getCellEditorValue. A change fired
		// during that read would stop editing again while the first stop is still running, so
		// valueQueried suppresses it.
		ValueChangeListener l = new ValueChangeListener() {
			public void valueChanged(boolean userInteractionDone) {
				if (listener != null) {
					listener.valueChanged(userInteractionDone);
				}
				if (!userInteractionDone && !valueQueried) {
					stopCellEditing();
				}
			}
		};
		textListEditor.addValueChangeListener(l);
		integerListEditor.addValueChangeListener(l);
		decimalListEditor.addValueChangeListener(l);
		textEditor.addValueChangeListener(l);
		integerEditor.addValueChangeListener(l);
		decimalEditor.addValueChangeListener(l);
		booleanEditor.addValueChangeListener(l);
	}

	public void setEnableSetDefaultCheckbox(boolean enable) {
		this.enableSetDefaultCheckbox = enable;
	}

	/**
	 * Checked in order: NA gives null, no typed editor gives the raw text of the fallback field,
	 * and otherwise the typed editor's value is returned.
	 */
	public Object getCellEditorValue() {
		if (isNA) {
			return null;
		} else {
			if (editor == null) {
				return field.getText();
			} else {
				try {
					valueQueried = true;
					return editor.getValue();
				} finally {
					valueQueried = false;
				}
			}
		}
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// List types set this to false because their popup carries its own set-default button, so
		// the NA button would duplicate it.
		boolean isDefaultAllowed = true;
		isNA = false;

		// The value must be a DisplayableAttributeValue; any other object makes this cast throw.
		DisplayableAttributeValue dav = (DisplayableAttributeValue) value;
		AttributeType type = dav.getType();
		switch (type) {
		case Binary:
			isDefaultAllowed = true;
			editor = booleanEditor;
			break;
		case Decimal:
			isDefaultAllowed = true;
			editor = decimalEditor;
			break;
		case Integer:
			isDefaultAllowed = true;
			editor = integerEditor;
			break;
		case Text:
			isDefaultAllowed = true;
			editor = textEditor;
			break;
		case TextList:
			isDefaultAllowed = false;
			editor = textListEditor;
			break;
		case IntegerList:
			isDefaultAllowed = false;
			editor = integerListEditor;
			break;
		case DecimalList:
			isDefaultAllowed = false;
			editor = decimalListEditor;
			break;
		// An attribute type not listed above is edited as text in the fallback field, showing
		// convertToString of the current value.
		default:
			isDefaultAllowed = true;
			editor = null;
		}

		Component component;
		if (editor == null) {
			field.setText(Helper4Attributes.convertToString(dav.getValue()));
			component = field;
		} else {
			// A cell still on its default is seeded with the default value, so the editor shows
			// what the cell actually displays.
			Object v = dav.isDefault() ? dav.getDefault() : dav.getValue();
			component = editor.getCellEditor()
					.getTableCellEditorComponent(
							table,
							v,
							isSelected, row, column);
		}
		if (isDefaultAllowed && enableSetDefaultCheckbox) {
			// The panel is reused across calls, so the previous cell's component has to be removed
			// before the new one is added.
			panel.removeAll();
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;
			gbc.gridy = 0;
			gbc.weightx = 1;
			panel.add(component, gbc);
			gbc.weightx = 0;
			panel.add(setDefault);
			component = panel;
		}
		return component;
	}

	/**
	 * Gives the preferred height of the text editor's component, which a table can use as its row
	 * height.
	 */
	public int getHeight() {
		return textEditor.getComponent().getPreferredSize().height;
	}

	// set while the editor value is read, so that change events fired meanwhile do not stop editing
	boolean valueQueried = false;

	/**
	 * Shows a list attribute as a button whose text is the list's string form; clicking it opens a
	 * popup holding a ListOptionItem. Its element editors come from the subclass's
	 * createOptionItem. Hiding the popup for any reason stops the outer cell editing, so closing
	 * the popup commits the list.
	 */
	abstract class ListEditButton extends AbstractCaldeniaOptionItem {

		private static final int COMPONENT_SPACING = 5;
		JButton button = new JButton();
		private ListOptionItem list;

		public ListEditButton() {
			super();
			button.setHorizontalAlignment(JButton.LEADING);

			final JPopupMenu menu = new JPopupMenu();
			menu.setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;
			gbc.gridy = 0;
			gbc.gridx = 0;
			gbc.weightx = 1;
			gbc.insets = new Insets(COMPONENT_SPACING, COMPONENT_SPACING,
					COMPONENT_SPACING, COMPONENT_SPACING);
			// The list spans all three columns of row 0; row 1 holds the close button at the right
			// (column 2) and set-default at the left (column 0).
			gbc.gridwidth = 3;
			list = new ListOptionItem(true) {
				@Override
				protected CaldeniaOptionItem createOptionItem() {
					return ListEditButton.this.createOptionItem();
				}
			};
			list.setPreferredScrollableViewportSize(new Dimension(400, 200));
			menu.add(list.getComponent(), gbc);
			gbc.gridwidth = 1;

			gbc.gridy++;
			gbc.gridx = 2;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.EAST;
			JButton close = new JButton("close");
			menu.add(close, gbc);
			close.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					menu.setVisible(false);
				}
			});

			// Always built; it is shown only if set-default mode is enabled when the popup opens.
			final JButton setDefault = new JButton(SET_TO_DEFAULT);
			{
				gbc.anchor = GridBagConstraints.WEST;
				gbc.gridx = 0;
				setDefault.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						ShowAndEditEditor.this.isNA = true;
						menu.setVisible(false);
					}
				});
				menu.add(setDefault, gbc);
			}


			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Visibility is reapplied on every opening because the enable flag can change
					// after the popup is built.
					setDefault.setVisible(ShowAndEditEditor.this.enableSetDefaultCheckbox);
					menu.show(button, 0, button.getHeight());
				}
			});

			list.addValueChangeListener(new ValueChangeListener() {
				public void valueChanged(boolean userInteractionDone) {
					updateDisplayedValue();
				}
			});
			menu.addPopupMenuListener(new PopupMenuListener() {
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				}

				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					// Runs for the close button, for set-default and for clicks outside the popup
					// alike.
					ShowAndEditEditor.this.stopCellEditing();
				}

				public void popupMenuCanceled(PopupMenuEvent e) {
				}
			});
		}

		public List getValue() {
			return list.getValue();
		}

		protected void updateDisplayedValue() {
			button.setText(Helper4Attributes.convertToString(list.getValue()));
		}

		protected abstract CaldeniaOptionItem createOptionItem();

		public JComponent getComponent() {
			return button;
		}

		public void setActiveNetworkSet(NetworkSet set) {
			list.setActiveNetworkSet(set);
		}

		/**
		 * The button text is refreshed even when list.setValue returns false, so it always mirrors
		 * the list's current value.
		 */
		public boolean setValue(List o) {
			boolean result = list.setValue(o);
			updateDisplayedValue();
			return result;
		}

		public CaldeniaOptionItemDeSerializer getDeSerializer() {
			return list.getDeSerializer();
		}

		/**
		 * The value must be a List or null; any other type makes the cast throw.
		 */
		public boolean setValue(Object o) {
			return setValue((List) o);
		}
	}
}
