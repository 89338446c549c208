package de.caldenia.gui.tabs;

/**
 * Implemented by objects notified when a tab card reports a change.
 */
public interface TabChangeListener {
	/**
	 * The method to be implemented is called when the tab is changed.
	 * @param source the tab card the change is reported for
	 */
	void onChange(AbstractTabCard source);
}
