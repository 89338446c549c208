package de.caldenia.operations.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.TextOptionItem;
import de.caldenia.transformation.gui.tab.AbstractTransformationControl;

/**
 * Card that names the binary attribute SelectionToAttributeAlgorithm builds from the current
 * selection.
 */
public class SelectionToAttributeControl extends AbstractTransformationControl {

  private TextOptionItem m_attributeName;

  /**
   * Generates a control for a {@code SelectionToAttributeAlgorithm}.
   * 
   * @param title the title of the operations card
   * @param mediator the mediator
   * @param transformation the transformation the control is responsible for
   */
  public SelectionToAttributeControl(final String title, final Mediator mediator,
      final SelectionToAttributeAlgorithm transformation) {
    super(title, mediator, transformation, false);
  }

  @Override
  protected void initializePanel() {
    m_attributeName = new TextOptionItem();
    m_attributeName.setValue("selection attribute");

    addOptionItem(m_attributeName, "to attribute");
  }

  /**
   * The typed name is copied into the algorithm before every run, unchanged.
   */
  @Override
  protected void setParameters(final Network network) {
    ((SelectionToAttributeAlgorithm) algo).setAttributeName(m_attributeName.getValue());
  }

  @Override
  public boolean requiresSelection() {
    // The algorithm only marks selected items, so this card asks for a selection.
    return true;
  }
}
