package de.caldenia.gui.tabs.option;

/**
 * 
 * Caldenia option item for lengths.
 * 
 */
public class LengthOptionItem extends MultipleLimitDoubleOptionItem {
	private static final int MAX_USEFUL_LENGTH = 1000;

	/**
	 * @param preferenceValue
	 *            the preference value.
	 * @param minimum
	 *            the minimal length.
	 */
	public LengthOptionItem(final double preferenceValue, final double minimum) {
		// Small step 10, large step 100. Integer.MAX_VALUE acts as "no upper limit" and 1000 as
		// the hard maximum.
		super(preferenceValue, minimum, Integer.MAX_VALUE, minimum, MAX_USEFUL_LENGTH, 10, 100);
	}

	/**
	 * @param preferenceValue
	 *            the preference value.
	 */
	public LengthOptionItem(final double preferenceValue) {
		this(preferenceValue, 0);
	}

}
