package de.caldenia.gui.tabs.option;

import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AbstractCaldeniaOptionItem;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;

/**
 * An abstract class for option items with numerical values that can be selected
 * either by typing the number into a text box or using a slider.
 * 
 */
public abstract class NumericOptionItem extends AbstractCaldeniaOptionItem {

  private static final int COMPONENT_SPACING = 3;
  private static final int SPINNER_COLUMNS = 5;

  private final JPanel panel;
  final SpinnerNumberModel model;
  private final DefaultBoundedRangeModel sliderModel;
  final JSlider slider;
  private JSpinner spinner;
  final double sliderMultiplier;
  private final boolean isFinite;
  protected boolean spinnerAdjusting;
  private final NumberFormat format;

  /**
   * Create a new numeric option item and set its properties. To convert between
   * slider and value, all numbers are multiplied with sliderMultiplier (the inverse
   * of stepSize) in the slider model. E.g. to use 2 decimal digits, stepSize should
   * be set to 0.01.
   * 
   */
  protected NumericOptionItem(double value, double min, double max, double sliderMin, double sliderMax,
      double stepSize, double minorTickSpacing, NumberFormat format) {

    // The model clamps out-of-range values to min or max instead of keeping them.
    model = new ClampedNumberModel(this, value, min, max, stepSize);
    sliderModel = new DefaultBoundedRangeModel();
    this.format = format;

    // With stepSize 0.01 the multiplier is 100, so the value 0.25 sits at slider position 25.
    sliderMultiplier = 1 / stepSize;
    // Decided once, from the slider limits only: infinite slider limits mean no slider is built.
    isFinite = isFinite(sliderMin, sliderMax);

    panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(0, COMPONENT_SPACING, 0, COMPONENT_SPACING);
    c.gridy = 0;
    c.gridx = 0;
    c.weightx = 1.0;

    spinner = new JSpinner(model);
    final FormattedNumberEditor editor = new FormattedNumberEditor(spinner, format);
    final JFormattedTextField textField = editor.getTextField();
    textField.setColumns(SPINNER_COLUMNS);
    spinner.setEditor(editor);

    if (isFinite) {
      // This changes a global UI default, so it also applies to sliders created later elsewhere.
      UIManager.put("Slider.paintValue", false);
      slider = new JSlider(sliderModel);
      slider.setPaintLabels(true);
      slider.setPaintTicks(true);
      slider.addChangeListener(new SliderChangeListener(this));
      // Registered only here because it writes into the slider, which exists only in this branch.
      spinner.addChangeListener(new SpinnerChangeListener(this));
      panel.add(slider, c);
      c.gridx++;
      c.weightx = 0d;
    } else {
      slider = null;
      // Without a slider the spinner takes all the horizontal space.
      c.weightx = 1d;
    }

    c.fill = GridBagConstraints.HORIZONTAL;
    panel.add(spinner, c);
    spinner.addChangeListener(new ValueChangeListener(this));

    textField.addActionListener(editingStoppedListener);
    textField.getDocument().addDocumentListener(valueChangedListener);
    // Must run last, because it needs the slider, the format and the listeners in place.
    setLimits(min, max, sliderMin, sliderMax, minorTickSpacing);
  }

  /**
   * Change the limits of the model and slider.
   * 
   */
  protected void setLimits(double min, double max, double sliderMin, double sliderMax,
      double minorTickSpacing) {
    // A slider once built cannot be removed, so infinite limits are refused; an item built without
    // a slider accepts finite limits but still shows none.
    if (isFinite && !isFinite(sliderMin, sliderMax)) {
      throw new IllegalArgumentException("attempt to remove limits");
    }
    model.setMinimum(min);
    model.setMaximum(max);
    // Setting the current value again lets the clamping model pull it into the new range.
    model.setValue(model.getNumber().doubleValue());

    // Keeps the slider listener from writing the rounded slider position back into the model while
    // the range is reset.
    spinnerAdjusting = true;
    int min2 = getScaledInteger(sliderMin);
    int max2 = getScaledInteger(sliderMax);
    sliderModel.setRangeProperties(getScaledInteger(model.getNumber().doubleValue()), 0, min2, max2, false);
    if (slider != null) {
      int diff = max2 - min2;
      // try to put a major tick in the middle
      if (diff % 2 == 0) {
        slider.setMajorTickSpacing(diff / 2);
      } else {
        slider.setMajorTickSpacing(diff);
      }
      Hashtable table = new Hashtable();
      table.put(min2, new JLabel(format.format(sliderMin)));
      table.put(min2 + diff / 2, new JLabel(format.format((sliderMax + sliderMin) / 2)));
      table.put(max2, new JLabel(format.format(sliderMax)));
      slider.setLabelTable(table);
      slider.setMinorTickSpacing(getScaledInteger(minorTickSpacing));
    }
    spinnerAdjusting = false;
  }

  /**
   * Only infinity counts; NaN is treated as finite.
   */
  protected boolean isFinite(double min, double max) {
    return !Double.isInfinite(min) && !Double.isInfinite(max);
  }

  /**
   * English symbols keep '.' as the decimal separator whatever the default locale.
   */
  protected static DecimalFormat createDecimalFormat(String pattern) {
    return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ENGLISH));
  }

  /**
   * Rounds to the nearest position, e.g. 0.123 with multiplier 100 gives 12.
   */
  final int getScaledInteger(double value) {
    return (int) Math.round(value * sliderMultiplier);
  }

  public JComponent getComponent() {
    return panel;
  }

  /**
   * Get the number currently in the model. If the value in the spinner has not been
   * committed yet, it is committed before the number is returned.
   * 
   */
  protected Number getNumber() {
    // If the typed text does not parse, the last committed value is returned.
    try {
      spinner.commitEdit();
    } catch (ParseException e) {
    }
    return model.getNumber();
  }

  public void setActiveNetworkSet(NetworkSet activeNetworkSet) {
  }

  /**
   * Set the value. If the given value is out of range, it's clamped to the closest
   * admissible value.
   * 
   * @return whether, after clipping of the value, it is equal to the given one
   */
  public boolean setValue(Number value) {
    // Comparing after clamping, e.g. a value of 1.5 with maximum 1 is stored as 1 and reported as
    // false.
    model.setValue(value.doubleValue());
    return model.getNumber().doubleValue() == value.doubleValue();
  }

  /**
   * A numeric item always holds some value.
   */
  public boolean hasValue(boolean strict) {
    return true;
  }
  

  public boolean setValue(Object value) {
    return setValue((Number)value);
  }
}
