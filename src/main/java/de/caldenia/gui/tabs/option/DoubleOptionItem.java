package de.caldenia.gui.tabs.option;

import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;
import de.caldenia.gui.tabs.option.xml.NumberDeSerializer;

/**
 * Option item for a decimal number, with a slider if the limits are finite.
 */
public class DoubleOptionItem extends NumericOptionItem {

	/**
	 * Without limits (no slider).
	 */
	public DoubleOptionItem(double value, double stepSize) {
		this(value, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, stepSize);
	}

	public DoubleOptionItem(double value, double min, double max, double stepSize) {
		this(value, min, max, stepSize, tickSpacing(min, max, stepSize));
	}

	/**
	 * @param minorTickSpacing
	 *          distance of the minor ticks of the slider
	 */
	public DoubleOptionItem(double value, double min, double max, double stepSize,
			double minorTickSpacing) {
		super(value, min, max, min, max, stepSize, minorTickSpacing, createDecimalFormat("0.####"));
	}

	private static double tickSpacing(double min, double max, double stepSize) {
		if (Double.isInfinite(min) || Double.isInfinite(max)) {
			return stepSize;
		}
		return Math.max(stepSize, (max - min) / 10);
	}

	@Override
	public Double getValue() {
		return Double.valueOf(getNumber().doubleValue());
	}

	public boolean setValue(double value) {
		return setValue(Double.valueOf(value));
	}

	@Override
	public CaldeniaOptionItemDeSerializer getDeSerializer() {
		return NumberDeSerializer.DOUBLE;
	}
}
