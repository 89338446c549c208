package de.caldenia.gui.tabs;

import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;

import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;

/**
 * One parameter of a card: its value, the component that edits it and the (de)serializer that
 * stores the value in scripts.
 * 
 * @param <T>
 *          the type of the value
 */
public interface CaldeniaOptionItem<T> {

	T getValue();

	/**
	 * @return false if the value could not be taken as it is
	 */
	boolean setValue(Object value);

	/**
	 * @param validate
	 *          whether the value is also checked for validity (e.g. existing file)
	 */
	boolean hasValue(boolean validate);

	JComponent getComponent();

	CaldeniaOptionItemDeSerializer getDeSerializer();

	void setActiveNetworkSet(NetworkSet networkSet);

	void addValueChangeListener(ValueChangeListener l);

	/**
	 * Removes l (e.g. a listener that is both an ActionListener and a ValueChangeListener) from
	 * the value change listeners.
	 */
	void removeActionListener(ActionListener l);

	/**
	 * An editor for table cells that edits the value of this item.
	 */
	TableCellEditor getCellEditor();

	/**
	 * Active items are enabled and visible; only they are read and stored by scripts.
	 */
	boolean isActive();

	void setEnabled(boolean enabled);

	void setVisible(boolean visible);

	void setToolTip(String text);
}
