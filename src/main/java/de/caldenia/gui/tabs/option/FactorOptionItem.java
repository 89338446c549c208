package de.caldenia.gui.tabs.option;

import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;
import de.caldenia.gui.tabs.option.xml.NumberDeSerializer;

/**
 * Option item for a factor between 0 and 1 (e.g. a stability), chosen with a slider.
 */
public class FactorOptionItem extends NumericOptionItem {

	public FactorOptionItem(double value) {
		super(value, 0, 1, 0, 1, 0.01, 0.1, createDecimalFormat("0.##"));
	}

	@Override
	public Double getValue() {
		return Double.valueOf(getNumber().doubleValue());
	}

	@Override
	public CaldeniaOptionItemDeSerializer getDeSerializer() {
		return NumberDeSerializer.DOUBLE;
	}
}
