package de.caldenia.gui.tabs.option;

import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;
import de.caldenia.gui.tabs.option.xml.NumberDeSerializer;

/**
 * Option item for an angle in degrees.
 */
public class DegreeOptionItem extends NumericOptionItem {

	/**
	 * The range of the angle.
	 */
	public enum Mode {
		/** an angle between two directions, 0 to 180 degrees. */
		ANGLE(180);

		final int max;

		Mode(int max) {
			this.max = max;
		}
	}

	public DegreeOptionItem(int value, Mode mode) {
		super(value, 0, mode.max, 0, mode.max, 1, 15, createDecimalFormat("0"));
	}

	/**
	 * @return the angle in degrees
	 */
	@Override
	public Double getValue() {
		return Double.valueOf(getNumber().doubleValue());
	}

	@Override
	public CaldeniaOptionItemDeSerializer getDeSerializer() {
		return NumberDeSerializer.DOUBLE;
	}
}
