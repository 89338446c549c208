/*
 * Builds the panel of stress minimization on a layouter the card creates for itself, and copies
 * every option onto it before each run. Three dropdowns and one checkbox are registered with
 * affectsOthers, because toggleOptionItemsEnabled enables items from their values. The link length
 * scheme picks between a fixed length and an attribute with optional interpolation between min and
 * max length. The online method and the change of stability decide which stability values apply.
 * setParameters passes all values whether or not their items are enabled, except the change of
 * stability, which is forced to NONE when it cannot apply.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.IterationsOptionItem;
import de.caldenia.gui.tabs.option.LengthOptionItem;
import de.caldenia.gui.tabs.option.PercentageOptionItem;
import de.caldenia.gui.util.AttributeStructureComboBox;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.visualization.layout.stress2.interfaces.StressMajorizationLayouter;
import de.caldenia.visualization.layout.stress2.interfaces.StressMajorizationLayouter.ChangingStabilities;
import de.caldenia.visualization.layout.stress2.interfaces.StressMajorizationLayouter.LinkScheme;
import de.caldenia.visualization.layout.stress2.interfaces.StressMajorizationLayouter.OnlineMethod;

/**
 * Card for stress minimization: the distances in the drawing follow the shortest-path distances,
 * with uniform link lengths or lengths from a link attribute; an online method keeps the nodes
 * near their current place.
 */
public final class StressMajorizationCard extends AbstractLayoutAlgorithmCard {

  private DropdownOptionItem<LinkScheme> linkLengthScheme;

  private LengthOptionItem length;

  private AttributeStructureComboBox attribute;

  private BooleanOptionItem interpolate;

  private LengthOptionItem minLength;

  private LengthOptionItem maxLength;

  private IterationsOptionItem iterations;

  private BooleanOptionItem componentLayout;

  private DropdownOptionItem<OnlineMethod> onlineMethod;

  private DropdownOptionItem<ChangingStabilities> changing;

  private PercentageOptionItem minStability;

  private PercentageOptionItem maxStability;

  private BooleanOptionItem keepX;

  private BooleanOptionItem keepY;

  public StressMajorizationCard(final String title, final Mediator mediator) {
    // Each card instance owns a separate StressMajorizationLayouter, created here.
    super(title, mediator, new StressMajorizationLayouter());
  }

  @Override
  protected void initializePanel() {
    linkLengthScheme = new DropdownOptionItem<LinkScheme>(LinkScheme.values());
    // Starts at the layouter's own default scheme, like the other items below, which take their
    // defaults from the layouter's constants.
    linkLengthScheme.setValue(StressMajorizationLayouter.DEFAULT_LINK_LENGTH_SCHEME);
    affectsOthers(linkLengthScheme);
    addOptionItem(linkLengthScheme, "link length scheme");
    length = new LengthOptionItem(StressMajorizationLayouter.DEFAULT_EDGE_LENGHT);
    addOptionItem(length, "link length");
    attribute = CollectionComboBoxFactory.getComboBoxForAttributeScope(AttributeScope.EDGE, false,
        AttributeCategory.Number);
    addOptionItem(attribute, "attribute");
    interpolate = new BooleanOptionItem();
    interpolate.setValue(StressMajorizationLayouter.DEFAULT_INTERPOLATE_EDGES);
    // Interpolation decides whether min and max length are editable.
    affectsOthers(interpolate);
    addOptionItem(interpolate, "interpolate lengths");
    minLength = new LengthOptionItem(StressMajorizationLayouter.DEFAULT_MINIMAL_LENGTH);
    addOptionItem(minLength, "min length");
    maxLength = new LengthOptionItem(StressMajorizationLayouter.DEFAULT_MAXIMAL_LENGTH);
    addOptionItem(maxLength, "max length");

    iterations = new IterationsOptionItem(StressMajorizationLayouter.DEFAULT_MAX_ITERATIONS);
    addOptionItem(iterations, "number of iterations");
    componentLayout = new BooleanOptionItem();
    componentLayout.setValue(StressMajorizationLayouter.DEFAULT_COMPONENT_LAYOUT);
    // The HTML label lets a Swing label break over two lines.
    addOptionItem(componentLayout, "<html>layout components<br>separately</html>");

    onlineMethod = new DropdownOptionItem<OnlineMethod>(OnlineMethod.values());
    onlineMethod.setValue(StressMajorizationLayouter.DEFAULT_ONLINE_METHOD);
    // The online method decides which of the stability items are enabled.
    affectsOthers(onlineMethod);
    addOptionItem(onlineMethod, "keep layout by");
    changing = new DropdownOptionItem<ChangingStabilities>(ChangingStabilities.values());
    changing.setValue(StressMajorizationLayouter.DEFAULT_STABILITY_VALUES);
    affectsOthers(changing);
    addOptionItem(changing, "change of stability");
    // Both stabilities start at 0.5. With no change of stability only the first is used, and it
    // stays constant over the iterations.
    minStability = new PercentageOptionItem(0.5);
    addOptionItem(minStability, "stability");
    maxStability = new PercentageOptionItem(0.5);
    addOptionItem(maxStability, "final stability");

    keepX = new BooleanOptionItem();
    addOptionItem(keepX, "keep x coordinates");
    keepY = new BooleanOptionItem();
    addOptionItem(keepY, "keep y coordinates");
  }

  @Override
  protected void toggleOptionItemsEnabled() {
    // Lengths come from the attribute only for ATTRIBUTE_VALUE. Every other scheme enables the
    // fixed length instead.
    final boolean byAttribute = linkLengthScheme.getValue() == LinkScheme.ATTRIBUTE_VALUE;
    length.setEnabled(!byAttribute);
    attribute.setEnabled(byAttribute);
    interpolate.setEnabled(byAttribute);
    // min and max length need both the attribute scheme and interpolation. For example, attribute
    // scheme with interpolation off leaves both disabled.
    minLength.setEnabled(byAttribute && interpolate.getValue());
    maxLength.setEnabled(byAttribute && interpolate.getValue());
    // Worked case: with INTERPOLATION, online is true but changeable() is false, so the change
    // dropdown and final stability are disabled while stability stays enabled. With NONE, all
    // three are disabled.
    final boolean online = onlineMethod.getValue() != OnlineMethod.NONE;
    changing.setEnabled(changeable());
    minStability.setEnabled(online);
    // The final stability is only needed when the stability may change and is set to interpolate
    // between the two values.
    maxStability.setEnabled(changeable() && changing.getValue() == ChangingStabilities.INTERPOLATE);
  }

  /** whether the stability may change over the iterations (interpolation keeps it fixed) */
  private boolean changeable() {
    return onlineMethod.getValue() != OnlineMethod.NONE
        && onlineMethod.getValue() != OnlineMethod.INTERPOLATION;
  }

  @Override
  protected void setParameters(final Network network) {
    final StressMajorizationLayouter layouter = (StressMajorizationLayouter) algorithm;
    layouter.setNetwork(network);
    // Length and attribute are both handed over, and the scheme tells the layouter which to use.
    layouter.setLinkLengthScheme(linkLengthScheme.getValue(), length.getValue(), attribute.getValue());
    layouter.setInterpolateEdgeLengths(interpolate.getValue(), minLength.getValue(), maxLength.getValue());
    layouter.setMaxIterations(iterations.getValue());
    layouter.setLayoutComponentsSeparately(componentLayout.getValue());
    layouter.setOnlineMethod(onlineMethod.getValue());
    // When the method does not allow a change, NONE is sent, so a value left in the disabled
    // dropdown has no effect.
    final ChangingStabilities change = changeable() ? changing.getValue() : ChangingStabilities.NONE;
    layouter.setStability(minStability.getValue(), maxStability.getValue(), change);
    layouter.setKeep(keepX.getValue(), keepY.getValue());
    // Both hold flags are always set to false from this card.
    layouter.setHold(false, false);
  }
}
