/*
 * Builds the panel of the sparse stress layouter that the card creates for itself, and copies its
 * values onto it before each run. The link length scheme drives the panel: only the attribute
 * scheme enables the attribute box, and every other scheme uses the fixed link length.
 * setParameters mirrors that split by passing an attribute only for the attribute scheme.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.IntegerOptionItem;
import de.caldenia.gui.tabs.option.LengthOptionItem;
import de.caldenia.gui.util.AttributeStructureComboBox;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.visualization.layout.stress.sparse.SparseStressLayouter;
import de.caldenia.visualization.layout.stress2.interfaces.StressMajorizationLayouter;
import de.caldenia.visualization.layout.stress2.interfaces.StressMajorizationLayouter.LinkScheme;

/**
 * Card for sparse stress minimization: stress with exact terms for the links and terms to a
 * number of pivots for all other pairs, fast on large networks.
 */
public class SparseStressCard extends AbstractLayoutAlgorithmCard {

  private IntegerOptionItem pivots;

  private IntegerOptionItem iterations;

  private BooleanOptionItem doMDS;

  private DropdownOptionItem<LinkScheme> linkLengthScheme;

  private LengthOptionItem length;

  private AttributeStructureComboBox attribute;

  public SparseStressCard(final String cardKey, final Mediator mediator) {
    // The card creates its own layouter rather than receiving one, so each card instance has a
    // separate SparseStressLayouter.
    super(cardKey, mediator, new SparseStressLayouter());
  }

  @Override
  protected void initializePanel() {
    pivots = new IntegerOptionItem(100, 1, Integer.MAX_VALUE, 100, 1000, 100);
    addOptionItem(pivots, "number of pivots");
    linkLengthScheme = new DropdownOptionItem<LinkScheme>(LinkScheme.values());
    linkLengthScheme.setValue(StressMajorizationLayouter.DEFAULT_LINK_LENGTH_SCHEME);
    // The scheme decides, in toggleOptionItemsEnabled, which of link length and attribute is
    // enabled.
    affectsOthers(linkLengthScheme);
    addOptionItem(linkLengthScheme, "link length scheme");
    length = new LengthOptionItem(200);
    addOptionItem(length, "link length");
    attribute = CollectionComboBoxFactory.getComboBoxForAttributeScope(AttributeScope.EDGE, false,
        AttributeCategory.Number);
    addOptionItem(attribute, "attribute");
    iterations = new IntegerOptionItem(200, 1, Integer.MAX_VALUE, 50, 1000, 100);
    addOptionItem(iterations, "number of iterations");
    doMDS = new BooleanOptionItem();
    doMDS.setValue(true);
    addOptionItem(doMDS, "initialize with mds");
  }

  @Override
  protected void toggleOptionItemsEnabled() {
    // Only ATTRIBUTE_VALUE counts as lengths by attribute. Every other scheme keeps the uniform
    // length field enabled and the attribute box disabled.
    final boolean byAttribute = linkLengthScheme.getValue() == LinkScheme.ATTRIBUTE_VALUE;
    length.setEnabled(!byAttribute);
    attribute.setEnabled(byAttribute);
  }

  @Override
  protected void setParameters(final Network network) {
    final SparseStressLayouter layouter = (SparseStressLayouter) algorithm;
    layouter.setPivotCount(pivots.getValue());
    layouter.setNumOfIterations(iterations.getValue());
    layouter.doMDS(doMDS.getValue());
    // The uniform length is passed in every case, whatever the scheme.
    layouter.setEdgeCosts(length.getValue());
    // For any scheme but ATTRIBUTE_VALUE, null is passed in place of an attribute, so a selection
    // left in the disabled box is not used.
    layouter.setAttrEdgeCosts(linkLengthScheme.getValue() == LinkScheme.ATTRIBUTE_VALUE
        ? (AttributeInterface) attribute.getValue().getAttribute(network) : null);
  }
}
