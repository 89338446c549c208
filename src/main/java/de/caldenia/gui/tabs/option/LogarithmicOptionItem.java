package de.caldenia.gui.tabs.option;

import de.caldenia.gui.tabs.option.xml.NumberDeSerializer;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.ParseException;
import java.util.Locale;

/**
 * Caldenia option item for logarithms with exponential output, e.g. values given
 * on a logarithmic scale like the decibel scale.
 * 
 */
public class LogarithmicOptionItem extends NumericOptionItem {

	public static final int MAX_DIGITS = 5;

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
	 * @param smallstep
	 *            the small step width.
	 * @param step
	 *            the large step width.
	 */
	public LogarithmicOptionItem(final double preferenceValue, final double minimum, final double maximum,
			final double hardMin, final double hardMax, final double smallstep, final double step) {
		// The stored number is the exponent; the format shows and parses 10 raised to it.
		super(preferenceValue, minimum, maximum, hardMin, hardMax, smallstep, step, new LogarithmicFormat(minimum));
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public Double getValue() {
		return Double.valueOf(getNumber().doubleValue());
	}

	/**
	 * Maps a double value to 10 to the power of the value and returns it.
	 * 
	 * @param value
	 *            the values.
	 * @return the real value.
	 */
	public static double pow10(final double value) {
		return Math.pow(10, value);
	}

	/**
	 * @param value
	 *            the value.
	 * @return the logarithm of the value at base 10
	 */
	public static double log10(final double value) {
		return Math.log10(value);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public CaldeniaOptionItemDeSerializer getDeSerializer() {
		return NumberDeSerializer.DOUBLE;
	}

	/**
	 * Shows and parses values as 10 to the power of the stored exponent.
	 */
	private static final class LogarithmicFormat extends DecimalFormat {

		LogarithmicFormat(final double minimum) {
			super("0.#", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
			// For example, minimum -3 allows 3 fraction digits, so 10^-3 shows as 0.001. The cap
			// is MAX_DIGITS. A minimum of 0 or more gives at most 0 digits, since negative counts
			// act as 0.
			int digits = (int) Math.ceil(-minimum);
			if (digits > LogarithmicOptionItem.MAX_DIGITS) {
				digits = LogarithmicOptionItem.MAX_DIGITS;
			}
			setMaximumFractionDigits(digits);
		}

		@Override
		public Number parse(final String source) throws ParseException {
			final double parsed = super.parse(source).doubleValue();
			// Zero is rejected because its base-10 logarithm is negative infinity.
			if (parsed == 0) {
				throw new ParseException("value cannot be zero", 0);
			}
			// For example, typing 100 stores 2.
			return LogarithmicOptionItem.log10(parsed);
		}

		@Override
		public Object parseObject(final String source) throws ParseException {
			// Routed through parse so that text from editors is also turned into an exponent.
			return parse(source);
		}

		@Override
		public StringBuffer format(final double number, final StringBuffer toAppendTo, final FieldPosition pos) {
			return super.format(LogarithmicOptionItem.pow10(number), toAppendTo, pos);
		}

		@Override
		public StringBuffer format(final long number, final StringBuffer toAppendTo, final FieldPosition pos) {
			// Sends long values through the double overload, so they are also raised to the power
			// of 10.
			return format((double) number, toAppendTo, pos);
		}
	}

}
