/*
 * Builds a combo box of localized label format names, with one entry for each LabelFormatting
 * constant.
 */
package de.caldenia.visualization.mapping.gui.tab;

import de.caldenia.attributes.AttributeManager.LabelFormatting;
import de.caldenia.util.Lang;

import javax.swing.JComboBox;

/**
 * Various Tools for handling the Visualization tab.
 * 
 */
public class VisualizationTabTools {

  /**
   * Builds each key as base_string + ".option.labelFormat." + the lowercased constant name;
   * entries follow the enum's declaration order, so the selected index equals the constant's
   * ordinal.
   */
  static JComboBox createLabelFormatComboBox(String base_string) {
    JComboBox result = new JComboBox();
    String base_name = base_string + ".option.labelFormat.";
    for (LabelFormatting format : LabelFormatting.values()) {
      result.addItem(Lang.getString(base_name + format.name().toLowerCase()));
    }
    return result;
  }

}
