package de.caldenia.visualization.mapping.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.ValueChangeListener;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.LengthOptionItem;
import de.caldenia.visualization.mapping.size.SizeVisualization;

/**
 * Cards that manage algorithms mapping attribute values to node and edge sizes.
 * 
 */
public final class SizeAlgorithmCard extends AbstractVisualizationAlgorithmCard {

  /* node label size cards also have these, but dont always use them */
  BooleanOptionItem labelAdaption;
  /**
   * These items are package-visible and created for every card. Cards that do not show them still
   * hold them with their default values.
   */
  BooleanOptionItem autoScale;
  LengthOptionItem scale;

  /**
   * Creates a card for an algorithm which maps attribute values to node or edge
   * sizes.
   * 
   * @param name the name for the algorithm card
   * @param mediator the mediator to access the network and store results of the
   *        calculation
   * @param alg the mapping algorithm
   */
  public SizeAlgorithmCard(String name, Mediator mediator, SizeVisualization alg) {
    super(name, mediator, alg);
  }

  @Override
  public void initializePanel() {

    labelAdaption = new BooleanOptionItem();
    labelAdaption.setValue(false);
    labelAdaption.addValueChangeListener(new ValueChangeListener() {
      public void valueChanged(boolean explicitChange) {
        // While shapes adapt to the labels, the attribute choice is disabled.
        attributeBox.setEnabled(!labelAdaption.getValue());
      }
    });

    // Disabled at start because auto scale starts on. The scale reaches the algorithm only through
    // these listeners, never in setParameters.
    scale = new LengthOptionItem(1.0, 1.0);
    scale.setEnabled(false);
    scale.addValueChangeListener(new ValueChangeListener() {
      public void valueChanged(boolean explicitChange) {
        ((SizeVisualization) algorithm).setScale((autoScale.getValue() ? 0.0
            : scale.getValue()));
      }
    });
    autoScale = new BooleanOptionItem();
    autoScale.setValue(true);
    autoScale.addValueChangeListener(new ValueChangeListener() {
      public void valueChanged(boolean explicitChange) {
        scale.setEnabled(!autoScale.getValue());
        ((SizeVisualization) algorithm).setScale((autoScale.getValue() ? 0.0
            : scale.getValue()));
      }
    });

    // Which items appear depends on the card name alone. Renaming a card changes its options.
    if (isNodeAreaAlgorithm()) {
      addOptionItem(labelAdaption, "adapt to label");
    }

    if (isNodeAreaAlgorithm() || isNodeLabelSizeAlgorithm()) {
      addOptionItem(autoScale, "auto scale");
      addOptionItem(scale, "scale");
    }

  }

  @Override
  protected void setParameters(Network currentNetwork) {

    ((SizeVisualization) algorithm).setRespectSelection(isRespectSelection());

    // Only node width, height and area cards pass label adaption. Other cards leave the
    // algorithm's setting untouched.
    if (isNodeAreaAlgorithm()) {
      if (labelAdaption.getValue()) {
        ((SizeVisualization) algorithm).setLabelAdaption(true);
      } else {
        ((SizeVisualization) algorithm).setLabelAdaption(false);
      }
    }
  }

  @Override
  public boolean respectSelectionLegacy() {
    return false;
  }

  @Override
  public boolean respectSelectionEnabled() {
    return true;
  }

  /**
   * True only for the exact name "node label size".
   */
  public boolean isNodeLabelSizeAlgorithm() {
    if (getCardName().equals("node label size")) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * True only for the exact names "node width", "node height" and "node area".
   */
  public boolean isNodeAreaAlgorithm() {
    String name = getCardName();
    if (name.equals("node width")) {
      return true;
    }
    if (name.equals("node height")) {
      return true;
    }
    if (name.equals("node area")) {
      return true;
    }
    return false;
  }
}
