package de.caldenia.gui.tabs.option;

import de.caldenia.gui.tabs.AbstractCaldeniaOptionItem;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;
import de.caldenia.gui.tabs.option.xml.LimitedUniverseDeSerializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * A combo box that chooses one of the given items (e.g. the values of an enum).
 * 
 * @param <T>
 *          the type of the items
 */
public class DropdownOptionItem<T> extends AbstractCaldeniaOptionItem<T> {

	private final DefaultComboBoxModel model = new DefaultComboBoxModel();

	private final JComboBox comboBox = new JComboBox(model);

	public DropdownOptionItem() {
		comboBox.addActionListener(editingStoppedListener);
	}

	public DropdownOptionItem(T[] items) {
		this();
		setItems(Arrays.asList(items));
	}

	/**
	 * Replaces the items; the selection is kept if it is among the new items, otherwise the
	 * first item is selected.
	 */
	public void setItems(List items) {
		Object selected = model.getSelectedItem();
		model.removeAllElements();
		for (Object o : items) {
			model.addElement(o);
		}
		if (selected != null && model.getIndexOf(selected) >= 0) {
			model.setSelectedItem(selected);
		} else if (model.getSize() > 0) {
			model.setSelectedItem(model.getElementAt(0));
		}
		fireListenersValueChanged(false);
	}

	/**
	 * @return the current items
	 */
	public List getItems() {
		List result = new ArrayList();
		for (int i = 0; i < model.getSize(); i++) {
			result.add(model.getElementAt(i));
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getValue() {
		return (T) model.getSelectedItem();
	}

	/**
	 * @return false if value is not among the items (the selection stays)
	 */
	public boolean setValue(Object value) {
		if (model.getIndexOf(value) < 0) {
			return false;
		}
		comboBox.setSelectedItem(value);
		return true;
	}

	@Override
	public JComponent getComponent() {
		return comboBox;
	}

	/**
	 * Stores an item as its text; loading finds the item with that text.
	 */
	@Override
	public CaldeniaOptionItemDeSerializer getDeSerializer() {
		return new LimitedUniverseDeSerializer() {
			@Override
			protected Iterable getAllPossibleValues(String key) {
				return getItems();
			}
		};
	}
}
