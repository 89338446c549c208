package de.caldenia.gui.tabs;

import de.caldenia.base.Mediator;
import de.caldenia.collections.NetworkSet;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;

/**
 * Listener plumbing and the default enabled/visible/tool tip handling of option items.
 * Subclasses wire their widgets to {@link #editingStoppedListener} (a completed change) and
 * {@link #valueChangedListener} (text being typed), or call
 * {@link #fireListenersValueChanged(boolean)} themselves.
 * 
 * @param <T>
 *          the type of the value
 */
public abstract class AbstractCaldeniaOptionItem<T> implements CaldeniaOptionItem<T> {

	private final List<ValueChangeListener> valueChangeListeners = new ArrayList<ValueChangeListener>();

	/** set by the card this item is added to; may stay null. */
	protected Mediator mediator;

	/** the card this item is added to, null while it is not added to one. */
	AbstractAlgorithmCard tabComponent;

	/** the label the card shows beside the component, if any. */
	JComponent label;

	private boolean enabled = true;

	private boolean visible = true;

	private OptionCellEditor cellEditor;

	/**
	 * Forwards changes of inner items (as value change or action events) to the listeners of
	 * this item.
	 */
	protected final ValueChangeProxy valueChangedProxy = new ValueChangeProxy();

	/** a completed change, e.g. enter in a text field or a choice in a combo box. */
	protected final ActionListener editingStoppedListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			fireListenersValueChanged(false);
			if (cellEditor != null && cellEditor.editing) {
				cellEditor.stopCellEditing();
			}
		}
	};

	/** a change that is still in progress, e.g. typing in a text field. */
	protected final DocumentListener valueChangedListener = new DocumentListener() {
		public void insertUpdate(DocumentEvent e) {
			fireListenersValueChanged(true);
		}

		public void removeUpdate(DocumentEvent e) {
			fireListenersValueChanged(true);
		}

		public void changedUpdate(DocumentEvent e) {
			fireListenersValueChanged(true);
		}
	};

	public AbstractCaldeniaOptionItem() {
	}

	/**
	 * Tells all listeners that the value changed.
	 */
	public void fireListenersValueChanged(boolean adjusting) {
		for (ValueChangeListener l : new ArrayList<ValueChangeListener>(valueChangeListeners)) {
			l.valueChanged(adjusting);
		}
	}

	public void addValueChangeListener(ValueChangeListener l) {
		if (!valueChangeListeners.contains(l)) {
			valueChangeListeners.add(l);
		}
	}

	public void removeActionListener(ActionListener l) {
		valueChangeListeners.remove(l);
	}

	/**
	 * @return the card this item belongs to, or null
	 */
	protected AbstractAlgorithmCard getTabComponent() {
		return tabComponent;
	}

	/**
	 * Tells the owning card that its apply button may have to be enabled or disabled.
	 */
	protected void runnabilityStatusChanged(boolean adjusting) {
		if (tabComponent != null) {
			tabComponent.runnabilityStatusChanged(adjusting);
		}
	}

	/**
	 * By default an item has a value if getValue is not null.
	 */
	public boolean hasValue(boolean validate) {
		return getValue() != null;
	}

	public boolean isActive() {
		return enabled && visible;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		setEnabled(getComponent(), enabled);
		if (label != null) {
			label.setEnabled(enabled);
		}
	}

	private static void setEnabled(Component c, boolean enabled) {
		if (c == null) {
			return;
		}
		c.setEnabled(enabled);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				setEnabled(child, enabled);
			}
		}
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		if (getComponent() != null) {
			getComponent().setVisible(visible);
		}
		if (label != null) {
			label.setVisible(visible);
		}
	}

	public void setToolTip(String text) {
		setToolTip(getComponent(), text);
		if (label != null) {
			label.setToolTipText(text);
		}
	}

	private static void setToolTip(Component c, String text) {
		if (c instanceof JComponent) {
			((JComponent) c).setToolTipText(text);
			for (Component child : ((JComponent) c).getComponents()) {
				setToolTip(child, text);
			}
		}
	}

	/**
	 * Items that do not depend on the networks ignore the set.
	 */
	public void setActiveNetworkSet(NetworkSet networkSet) {
	}

	public TableCellEditor getCellEditor() {
		if (cellEditor == null) {
			cellEditor = new OptionCellEditor();
		}
		return cellEditor;
	}

	/**
	 * Edits table cells with the component of this item.
	 */
	private final class OptionCellEditor extends AbstractCellEditor implements TableCellEditor {
		private static final long serialVersionUID = 1L;

		boolean editing;

		public Object getCellEditorValue() {
			return getValue();
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
				int row, int column) {
			if (value != null) {
				setValue(value);
			}
			editing = true;
			return getComponent();
		}

		@Override
		public boolean stopCellEditing() {
			editing = false;
			return super.stopCellEditing();
		}

		@Override
		public void cancelCellEditing() {
			editing = false;
			super.cancelCellEditing();
		}
	}

	/**
	 * Passes value changes and actions of inner items on to the listeners of this item.
	 */
	protected final class ValueChangeProxy implements ValueChangeListener, ActionListener {
		public void valueChanged(boolean adjusting) {
			fireListenersValueChanged(adjusting);
		}

		public void actionPerformed(ActionEvent e) {
			fireListenersValueChanged(false);
		}
	}
}
