package de.caldenia.gui.tabs.option;

/**
 * 
 * Special option item for iteration spinners. Uses the default value as large
 * step width and ten times this value as sensible maximum.
 */
public class IterationsOptionItem extends IntegerOptionItem {

	private static final int MAX_SENSIBLE_ITERATIONS_MULTIPLIER = 10;

	/**
	 * @param preferenceValue
	 *            the preference value.
	 */
	public IterationsOptionItem(final int preferenceValue) {
		// For example, preference 50 gives hardMax 500 and a large step of 50. Preferences above
		// Integer.MAX_VALUE / 10 overflow the product.
		super(preferenceValue, 1, Integer.MAX_VALUE, 1, preferenceValue * MAX_SENSIBLE_ITERATIONS_MULTIPLIER,
				preferenceValue);
	}

}
