/*
 * Numeric option for fractions shown as percentages, such as 0.255 shown as "25.5%", moved by a
 * slider in steps of 0.01 (a slider multiplier of 100) with minor ticks every 0.1.
 */
package de.caldenia.gui.tabs.option;

import de.caldenia.gui.tabs.option.xml.NumberDeSerializer;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;

public class PercentageOptionItem extends NumericOptionItem {

  private static final double STEP_SIZE = 0.01;
  private static final double TICK_SIZE = 0.1;

  public PercentageOptionItem(double value) {
    super(value, 0, 1, 0, 1, STEP_SIZE, TICK_SIZE, createDecimalFormat("0.#%"));
  }

  public PercentageOptionItem(double value, double sliderMin, double sliderMax) {
    super(value, sliderMin, sliderMax, sliderMin, sliderMax, STEP_SIZE, TICK_SIZE,
        createDecimalFormat("0.#%"));
    // Checked after super has built the components; the bounds also become the model's min and
    // max, so callers may narrow the range but not widen it beyond 0 to 1.
    if (sliderMin < 0 || sliderMax > 1 || sliderMin >= sliderMax) {
      throw new IllegalArgumentException("slider min and max must ensure 0<=min=max<=1");
    }
  }

  public Double getValue() {
    return getNumber().doubleValue();
  }

  public CaldeniaOptionItemDeSerializer getDeSerializer() {
    return NumberDeSerializer.DOUBLE;
  }
}
