/*
 * Builds the option panel for the Voronoi diagram cluster busting layout and hands the chosen
 * values to that algorithm before it runs. A dropdown picks the root shape: for a rectangle,
 * toggleOptionItemsEnabled enables the two margin fields, and setParameters sends the margins with
 * a null polygon. For any other choice, it enables the SVG polygon text, and setParameters sends
 * only that string. Iterations and the network are set on the algorithm in both cases.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.IterationsOptionItem;
import de.caldenia.gui.tabs.option.LengthOptionItem;
import de.caldenia.gui.tabs.option.TextOptionItem;
import de.caldenia.visualization.layout.VoronoiDiagramClusterBusting;

/**
 * The Gui element for the Voronoi diagram cluster busting layout.
 */
public class VoronoiDiagramClusterBustingLayoutCard extends AbstractLayoutAlgorithmCard {
  /**
   * Same object given to the superclass, kept as its concrete type so the layout-specific setters
   * can be called without casts.
   */
  private VoronoiDiagramClusterBusting algo;

  /**
   * These strings are both the dropdown entries and the values compared against; only an equals
   * match with RECTANGLE selects the margin path, so every other value is treated as custom.
   */
  private String RECTANGLE = "rectangle";
  private String CUSTOM = "custom";

  private LengthOptionItem leftRightMargin;
  private LengthOptionItem topBottomMargin;
  private DropdownOptionItem polygonOptionItem;
  private TextOptionItem svgParse;
  private IterationsOptionItem iterations;

  public VoronoiDiagramClusterBustingLayoutCard(String title, Mediator mediator, VoronoiDiagramClusterBusting algo) {
    super(title, mediator, algo);
    this.algo = algo;
  }

  @Override
  protected void initializePanel() {

    addHeading("root polygon");

    polygonOptionItem = new DropdownOptionItem(new String[] { RECTANGLE, CUSTOM });
    polygonOptionItem.setValue(RECTANGLE);
    addOptionItem(polygonOptionItem, "type");
    affectsOthers(polygonOptionItem);

    leftRightMargin = new LengthOptionItem(150);
    addOptionItem(leftRightMargin, "left-right margin");

    topBottomMargin = new LengthOptionItem(150);
    addOptionItem(topBottomMargin, "top-bottom margin");

    svgParse = new TextOptionItem();

    // Default custom polygon lists four corners forming a 1300 by 700 rectangle, so switching to
    // custom starts from a valid convex shape.
    svgParse.setValue("0,0 0,700 1300,700 1300,0");

    addOptionItem(svgParse, "convex polygon (svg)");
    svgParse
        .setToolTip("<html>list of points defining a convex polygon as in SVG format <br>e.g., triangle: 200,10 250,190 160,210</html>");

    addHeading("cluster busting");

    iterations = new IterationsOptionItem(20);
    addOptionItem(iterations, "iterations");

  }

  @Override
  protected void setParameters(Network network) {

    // intValue drops any fraction of the margin lengths. The custom branch leaves the margins
    // untouched on the algorithm, so whatever values it already holds remain.
    if (((String) polygonOptionItem.getValue()).equals(RECTANGLE)) {
      algo.setLeftRightMargin(leftRightMargin.getValue().intValue());
      algo.setTopBottomMargin(topBottomMargin.getValue().intValue());
      algo.setPolygon(null);
    } else {
      algo.setPolygon(svgParse.getValue());
    }

    // Set after the branch so both root shapes receive the iteration count and the network to lay
    // out.
    algo.setIterations(iterations.getValue());
    algo.setNetwork(network);
  }

  @Override
  protected void toggleOptionItemsEnabled() {
    // Mirrors the branch in setParameters, so only the fields that will actually be sent are
    // editable.
    if (((String) polygonOptionItem.getValue()).equals(RECTANGLE)) {
      leftRightMargin.setEnabled(true);
      topBottomMargin.setEnabled(true);
      svgParse.setEnabled(false);
    } else {
      leftRightMargin.setEnabled(false);
      topBottomMargin.setEnabled(false);
      svgParse.setEnabled(true);
    }
  }
}
