/*
 * Builds the options of one ColorVisualization and hands them over before it runs. The scheme
 * dropdown decides what is visible: the three gradient colours, or the palette with the per-value
 * table. The chosen attribute in turn fixes the scheme, forcing discrete colours on non-numeric
 * attributes. setParameters turns the current choices into a TriColorGradient or a
 * DiscreteColoring and passes the colour for missing values along.
 */
package de.caldenia.visualization.mapping.gui.tab;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.gui.tabs.ValueChangeListener;
import de.caldenia.gui.tabs.option.AttributeColorControl;
import de.caldenia.gui.tabs.option.ColorOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.visualization.mapping.color.ColorVisualization;
import de.caldenia.visualization.mapping.color.DiscreteColoring;
import de.caldenia.visualization.mapping.color.TriColorGradient;

import java.awt.Color;
import java.util.HashMap;

import org.jcolorbrewer.ColorBrewer;

/**
 * Card for the colour mappings: a gradient from the smallest over the middle to the largest value
 * of a numeric attribute, or a colour for each value (numbers or text), taken from a palette and
 * changeable in the table.
 */
public class ColorAlgorithmCard extends AbstractVisualizationAlgorithmCard {

  /** The kinds of colour scheme. */
  enum Scheme {
    /**
     * These labels are what the dropdown shows, through toString.
     */
    GRADIENT("gradient"), DISCRETE("discrete colors");

    private final String label;

    Scheme(String label) {
      this.label = label;
    }

    @Override
    public String toString() {
      return label;
    }
  }

  private DropdownOptionItem<Scheme> scheme;

  private DropdownOptionItem<ColorBrewer> palette;

  private ColorOptionItem minColor, midColor, maxColor, undefColor;

  private AttributeColorControl discreteColors;

  public ColorAlgorithmCard(String name, Mediator mediator, ColorVisualization alg) {
    super(name, mediator, alg);
  }

  @Override
  public void initializePanel() {
    scheme = new DropdownOptionItem<Scheme>(Scheme.values());
    addOptionItem(scheme, METHOD);
    affectsOthers(scheme);
    minColor = colorItem(Color.BLUE, MIN_COLOR);
    midColor = colorItem(Color.WHITE, MID_COLOR);
    maxColor = colorItem(Color.RED, MAX_COLOR);
    palette = new DropdownOptionItem<ColorBrewer>(ColorBrewer.values());
    addOptionItem(palette, SCHEME);
    discreteColors = new AttributeColorControl();
    // the palette the table colours new values from
    discreteColors.setValue(new HashMap(), palette.getValue());
    // Changing the palette hands the table its current value map together with the new palette and
    // sets the selected attribute again.
    palette.addValueChangeListener(new ValueChangeListener() {
      public void valueChanged(boolean adjusting) {
        discreteColors.setValue(discreteColors.getValue(), palette.getValue());
        discreteColors.setAttribute(getSelectedAttribute());
      }
    });
    addWideOptionItem(discreteColors, "discrete colors");
    undefColor = colorItem(Color.LIGHT_GRAY, UNDEF_COLOR);
    // Brings the visibility in line with the scheme's starting value.
    toggleOptionItemsEnabled();
  }

  private ColorOptionItem colorItem(Color color, String label) {
    ColorOptionItem item = new ColorOptionItem();
    item.setValue(color);
    addOptionItem(item, label);
    return item;
  }

  /** Only numbers have a gradient: other attributes get discrete colours. */
  @Override
  protected void attributeChanged(AttributeFactory attribute) {
    // Returns while the panel is not built yet: once discreteColors is set, every item used here
    // and in toggleOptionItemsEnabled already exists.
    if (discreteColors == null) {
      return;
    }
    discreteColors.setAttribute(attribute);
    // A null attribute counts as non-numeric; for example, a text attribute sets DISCRETE and
    // locks the dropdown, while a number sets GRADIENT and leaves it free to change.
    boolean numeric = attribute != null && AttributeCategory.Number.contains(attribute.getType());
    scheme.setValue(numeric ? Scheme.GRADIENT : Scheme.DISCRETE);
    scheme.setEnabled(numeric);
    toggleOptionItemsEnabled();
  }

  @Override
  protected void toggleOptionItemsEnabled() {
    // One group shows at a time, the gradient colours or the palette with the table; the colour
    // for missing values stays visible in both.
    boolean gradient = scheme.getValue() == Scheme.GRADIENT;
    minColor.setVisible(gradient);
    midColor.setVisible(gradient);
    maxColor.setVisible(gradient);
    palette.setVisible(!gradient);
    discreteColors.setVisible(!gradient);
  }

  @Override
  protected void setParameters(Network currentNetwork) {
    ColorVisualization colors = (ColorVisualization) algorithm;
    colors.setRespectSelection(isRespectSelection());
    // Passed for both schemes, since items without a value are coloured apart from the scheme.
    colors.setUndefinedColor(undefColor.getValue());
    if (scheme.getValue() == Scheme.GRADIENT) {
      colors.setColoring(new TriColorGradient(minColor.getValue(), midColor.getValue(),
          maxColor.getValue(), 0.5f));
    } else {
      // Values missing from the table map get a null colour, and ColorVisualization then leaves
      // those items as they are.
      colors.setColoring(new DiscreteColoring(discreteColors.getValue()));
    }
  }

  @Override
  protected AttributeCategory getRequiredAttributeCategory() {
    // Not only numbers are offered, which is why attributeChanged switches other attributes to
    // discrete colours.
    return AttributeCategory.Simple;
  }

  @Override
  protected boolean hasUniform() {
    return false;
  }

  @Override
  public boolean respectSelectionEnabled() {
    // setParameters passes isRespectSelection on to the visualization.
    return true;
  }

  @Override
  public boolean respectSelectionLegacy() {
    return false;
  }
}
