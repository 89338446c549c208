/*
 * Passes one option, the label format, to a LabelVisualization: the combo box is built in
 * initializePanel, and setParameters maps its selected index onto LabelFormatting and applies it
 * to the current network.
 */
package de.caldenia.visualization.mapping.gui.tab;

import de.caldenia.attributes.AttributeManager.LabelFormatting;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.visualization.mapping.label.LabelVisualization;

import javax.swing.JComboBox;

/**
 * Card that shows the values of an attribute as the labels of the nodes or links, in the chosen
 * format.
 */
public class LabelAlgorithmCard extends AbstractVisualizationAlgorithmCard {

  private JComboBox labelFormat;

  public LabelAlgorithmCard(String name, Mediator mediator, LabelVisualization alg) {
    super(name, mediator, alg);
  }

  @Override
  public void initializePanel() {
    labelFormat = VisualizationTabTools.createLabelFormatComboBox("visualization.label");
    addOptionItem(labelFormat, LABEL_FORMAT);
  }

  /**
   * Needs a selection: an index of -1, or one past the last LabelFormatting value, throws
   * ArrayIndexOutOfBoundsException.
   */
  @Override
  protected void setParameters(Network currentNetwork) {
    // the entries follow the order of LabelFormatting
    ((LabelVisualization) algorithm).changeRepresentation(currentNetwork,
        LabelFormatting.values()[labelFormat.getSelectedIndex()]);
  }

  @Override
  protected AttributeCategory getRequiredAttributeCategory() {
    // Labels can show any attribute, so every category is offered.
    return AttributeCategory.All;
  }

  @Override
  protected boolean hasUniform() {
    return false;
  }

  @Override
  public boolean respectSelectionEnabled() {
    return false;
  }

  @Override
  public boolean respectSelectionLegacy() {
    return false;
  }
}
