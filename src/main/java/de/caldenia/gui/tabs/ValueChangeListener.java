package de.caldenia.gui.tabs;

/**
 * Callback for changes of the value of a {@link CaldeniaOptionItem}.
 */
public interface ValueChangeListener {

	/**
	 * Called after the value of an option item changed.
	 * 
	 * @param adjusting
	 *          true while the user is still changing the value (typing, dragging a slider), false
	 *          when the change is complete
	 */
	void valueChanged(boolean adjusting);
}
