/*
 * Builds the option panel for Voronoi treemap visualizations and moves its values into the
 * algorithm's VoronoiTreemapInterface. initializePanel creates the items under headings, and
 * toggleOptionItemsEnabled enables each dependent field only when its controlling checkbox or
 * dropdown makes it relevant. setParameters sets the root polygon, clears the treemap settings,
 * then writes every option back. It finishes with the reference map, chosen from random placement
 * with a seed, current node positions, or two node attributes. cleanup clears the treemap settings
 * again before the inherited cleanup.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.ValueChangeListener;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DoubleOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.IntegerOptionItem;
import de.caldenia.gui.tabs.option.IterationsOptionItem;
import de.caldenia.gui.tabs.option.LengthOptionItem;
import de.caldenia.gui.tabs.option.MultipleLimitDoubleOptionItem;
import de.caldenia.gui.tabs.option.PercentageOptionItem;
import de.caldenia.gui.tabs.option.TextOptionItem;
import de.caldenia.gui.util.AttributeStructureComboBox;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.visualization.layout.treemap.voronoi.AbstractVoronoiVisualization;
import de.caldenia.visualization.mapping.gui.tab.AbstractVisualizationAlgorithmCard;

import kn.uni.voronoitreemap.interfaces.VoronoiTreemapInterface;

import org.apache.log4j.Logger;

public class VoronoiVisualizationAlgorithmCard extends AbstractVisualizationAlgorithmCard {
  /**
   * Dropdown entries for the root polygon type, compared with equals in both
   * toggleOptionItemsEnabled and setParameters.
   */
  private static final String RECTANGLE = "rectangle";
  private static final String CUSTOM_POLYGON = "custom";
  private static final Logger logger = Logger.getLogger(VoronoiVisualizationAlgorithmCard.class);

  private MultipleLimitDoubleOptionItem width;
  private MultipleLimitDoubleOptionItem height;

  private IntegerOptionItem numberThreads;
  private IntegerOptionItem maxIterations;
  private TextOptionItem svgParse;

  private BooleanOptionItem extrapolation;
  private BooleanOptionItem cancleOnMaxIterations;
  private BooleanOptionItem cancleOnThreshold;

  private PercentageOptionItem errorThreshold;
  private PercentageOptionItem preflowPercentage;

  private DropdownOptionItem enableCustomRoot;
  private BooleanOptionItem useNegativeWeights;
  private BooleanOptionItem useBorder;
  private PercentageOptionItem shrinkPercentage;
  private DoubleOptionItem preflowIncrease;
  private BooleanOptionItem guaranteeValidCells;
  private BooleanOptionItem aggressiveMode;

  private IterationsOptionItem seed;

  /**
   * Combo boxes listing numeric node attributes, read only when the reference map is Attribute.
   */
  AttributeStructureComboBox referenceMapX;
  private AttributeStructureComboBox referenceMapY;

  private DropdownOptionItem referenceMap;

  public VoronoiVisualizationAlgorithmCard(String title, Mediator mediator, AbstractVoronoiVisualization visualization) {
    super(title, mediator, visualization);
  }

  @Override
  public void initializePanel() {

    // add reference map
    referenceMap = new DropdownOptionItem(ReferenceMapType.values());
    addOptionItem(referenceMap, "reference map");
    affectsOthers(referenceMap);

    // Seed is enabled and passed on only for the Uniform reference map; the other two modes send
    // 0.
    seed = new IterationsOptionItem(1985); // default random int value;
    addOptionItem(seed, "seed");
    seed.setToolTip("seed for random positions, which are used to initialize the nodes");

    referenceMapX = CollectionComboBoxFactory.getComboBoxForAttributeScope(AttributeScope.NODE, false,
        AttributeCategory.Number);
    // Only the x combo reports changes to attributeChanged; a change in the y combo does not
    // trigger it.
    referenceMapX.addValueChangeListener(new ValueChangeListener() {
      @Override
      public void valueChanged(boolean value) {
        attributeChanged(referenceMapX.getValue());
      };

    });
    addOptionItem(referenceMapX, "x");
    referenceMapX.setToolTip("node attribute with relative x-positions in the range [-1,1]");

    referenceMapY = CollectionComboBoxFactory.getComboBoxForAttributeScope(AttributeScope.NODE, false,
        AttributeCategory.Number);
    addOptionItem(referenceMapY, "y");
    referenceMapY.setToolTip("node attribute with relative y-positions in the range [-1,1]");

    addHeading("root polygon");

    // Unlike the entry order, the value is set to custom, so width and height start disabled.
    enableCustomRoot = new DropdownOptionItem(new String[] { CUSTOM_POLYGON, RECTANGLE });

    addOptionItem(enableCustomRoot, "type");
    enableCustomRoot.setValue(CUSTOM_POLYGON);
    affectsOthers(enableCustomRoot);

    svgParse = new TextOptionItem();

    // Default custom root is an eight-vertex convex polygon given as x,y pairs separated by
    // spaces.
    svgParse.setValue("500,50 1000,50 1250,300 1250,800 1000,1050 500,1050 250,800 250,300");

    addOptionItem(svgParse, "convex polygon (svg)");
    svgParse
        .setToolTip("<html>list of points defining a convex polygon as in SVG format <br>e.g., triangle: 200,10 250,190 160,210</html>");

    // The fields are declared as MultipleLimitDoubleOptionItem, so LengthOptionItem is assignable
    // to that type; their values become the root rectangle in setParameters.
    width = new LengthOptionItem(1024);
    addOptionItem(width, "width");

    height = new LengthOptionItem(768);
    addOptionItem(height, "height");

    addHeading("nesting");

    useBorder = new BooleanOptionItem();
    useBorder.setValue(true);
    addOptionItem(useBorder, "border on nesting");
    useBorder.setToolTip("adds a border for every layer.");
    affectsOthers(useBorder);

    // Entered as the amount to shrink; setParameters converts it, e.g. 0.02 becomes 0.98.
    shrinkPercentage = new PercentageOptionItem(0.02);
    addOptionItem(shrinkPercentage, "shrink percentage");
    shrinkPercentage.setToolTip("the polygon is shrinked by this percentage before going to the next layer");

    addHeading("convergence criteria");

    cancleOnMaxIterations = new BooleanOptionItem();
    addOptionItem(cancleOnMaxIterations, "max. iterations");
    cancleOnMaxIterations.setToolTip("the computation is stopped if the maximal number of iterations is reached.");
    cancleOnMaxIterations.setValue(true);

    // Read in setParameters even when its checkbox is off; the checkbox value is sent separately
    // as the cancel flag.
    maxIterations = new IterationsOptionItem(200);

    addOptionItem(maxIterations, "<html>max. iterations</html>");

    affectsOthers(cancleOnMaxIterations);
    cancleOnThreshold = new BooleanOptionItem();
    addOptionItem(cancleOnThreshold, "error threshold");
    cancleOnThreshold.setToolTip("the computation is stopped when the area error is below the given threshold.");
    cancleOnThreshold.setValue(true);
    affectsOthers(cancleOnThreshold);

    errorThreshold = new PercentageOptionItem(0.05);
    addOptionItem(errorThreshold, "area error");

    addHeading("speedup");

    // Defaults to the processor count, and the lower limit of 1 keeps at least one thread.
    int availableProcessors = Runtime.getRuntime().availableProcessors();
    numberThreads = new IntegerOptionItem(availableProcessors, 1, Integer.MAX_VALUE);
    addOptionItem(numberThreads, "parallel threads");

    aggressiveMode = new BooleanOptionItem();
    addOptionItem(aggressiveMode, "aggressive mode");
    aggressiveMode.setToolTip("results my have smaller area error but computation is not stable.");

    extrapolation = new BooleanOptionItem();
    extrapolation.setValue(false);
    addOptionItem(extrapolation, "speedup heuristic");
    extrapolation.setToolTip("can yield faster convergence");
    affectsOthers(extrapolation);

    // These two items are enabled only while the speedup heuristic is on.
    preflowPercentage = new PercentageOptionItem(0.08);
    addOptionItem(preflowPercentage, "min. area");

    preflowIncrease = new DoubleOptionItem(1.5, 1, 10, 0.1);
    addOptionItem(preflowIncrease, "min. area increase");

    useNegativeWeights = new BooleanOptionItem();
    useNegativeWeights.setValue(true);
    addOptionItem(useNegativeWeights, "<html>negative weights <br> (faster convergence)</html>");

    guaranteeValidCells = new BooleanOptionItem();
    guaranteeValidCells.setValue(false);
    addOptionItem(guaranteeValidCells, "<html>increase stability<br>(slower)</html>");
    guaranteeValidCells.setToolTip("Increases stability but is up to 50% slower.");
  }

  @Override
  protected void toggleOptionItemsEnabled() {
    super.toggleOptionItemsEnabled();
    // Each block ties one item's enabled state to its controlling option, matching the
    // affectsOthers registrations in initializePanel.
    if (!cancleOnMaxIterations.getValue()) {
      maxIterations.setEnabled(false);
    } else {
      maxIterations.setEnabled(true);
    }

    if (cancleOnThreshold.getValue()) {
      errorThreshold.setEnabled(true);
    } else {
      errorThreshold.setEnabled(false);
    }

    if (useBorder.getValue()) {
      shrinkPercentage.setEnabled(true);
    } else {
      shrinkPercentage.setEnabled(false);
    }

    if (extrapolation.getValue()) {
      preflowPercentage.setEnabled(true);
      preflowIncrease.setEnabled(true);
    } else {
      preflowPercentage.setEnabled(false);
      preflowIncrease.setEnabled(false);
    }

    // Custom polygon disables width and height, but setParameters still sends them as the root
    // rectangle.
    if (((String) enableCustomRoot.getValue()).equals(CUSTOM_POLYGON)) {
      width.setEnabled(false);
      height.setEnabled(false);
      svgParse.setEnabled(true);
    } else {
      width.setEnabled(true);
      height.setEnabled(true);
      svgParse.setEnabled(false);
    }

    // Uniform uses the seed; current position needs neither seed nor attributes; attribute mode
    // needs both combos.
    if (referenceMap.getValue() == ReferenceMapType.Uniform) {
      referenceMapX.setEnabled(false);
      referenceMapY.setEnabled(false);
      seed.setEnabled(true);
    } else if (referenceMap.getValue() == ReferenceMapType.CurrentPosition) {
      referenceMapX.setEnabled(false);
      referenceMapY.setEnabled(false);
      seed.setEnabled(false);
    } else if (referenceMap.getValue() == ReferenceMapType.Attribute) {
      referenceMapX.setEnabled(true);
      referenceMapY.setEnabled(true);
      seed.setEnabled(false);
    }

  }

  @Override
  protected void setParameters(Network network) {

    // set root polygon
    if (((String) enableCustomRoot.getValue()).equals(CUSTOM_POLYGON)) {
      ((AbstractVoronoiVisualization) algorithm).setRootPolygon(svgParse.getValue());
    } else {
      ((AbstractVoronoiVisualization) algorithm).setRootPolygon("");
    }

    // clear resets the treemap's previous settings, so every parameter below is written again on
    // each run, and the order matters: anything set before clear would be lost.
    VoronoiTreemapInterface voronoiMap = ((AbstractVoronoiVisualization) algorithm).getVoronoiMap();
    // reset parameters and then set parameters
    voronoiMap.clear();

    // set root rectangle
    voronoiMap.setRootRectangle(0, 0, width.getValue(), height.getValue());
    // set parallel threads
    voronoiMap.setNumberThreads(numberThreads.getValue());
    // Extrapolation and preflow values are sent even when the heuristic is off and their fields
    // are disabled.
    voronoiMap.setUseExtrapolation(extrapolation.getValue());
    voronoiMap.setPreflowIncrease(preflowIncrease.getValue());

    voronoiMap.setPreflowPercentage(preflowPercentage.getValue());

    // The cancel flags and their limits are written independently, so disabling a criterion only
    // changes its flag.
    voronoiMap.setCancelOnThreshold(cancleOnThreshold.getValue());
    voronoiMap.setErrorAreaThreshold(errorThreshold.getValue());
    voronoiMap.setCancelOnMaxIteration(cancleOnMaxIterations.getValue());

    voronoiMap.setNumberMaxIterations(maxIterations.getValue());

    voronoiMap.setUseNegativeWeights(useNegativeWeights.getValue());

    voronoiMap.setUseBorder(useBorder.getValue());
    // important: inverse calculation of percentage (0.90 => 10% shrink
      voronoiMap.setShrinkPercentage(1-shrinkPercentage.getValue());

    voronoiMap.setGuaranteeValidCells(guaranteeValidCells.getValue());
    voronoiMap.setAggressiveMode(aggressiveMode.getValue());

    // The third argument to setReferenceMap is true only for CurrentPosition; Uniform is the only
    // mode that sends the user's seed instead of 0.
    if (referenceMap.getValue() == ReferenceMapType.Uniform) {
      ((AbstractVoronoiVisualization) algorithm).setReferenceMap(null, null, false);
      voronoiMap.setRandomSeed(seed.getValue().intValue());
    } else if (referenceMap.getValue() == ReferenceMapType.CurrentPosition) {
      ((AbstractVoronoiVisualization) algorithm).setReferenceMap(null, null, true);
      voronoiMap.setRandomSeed(0);
    } else if (referenceMap.getValue() == ReferenceMapType.Attribute) {

      // The selected attribute entries are resolved against the network being visualized.
      AttributeInterface referenceMapXAttr = (AttributeInterface) referenceMapX.getValue().getAttribute(network);
      AttributeInterface referenceMapYAttr = (AttributeInterface) referenceMapY.getValue().getAttribute(network);

      ((AbstractVoronoiVisualization) algorithm).setReferenceMap(referenceMapXAttr, referenceMapYAttr, false);
      voronoiMap.setRandomSeed(0);
    }
  }

  /**
   * toString supplies the lowercase labels shown in the reference map dropdown.
   */
  public static enum ReferenceMapType {
    Uniform, Attribute, CurrentPosition;

    @Override
    public String toString() {
      switch (this) {
        case Uniform:
          return "uniform";
        case Attribute:
          return "attribute";
        case CurrentPosition:
          return "current position";
      }
      // Java needs this statement because the switch has no default; it runs only for a constant
      // without a matching case.
      throw new IllegalArgumentException();
    }
  }

  /**
   * Clears the treemap settings before the inherited cleanup.
   */
  @Override
  public void cleanup(Network network) {
    ((AbstractVoronoiVisualization) algorithm).getVoronoiMap().clear();
    super.cleanup(network);
  }
}
