package de.caldenia.gui.tabs.option;

import de.caldenia.gui.tabs.option.xml.NumberDeSerializer;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;
import de.caldenia.util.ConfigurationManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Caldenia option items values with 2 step widths and optionally with hard
 * limits.
 * 
 */
public class MultipleLimitDoubleOptionItem extends NumericOptionItem {

	/**
	 * @param preferenceValue
	 *            the preference value.
	 * @param minimum
	 *            the softer minimum for the numeric selection.
	 * @param maximum
	 *            the softer maximum for the numeric selection.
	 * @param hardMin
	 *            the hard minimum for the numeric selection.
	 * @param hardMax
	 *            the hard maximum for the numeric selection.
	 * @param smallstep
	 *            the small step width.
	 * @param step
	 *            the large step width.
	 * @param unit
	 *            the unit of the value.
	 */
	public MultipleLimitDoubleOptionItem(final double preferenceValue, final double minimum, final double maximum,
			final double hardMin, final double hardMax, final double smallstep, final double step, final String unit) {
		super(preferenceValue, minimum, maximum, hardMin, hardMax, smallstep, step, getNumberFormatWithUnit(unit));
	}

	private static NumberFormat getNumberFormatWithUnit(final String unit) {
		// The unit becomes the pattern suffix; for example, unit "px" formats 2.5 as "2.5px".
		// Characters that DecimalFormat treats as special would change the pattern rather than be
		// shown.
		final DecimalFormat decimalFormat = new DecimalFormat("0.#" + unit, DecimalFormatSymbols
				.getInstance(Locale.ENGLISH)) {

			@Override
			public Number parse(final String source) throws ParseException {
				final String text;
				// DecimalFormat only parses text that ends with the suffix. Appending the unit
				// lets users type "2.5" instead of "2.5px".
				if ((!source.endsWith(unit))) {
					text = source + unit;
				} else {
					text = source;
				}
				final Number parsed = super.parse(text);
				return parsed;
			}

			@Override
			public Object parseObject(final String source) throws ParseException {
				return parse(source);
			}
		};
		// The number of decimal places is read once, when the format is built, so later
		// configuration changes do not affect this item.
		decimalFormat.setMaximumFractionDigits(ConfigurationManager.getDecimalPlaces());
		return decimalFormat;

	}

	/**
	 * @param preferenceValue
	 *            the preference value.
	 * @param minimum
	 *            the softer minimum for the numeric selection.
	 * @param maximum
	 *            the softer maximum for the numeric selection.
	 * @param hardMin
	 *            the hard minimum for the numeric selection.
	 * @param hardMax
	 *            the hard maximum for the numeric selection.
	 * @param smallstep
	 *            the small step width.
	 * @param step
	 *            the large step width.
	 */
	public MultipleLimitDoubleOptionItem(final double preferenceValue, final double minimum, final double maximum,
			final double hardMin, final double hardMax, final double smallstep, final double step) {
		// Without a unit, the global number format from the configuration is used.
		super(preferenceValue, minimum, maximum, hardMin, hardMax, smallstep, step, ConfigurationManager.numberFormat);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public Double getValue() {
		return Double.valueOf(getNumber().doubleValue());
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public CaldeniaOptionItemDeSerializer getDeSerializer() {
		return NumberDeSerializer.DOUBLE;
	}

}
