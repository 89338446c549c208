package de.caldenia.gui.tabs.option;

import de.caldenia.gui.tabs.option.xml.NumberDeSerializer;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;

/**
 * Caldenia option item for integers. Defines minimum step width of 1 for integer
 * selection.
 * 
 */
public class IntegerOptionItem extends NumericOptionItem {

	/**
	 * @param preferenceValue
	 *            the preference value.
	 * @param minimum
	 *            the minimum for the numeric selection.
	 * @param maximum
	 *            the maximum for the numeric selection.
	 * @param hardMin
	 *            the hard minimum for the numeric selection.
	 * @param hardMax
	 *            the hard maximum for the numeric selection.
	 * @param step
	 *            the large step width.
	 */
	public IntegerOptionItem(final int preferenceValue, final int minimum, final int maximum, final int hardMin,
			final int hardMax, final int step) {
		// The small step is fixed at 1 and the "0" pattern shows no fraction digits.
		super(preferenceValue, minimum, maximum, hardMin, hardMax, 1, step, createDecimalFormat("0"));
	}

	/**
	 * @param minimum
	 *            the minimum for the numeric selection.
	 * @param maximum
	 *            the maximum for the numeric selection.
	 * @param step
	 *            the large step width.
	 * @param preferenceValue
	 *            the preference value.
	 */
	public IntegerOptionItem(final int preferenceValue, final int minimum, final int maximum, final int step) {
		// The soft and hard limits are the same here.
		this(preferenceValue, minimum, maximum, minimum, maximum, step);
	}

	/**
	 * @param minimum
	 *            the minimum for the numeric selection.
	 * @param maximum
	 *            the maximum for the numeric selection.
	 * @param preferenceValue
	 *            the preference value.
	 */
	public IntegerOptionItem(final int preferenceValue, final int minimum, final int maximum) {
		this(preferenceValue, minimum, maximum, 1);
	}

	/**
	 * @param preferenceValue
	 *            the preference value.
	 */
	public IntegerOptionItem(final int preferenceValue) {
		// The int extremes stand for "no limit"; isFinite reports such a range as unbounded.
		this(preferenceValue, Integer.MIN_VALUE, Integer.MAX_VALUE, 1);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	protected boolean isFinite(final double minimum, final double maximum) {
		// The range is finite only when neither end is an int extreme. For example, (0,
		// Integer.MAX_VALUE) counts as not finite.
		return (minimum != Integer.MIN_VALUE) && (maximum != Integer.MAX_VALUE);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public Integer getValue() {
		// Any fraction in the stored number is truncated toward zero.
		return Integer.valueOf(getNumber().intValue());
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public CaldeniaOptionItemDeSerializer getDeSerializer() {
		return NumberDeSerializer.INTEGER;
	}

}
