package de.caldenia.visualization.mapping.gui.tab;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.gui.tabs.ValueChangeListener;
import de.caldenia.gui.util.AttributeStructureComboBox;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.visualization.AbstractVisualizationAlgoCard;
import de.caldenia.visualization.mapping.EdgeVisualization;
import de.caldenia.visualization.mapping.NodeVisualization;
import de.caldenia.visualization.mapping.Visualization;

/**
 * Abstract implementation of a visualization algorithm card.
 */
public abstract class AbstractVisualizationAlgorithmCard extends AbstractVisualizationAlgoCard {

  /**
   * Label of the button to apply the algorithm. Same for all visualization tabs.
   */
  private static final String APPLY_BUTTON_LABEL = "visualize";

  // Various keys for parameters that can be set
  protected static final String UNDEF_COLOR = "missing values";
  protected static final String MAX_COLOR = "maximum";
  protected static final String MID_COLOR = "middle";
  protected static final String MIN_COLOR = "minimum";
  /**
   * NODE_WEIGHT and EDGE_WEIGHT are the same string, so they label the same option.
   */
  protected static final String NODE_WEIGHT = "attribute";
  protected static final String EDGE_WEIGHT = "attribute";
  protected static final String SELECTION = "group name";
  protected static final String LABEL_FORMAT = "label format";
  protected static final String ORIENTATION = "orientation";
  protected static final String SCOPE = "scope";
  protected static final String ORDER = "order";
  protected static final String METHOD = "method";
  protected static final String COLOR = "color";
  protected static final String SHAPE = "shape";
  protected static final String SCHEME = "scheme";
  protected static final String IGNORED = "ignored";
  protected static final String IGNOREDVALUE = "ignored color";
  protected static final String DEFAULTCOLOR = "ignore color";
  protected static final String DEFAULTTIP = "ignore default attribute value";
  protected static final String IGNOREDTIP = "Choose the color for ignored values";
  protected static final String ATTDEFAULT = "default value";

  /**
   * The combo box to select the attribute used to visualize the data.
   */
  protected final AttributeStructureComboBox attributeBox;

  /**
   * Initialize a new card for a visualization algorithm.
   * @param title The title of the card (= tab)
   * @param mentor The mediator to use
   * @param algorithm The visualization algorithm to use
   */
  @Deprecated
  public AbstractVisualizationAlgorithmCard(String title, Mediator mentor, Visualization algorithm) {
    this(title, mentor, guessScope(algorithm), algorithm);
  }
  /**
   * A node visualization is checked first, so an algorithm implementing both interfaces gets NODE
   * scope. Implementing neither throws IllegalArgumentException.
   */
  private static AttributeStructure.AttributeScope guessScope(final Object algorithm) {
    if (algorithm instanceof NodeVisualization) {
      return AttributeStructure.AttributeScope.NODE;
    }
    if (algorithm instanceof EdgeVisualization) {
      return AttributeStructure.AttributeScope.EDGE;
    }
    throw new IllegalArgumentException(algorithm + " implements neither NodeVisualization nor EdgeVisualization");
  }

  public AbstractVisualizationAlgorithmCard(String title, Mediator mentor, AttributeStructure.AttributeScope scope, Visualization algorithm) {
    super(title, mentor, algorithm);

    // hasUniform() and getRequiredAttributeCategory() are called from this constructor, before any
    // subclass field is initialised. Overrides must therefore not depend on instance fields.
    attributeBox = CollectionComboBoxFactory.getComboBoxForAttributeScope(
        scope, hasUniform(), getRequiredAttributeCategory());
    // Every change of the selected attribute is forwarded to attributeChanged, so subclasses can
    // refresh their dependent controls.
    attributeBox.addValueChangeListener(new ValueChangeListener() {
      @Override
      public void valueChanged(boolean fresh) {
        attributeChanged(attributeBox.getValue());
      }
    });

  }

  /**
   * Default text based on APPLY_BUTTON_LABEL.
   * @return label of the button to apply the algorithm
   */
  @Override
  public String getApplyText() {
    return APPLY_BUTTON_LABEL;
  }

  /**
   * Called whenever the attribute used in the visualization is changed.
   * Default is an empty implementation.
   */
  protected void attributeChanged(AttributeFactory selectedAttribute) {};

  /**
   * Default implementation of {@link AbstractVisualizationAlgoCard#fillParameterPanel} implementation.
   * Adds the attribute selection input before the inherited content.
   */
  @Override
  protected void fillParameterPanel() {
    // Added before the inherited options so the attribute selector appears first in the panel.
    addOptionItem(attributeBox,NODE_WEIGHT);

    super.fillParameterPanel();
  }

  /**
   * Initializes the input panel.
   */
  @Override
  public abstract void initializePanel();

  /**
   * Get the currently selected attribute.
   * This might be used to extract additional information like the type of data.
   */
  protected AttributeFactory getSelectedAttribute() {
    return attributeBox.getValue();
  }

  /**
   * Does this card make use of UniformWeights?
   * Default is true.
   */
  protected boolean hasUniform() {
    return true;
  }

  /**
   * Requirement for the attribute used.
   * Default is number.
   */
  protected AttributeStructure.AttributeCategory getRequiredAttributeCategory() {
    return AttributeStructure.AttributeCategory.Number;
  }

  /**
   * The network is attached only for the duration of doLayout and detached afterwards. The weight
   * is resolved against that network each run. If doLayout throws, the detach is skipped and the
   * network stays attached.
   */
  @Override
  public final void runAlgorithm(Network network) {
    ((Visualization) algorithm).setNetwork(network);

    ((Visualization) algorithm).setWeight((AttributeInterface) attributeBox.getValue().getAttribute(network));

    ((Visualization) algorithm).doLayout();
    ((Visualization) algorithm).setNetwork(null);
  }
}
