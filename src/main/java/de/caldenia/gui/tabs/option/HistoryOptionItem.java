/*
 * Shows an editable combo box whose drop-down entries come from a HistoryManager, a bounded
 * most-recent-first list of strings that several items can share. Each item wraps the manager in
 * its own WrapperComboBoxModel, so the entries are shared but the selected text belongs to this
 * item alone. The typed or chosen text is the value, and addCurrentValueToHistory moves it to the
 * front of the shared list. Every edit in the text editor calls textChanged, which does nothing
 * here but can be overridden.
 */
package de.caldenia.gui.tabs.option;

import de.caldenia.analysis.gui.tab.SimpleComboBoxModel;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AbstractCaldeniaOptionItem;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;

import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataListener;
import javax.swing.text.JTextComponent;

/**
 * Caldenia option item for one-line text input with history.
 * 
 */
public class HistoryOptionItem extends AbstractCaldeniaOptionItem {

	protected final JComboBox comboBox;

	private final HistoryManager history;

	/**
	 * @param history
	 *            the history manager.
	 */
	public HistoryOptionItem(final HistoryManager history) {
		this.history = history;
		// A new wrapper for each item keeps the selection per item, while the listeners and
		// elements are delegated to the shared history.
		comboBox = new JComboBox(new WrapperComboBoxModel(history));
		comboBox.setEditable(true);
		comboBox.addActionListener(editingStoppedListener);

		final Component editorComp = comboBox.getEditor().getEditorComponent();
		// The document listener is attached only when the editor is a JTextField; with any other
		// editor textChanged is never called.
		if (editorComp instanceof JTextField) {
			final JTextField field = (JTextField) editorComp;
			field.getDocument().addDocumentListener(new DocumentListener() {

				@Override
				public void removeUpdate(final DocumentEvent e) {
					textChanged(field);

				}

				@Override
				public void insertUpdate(final DocumentEvent e) {
					textChanged(field);
				}

				@Override
				public void changedUpdate(final DocumentEvent e) {
					textChanged(field);
				}
			});
		}
	}

	/**
	 * Called on every insert, removal or attribute change of the editor text; the body is empty,
	 * so overriding it is the only way to react to typing.
	 */
	protected void textChanged(final JTextComponent field) {
		
	}
	
	/**
	 * @inheritDoc
	 */
	@Override
	public JComponent getComponent() {
		return comboBox;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public String getValue() {
		return (String) comboBox.getSelectedItem();
	}

	public boolean setValue(final String inputvalue) {
		comboBox.setSelectedItem(inputvalue);
		return true;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public boolean hasValue(final boolean validate) {
		// An empty string counts as no value, even if the superclass check passes.
		return super.hasValue(validate) && !getValue().isEmpty();
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void setActiveNetworkSet(final NetworkSet networkSet) {

	}

	/**
	 * Adds the current value to the front of the history.
	 */
	public void addCurrentValueToHistory() {
		history.addItem(getValue());
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public CaldeniaOptionItemDeSerializer getDeSerializer() {
		return CaldeniaOptionItemDeSerializer.TEXT;
	}

	@Override
	public boolean setValue(Object o) {
		return setValue((String) o);
	}

	/**
	 * Manages a history of the most recently used items, e.g. a history can be
	 * set to manage the 5 last items.
	 * 
	 */
	public static class HistoryManager extends SimpleComboBoxModel {

		private final int histSize;

		/**
		 * Creates a new instance of the history manager.
		 * 
		 * @param size
		 *            number of remembered items
		 */
		public HistoryManager(final int size) {
			this.histSize = size;

		}

		/**
		 * The item is removed first, so a repeated entry moves to the front instead of appearing
		 * twice; with size 3 and [a, b, c], adding b gives [b, a, c], and then adding d gives [d,
		 * b, a, c], trimmed to [d, b, a].
		 */
		final void addItem(final String item) {
			items.remove(item);
			items.add(0, item);
			if (items.size() > histSize) {
				items.remove(items.size() - 1);
			}
			fireContentsChanged();
		}

		@Override
		protected void fireContentsChanged() {
			super.fireContentsChanged();
		}
	}

	class WrapperComboBoxModel implements ComboBoxModel {

		private final HistoryManager history;
		private Object selectedItem;

		public WrapperComboBoxModel(final HistoryManager history) {
			this.history = history;
		}

		@Override
		public void addListDataListener(final ListDataListener l) {
			history.addListDataListener(l);
		}

		@Override
		public Object getElementAt(final int index) {
			return history.getElementAt(index);
		}

		@Override
		public int getSize() {
			return history.getSize();
		}

		@Override
		public void removeListDataListener(final ListDataListener l) {
			history.removeListDataListener(l);
		}

		@Override
		public Object getSelectedItem() {
			return selectedItem;
		}

		@Override
		public void setSelectedItem(final Object anItem) {

			// Firing a contents change on the shared history makes the combo boxes listening to it
			// refresh their displayed selection.
			this.selectedItem = anItem;
			history.fireContentsChanged();
		}

	}

}
