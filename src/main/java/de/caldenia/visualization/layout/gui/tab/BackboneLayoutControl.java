/*
 * Builds the option panel for the backbone layout and copies the user's choices onto the wrapped
 * BackboneLayout before each run. setParameters is the main entry point. It picks either a
 * percentage threshold or, in maximum mode, a threshold value taken from the filter positions. It
 * then applies the strength, connectivity, highlighting and layout settings.
 * validateFilterPositions runs the layout once without drawing to get the edge strength attribute,
 * passes it to a clustering-coefficient analysis, and stores the result in the shared filters
 * field, which the plot dialog and the percentage lookup read later. toggleOptionItemsEnabled
 * keeps the widgets consistent with the chosen backbone and threshold types.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.analysis.networkcentrality.ClusterQualityAnalysisIncremental.FilterPosition;
import de.caldenia.analysis.networkcentrality.ClusteringCoefficientBackboneNew;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.plot.FilterPositionModel;
import de.caldenia.gui.plot.PlotDialog;
import de.caldenia.gui.tabs.option.AttributeNameOptionItem;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.ColorOptionItem;
import de.caldenia.gui.tabs.option.DoubleOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.DummyCaldeniaOptionItem;
import de.caldenia.gui.util.EdgeAttributeComboBox;
import de.caldenia.visualization.AbstractVisualizationAlgoCard;
import de.caldenia.visualization.layout.backbone.BackboneLayout;
import de.caldenia.visualization.layout.backbone.BackboneLayout.BackboneType;
import de.caldenia.visualization.layout.backbone.BackboneSparsification.ThresholdType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * backbone layout card
 */
public class BackboneLayoutControl extends AbstractVisualizationAlgoCard {

  // logger
  private static Logger LOG = Logger.getLogger(BackboneLayoutControl.class);

  // backbone type
  private EdgeAttributeComboBox mEdgeWeight;
  /**
   * Binary edge attribute used as the edge weight only when the backbone type is ATTRIBUTE_BINARY.
   */
  private EdgeAttributeComboBox mEdgeBinary;
  /**
   * Base name for the result attributes; the strength attribute is looked up as this name plus
   * "_strength".
   */
  private AttributeNameOptionItem mResultAtt;

  // threshold type
  private DropdownOptionItem mThresholdType;
  private JButton calculateThreshold;
  /**
   * Fraction of edges to keep in percentage mode, from 0.0 to 1.0 in steps of 0.001, with a
   * default of 0.20.
   */
  DoubleOptionItem mThresholdValue;

  // backbone filters
  private DropdownOptionItem backboneType;
  private BooleanOptionItem keepConnectivity;

  // backbone strength
  private BooleanOptionItem removeEdges;
  private BooleanOptionItem highlightBackbone;
  private BooleanOptionItem doLayout;
  private ColorOptionItem colorMin;
  private ColorOptionItem colorMax;
  private ColorOptionItem colorBackbone;

  // filter position information
  FilterPositionModel filters;

  /**
   * crates a new simmelian layout card object
   *
   * @param name
   * @param mediator
   * @param SL
   */
  public BackboneLayoutControl(String name, Mediator mediator, BackboneLayout SL) {
    super(name, mediator, SL);
  }

  /**
   * Built on the first detect click, then reused; later clicks only swap in the new filters model.
   */
  PlotDialog dialog = null;
  /**
   * Panel that groups the three color pickers; it is enabled only while backbone highlighting is
   * switched on.
   */
  private DummyCaldeniaOptionItem highlightColors;

  /**
   * In maximum mode a null network returns before anything is set, so the sparsifier keeps every
   * setting from the previous run. In percentage mode the network is only passed on to the
   * strength settings.
   */
  @Override
  protected void setParameters(Network network) {

    // threshold
    if (mThresholdType.getValue() == Type.Maximum) {
      if (network == null) {
        return;
      }
      // Recomputes the filter positions on every call, which runs a full strength calculation
      // before the real layout. The threshold is then the thresholdValue stored at the model's
      // maximum index.
      validateFilterPositions(network);
      ((BackboneLayout) algorithm).getSparsifyer().setThresholdType(
          ThresholdType.Treshold_Value);
      ((BackboneLayout) algorithm).getSparsifyer().setThresholdValue(
          filters.getData(filters.getMaxIndex()).thresholdValue);
    } else {
      ((BackboneLayout) algorithm).getSparsifyer().setThresholdType(
          ThresholdType.Percentage);
      ((BackboneLayout) algorithm).getSparsifyer().setPercentage(mThresholdValue.getValue());
    }

    // backbone strength
    setBackboneStrengthParameters(network);

    // connectivity
    ((BackboneLayout) algorithm).getSparsifyer().setKeepConnectivity(
        keepConnectivity.getValue());
    ((BackboneLayout) algorithm).setDeleteWeakEdges(removeEdges.getValue());
    ((BackboneLayout) algorithm).setHighlightStrongEdges(highlightBackbone.getValue());
    ((BackboneLayout) algorithm).setHighlightColors(colorMin.getValue(),
        colorMax.getValue(), colorBackbone.getValue());
    ((BackboneLayout) algorithm).setDoLayout(doLayout.getValue());
  }

  /**
   * update filter position infomation
   *
   * @param network
   */
  protected boolean validateFilterPositions(Network network) {
    // Uses the same connectivity flag as the sparsifier, so the filter positions describe the
    // edges the run would actually keep.
    ClusteringCoefficientBackboneNew ccbn = new ClusteringCoefficientBackboneNew(keepConnectivity.getValue());
    ccbn.setNetwork(network);
    ccbn.setEdgeStrength(backboneStrength(network));
    ccbn.doAnalysis();
    // Replaces the shared model; the plot dialog, the mark button and getPercentageForTreshold all
    // read whatever was stored here last.
    filters = new FilterPositionModel(ccbn.getFilters());
    filters.setXLabel("remaining edges in %");
    filters.setYLabel("clustering coefficent");
    // The marker starts at the same maximum index that maximum mode uses in setParameters. The
    // method always returns true.
    filters.setMarker(filters.getMaxIndex());
    return true;
  }

  /**
   * calculate backbone strength on given network
   *
   * @param network
   * @return
   */
  protected AttributeInterface backboneStrength(Network network) {
    // Applies the current type, weight and result name first; this also turns off edge deletion
    // and highlighting for this pass.
    setBackboneStrengthParameters(network);
    ((BackboneLayout) algorithm).doLayoutWithoutDrawing(network);
    // With the default result name this reads the edge attribute "backbone_strength" that the run
    // without drawing produced on the network.
    return (AttributeInterface) network.getEdgeAttributeManager().getAttribute(
        mResultAtt.getValue() + "_strength");
  }

  /**
   * set backbone strength parameters
   *
   * @param network
   */
  protected void setBackboneStrengthParameters(Network network) {

    // set backbone type
    ((BackboneLayout) algorithm).setBackboneType((BackboneType) backboneType.getValue());

    // set attribute if selected
    if (backboneType.getValue() == BackboneType.ATTRIBUTE_NUMERIC) {
      ((BackboneLayout) algorithm).setEdgeWeight(
          (AttributeInterface) mEdgeWeight.getValue().getAttribute(network));
    } else if (backboneType.getValue() == BackboneType.ATTRIBUTE_BINARY) {
      ((BackboneLayout) algorithm).setEdgeWeight(
          (AttributeInterface) mEdgeBinary.getValue().getAttribute(network));
    } else {
      ((BackboneLayout) algorithm).setEdgeWeight(null);
    }

    // maximum spanning tree
    ((BackboneLayout) algorithm).getSparsifyer().setKeepConnectivity(
        keepConnectivity.getValue());

    ((BackboneLayout) algorithm).getSparsifyer().setResultName(
        mResultAtt.getValue());

    // backbone strength highlighting
    ((BackboneLayout) algorithm).setDeleteWeakEdges(false);
    ((BackboneLayout) algorithm).setHighlightStrongEdges(false);
  }

  /**
   * Reports whether the widgets differ from what the algorithm currently holds. Weight attributes
   * are compared by reference, and only for the two attribute-based types. Type, connectivity and
   * result name are compared with Objects.equals.
   */
  private boolean backboneStrengthParametersChanged(Network network) {
    return !Objects.equals(((BackboneLayout) algorithm).getBackboneType(),backboneType.getValue()) ||
        (backboneType.getValue() == BackboneType.ATTRIBUTE_NUMERIC &&
        ((BackboneLayout) algorithm).getSparsifyer().getEdgeWeight() != mEdgeWeight.getValue().getAttribute(network)) ||
        (backboneType.getValue() == BackboneType.ATTRIBUTE_BINARY &&
        ((BackboneLayout) algorithm).getSparsifyer().getEdgeWeight() != mEdgeBinary.getValue().getAttribute(network)) ||
        !Objects.equals(((BackboneLayout) algorithm).getSparsifyer().getConnectivity(),keepConnectivity.getValue()) ||
        !Objects.equals(((BackboneLayout) algorithm).getSparsifyer().getResultName(), mResultAtt.getValue());
  }

  /**
   * Each widget is created with its default value and registered with a label.
   */
  @Override
  protected void initializePanel() {


    // backbone type
    backboneType = new DropdownOptionItem(BackboneType.values());
    addOptionItem(backboneType, "backbone type");
    // Registered as affecting other items, like the threshold type and highlight switch, because
    // toggleOptionItemsEnabled reads its value.
    affectsOthers(backboneType);

    // edge attributes
    mEdgeWeight = new EdgeAttributeComboBox(false, AttributeCategory.Number);
    addOptionItem(mEdgeWeight, "link weight");

    // edge attributes
    mEdgeBinary = new EdgeAttributeComboBox(false, AttributeCategory.Binary);
    addOptionItem(mEdgeBinary, "binary");

    addHeading("link sparsification");

    // threshold type
    mThresholdType = new DropdownOptionItem(Type.values());
    // Starts in Manual, which the dropdown shows as "percentage" through Type.toString.
    mThresholdType.setValue(Type.Manual);
    addOptionItem(mThresholdType, "threshold");
    affectsOthers(mThresholdType);
    mThresholdType
        .setToolTip("<html>manual: keep links with higher value than given manual threshold<br>maximum: keep all links with higher value than maximum</html>");

    // threshold value
    mThresholdValue = new DoubleOptionItem(0.20, 0.0, 1.0, 0.001);
    addOptionItem(mThresholdValue, "to keep");

    // set up threshold detection
    calculateThreshold = new JButton("detect percentage");
    // Computes the filter positions for the active network and shows them in the plot dialog so a
    // percentage can be picked.
    calculateThreshold.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        NetworkSet networks = getActiveNetworkSet();
        // Only a single network is handled; a set with more than one network throws
        // IllegalStateException.
        if (networks.getNetworkCount() > 1) {
          throw new IllegalStateException("collections are currently not supported");
        }
        //always use the first
        Network n = networks.getNetwork(0);
        validateFilterPositions(n);
        // buildPlotDialog reads filters, so validateFilterPositions must run before it.
        if (dialog == null) {
          dialog = buildPlotDialog();
        } else {
          dialog.setXYModel(filters);
        }
        // The dialog is modal, so this call blocks until accept or cancel hides it.
        dialog.setVisible(true);
      }
    });
    mThresholdValue.setEnabled(mThresholdType.getValue() == Type.Manual);
    calculateThreshold.setEnabled(mThresholdType.getValue() == Type.Manual);
    final DummyCaldeniaOptionItem tDummy = new DummyCaldeniaOptionItem(
        calculateThreshold);
    // The detect button appears in the panel only in development mode.
    if (Mediator.DEVEL_MODE) {
      addDummyOptionItem(tDummy);
    }
    // Overrides the enabling just done above: the button and its wrapper start disabled whatever
    // the threshold type is.
    calculateThreshold.setEnabled(false);
    tDummy.setEnabled(false);
    // maximum spanning tree
    keepConnectivity = new BooleanOptionItem("maintain");
    keepConnectivity.setValue(true);
    keepConnectivity.setToolTip("maintains the connectivty with the union of all maximum spanning trees");
    addOptionItem(keepConnectivity, "connectivity", true);

    // backbone strength
    addHeading("backbone highlighting");
    removeEdges = new BooleanOptionItem("delete");
    removeEdges.setValue(false);
    removeEdges.setToolTip("deletes weak links from the network");
    addOptionItem(removeEdges, "weak links", true);

    highlightBackbone = new BooleanOptionItem(
        "backbone strength");
    highlightBackbone.setValue(true);
    addOptionItem(highlightBackbone, "link color", true);
    affectsOthers(highlightBackbone);

    // color options
    colorMin = new ColorOptionItem();
    // The weak-link colors are translucent, with alpha 80 for the minimum and 180 for the maximum;
    // the backbone color below is opaque.
    colorMin.setValue(new Color(204, 204, 204, 80));
    colorMin.setShowColorAsText(false);
    colorMax = new ColorOptionItem();
    colorMax.setValue(new Color(99, 99, 99, 180));
    colorMax.setShowColorAsText(false);
    colorBackbone = new ColorOptionItem();
    colorBackbone.setShowColorAsText(false);
    colorBackbone.setValue(new Color(51, 51, 51));

    // Two-row grid. Row 0 holds a label and the min and max pickers with weights 0.1, 0.45 and
    // 0.45. Row 1 holds a label and the backbone picker. The constraints object is reused, so the
    // row 1 label keeps weightx 0.45.
    highlightColors = new DummyCaldeniaOptionItem(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0.1;
    c.gridx = 0;
    c.gridy = 0;
    highlightColors.add(new JLabel("weak links: "), c);
    c.gridx = 1;
    c.weightx = 0.45;
    highlightColors.add(colorMin.getComponent(), c);
    c.gridx = 2;
    c.weightx = 0.45;
    highlightColors.add(colorMax.getComponent(), c);
    c.gridx = 0;
    c.gridy = 1;
    highlightColors.add(new JLabel("backbone links: "), c);
    c.gridx = 1;
    highlightColors.add(colorBackbone.getComponent(), c);
    addOptionItem(highlightColors, "", false);

    // do layout option
    doLayout = new BooleanOptionItem("");
    doLayout.setValue(true);
    addOptionItem(doLayout, "layout");

    // add an extra header for the options affecting all usful information
    addHeading("");

    // attribute name option
    mResultAtt = new AttributeNameOptionItem(AttributeScope.EDGE);
    // With this default the strength attribute read in backboneStrength is "backbone_strength".
    mResultAtt.setValue("backbone");
    mResultAtt.setToolTip("attribute name for resulting backbone edges");
    addOptionItem(mResultAtt, "result name");
  }

  /**
   * Puts a mark-maximum button in the center and accept and cancel buttons at the bottom. The
   * local final dialog lets the listeners reach the new instance.
   */
  final PlotDialog buildPlotDialog() {
    PlotDialog dia = new PlotDialog();
    final PlotDialog dialog = dia;
    JPanel p = new JPanel();
    p.setLayout(new BorderLayout());
    JPanel center = new JPanel();
    center.setLayout(new FlowLayout());
    JButton markButton = new JButton("mark maximum");
    markButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Moves the dialog model's marker back to the maximum index of the current filters.
        dialog.getModel().setMarker(filters.getMaxIndex());
      }
    });
    center.add(markButton);
    p.add(center, BorderLayout.CENTER);
    JPanel south = new JPanel();
    south.setLayout(new FlowLayout());
    JButton b = new JButton("accept");
    b.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        FilterPosition fp = (FilterPosition) dialog.getModel().getData(
            dialog.getModel().getMarkerIndex());
        // Turns the marked filter position into the fraction of edges kept and writes it into the
        // manual threshold field.
        mThresholdValue.setValue(getPercentageForTreshold(filters.getMarkerIndex()));
        dialog.setVisible(false);
      }
    });
    south.add(b);
    b = new JButton("cancel");
    b.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
      }
    });
    south.add(b);
    p.add(south, BorderLayout.SOUTH);

    dialog.setControlComponent(p);
    dialog.setXYModel(filters);
    dialog.pack();
    dialog.setLocationRelativeTo(Mediator.getInstance().getWindow());
    // Made modal, so the detect listener waits while the user chooses.
    dialog.setModal(true);
    return dia;
  }

  /**
   * find percentage parameter of given index in {@link FilterPosition}
   * list
   *
   * @param index
   * @return
   */
  final Double getPercentageForTreshold(int index) {
    // Divides the edge count at the index by the edge count at index 0, which is treated as the
    // full edge set. For example, 300 edges against 1000 gives 0.3. If index 0 has zero edges, the
    // double division gives NaN or infinity.
    return ((double) filters.getData(index).numEdges) /
        ((double) filters.getData(0).numEdges);
  }

  @Override
  protected void toggleOptionItemsEnabled() {
    // Runs the superclass enabling first; the rules below then override it.
    super.toggleOptionItemsEnabled();

    // Only the combo box that matches the chosen attribute-based type is enabled; other types use
    // no weight.
    if (backboneType.getValue() == BackboneType.ATTRIBUTE_NUMERIC) {
      mEdgeWeight.setEnabled(true);
      mEdgeBinary.setEnabled(false);
    } else if (backboneType.getValue() == BackboneType.ATTRIBUTE_BINARY) {
      mEdgeWeight.setEnabled(false);
      mEdgeBinary.setEnabled(true);
    } else {
      mEdgeWeight.setEnabled(false);
      mEdgeBinary.setEnabled(false);
    }

    // Binary backbones disable the threshold type, the threshold value and connectivity.
    if (backboneType.getValue() == BackboneType.ATTRIBUTE_BINARY) {
      mThresholdType.setEnabled(false);
      mThresholdValue.setEnabled(false);
      keepConnectivity.setEnabled(false);
    } else {
      mThresholdType.setEnabled(true);
      mThresholdValue.setEnabled(true);
      keepConnectivity.setEnabled(true);
    }
    // This runs after the binary check, so Manual mode enables the value field again even under
    // ATTRIBUTE_BINARY.
    switch ((Type) mThresholdType.getValue()) {
      case Manual:
        mThresholdValue.setEnabled(true);
        calculateThreshold.setEnabled(true);
        break;
      case Maximum:
        mThresholdValue.setEnabled(false);
        calculateThreshold.setEnabled(false);
        break;
      default:
        // Reached only by a Type constant not handled above.
        throw new IllegalArgumentException();
    }
    // The color group follows the highlight checkbox.
    highlightColors.setEnabled((boolean)highlightBackbone.getValue());
  }

  /**
   * Runs the full layout with the parameters setParameters already applied.
   */
  @Override
  public void runAlgorithm(Network network) {
    ((BackboneLayout) algorithm).doLayout(network);
  }

  @Override
  public String getURL() {
    return "http://wiki.example/index.php?title=Backbone_Layout&action=render"; // URL poiting to the wiki page for the layout
  }

  @Override
  public String getHelpText() {
    return "Untangling Hairballs quadrilateral Simmelian backbone"; // Help text in gui option browser
  }

  /**
   * type of threshold selection
   *
   */
  public enum Type {
    /**
     * Manual keeps the user-given percentage of edges; Maximum takes the threshold at the maximum
     * filter position.
     */
    Manual, Maximum;

    /**
     * string representation
     */
    @Override
    public String toString() {
      // Gives the dropdown labels; any constant added without a label here throws
      // IllegalArgumentException.
      switch (this) {
        case Manual:
          return "percentage";
        case Maximum:
          return "maximum";
        default:
          throw new IllegalArgumentException();
      }
    }
  }
}
