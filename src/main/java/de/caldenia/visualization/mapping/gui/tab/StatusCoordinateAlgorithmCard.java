/*
 * Configures a status-diagram coordinate algorithm on nodes, with separate attribute choices for
 * the x and y axes in place of the single inherited attribute box. initializePanel builds the
 * controls and links each axis toggle to its attribute box and background option. prepare clears
 * the previous layout after the superclass preparation, and setParameters copies every control
 * value into the algorithm and resolves both chosen attributes against the current network. The
 * card never asks for the network to be fitted to the view.
 */
package de.caldenia.visualization.mapping.gui.tab;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.ValueChangeListener;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.util.AttributeStructureComboBox;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.visualization.mapping.status.StatusCoordinatesVisualization;

/**
 * Cards that manage algorithms mapping attribute values to node coordinates in
 * status diagrams.
 * 
 */
public class StatusCoordinateAlgorithmCard extends
    AbstractVisualizationAlgorithmCard {

  /**
   * Label under which realCoordsBox is added to the panel.
   */
  private static final String REAL_COORD = "scale to view";

  /**
   * Checked means the attribute is rescaled to keep the current network size; setParameters passes
   * the negated value to setUseAsRealCoords, so the default true means the values are not used as
   * real coordinates.
   */
  private BooleanOptionItem realCoordsBox;

  BooleanOptionItem mapToX, mapToY, drawBGforX, drawBGforY;
  AttributeStructureComboBox x_attributeBox, y_attributeBox;

  /**
   * Creates a card for a status coordinate algorithm. Such an algorithm should
   * implement interface {@link StatusCoordinatesVisualization}.
   * 
   * @param name the name for the algorithm card
   * @param mediator the mediator to access the network and store results of the
   *        calculation
   * @param alg the algorithm
   */
  public StatusCoordinateAlgorithmCard(String name, Mediator mediator,
      StatusCoordinatesVisualization alg) {
    // The scope is always NODE, because coordinates are assigned only to nodes.
    super(name, mediator, AttributeScope.NODE, alg);
  }

  @Override
  public void prepare(Network currentNetwork) {
    super.prepare(currentNetwork);
    // Runs after super.prepare, so the old layout is removed from the same network the superclass
    // has just prepared.
    removeOldLayout(currentNetwork);
  }

  /**
   * Both axis attributes are resolved and passed to the algorithm even when an axis is switched
   * off; the map-to flags tell the algorithm which of them to use.
   */
  @Override
  public void setParameters(Network currentNetwork) {
    ((StatusCoordinatesVisualization) algorithm).setUseAsRealCoords(!realCoordsBox
        .getValue());
    ((StatusCoordinatesVisualization) algorithm).setMapToX(mapToX.getValue());
    ((StatusCoordinatesVisualization) algorithm).setMapToY(mapToY.getValue());
    ((StatusCoordinatesVisualization) algorithm).setdrawBGforX(drawBGforX
        .getValue());
    ((StatusCoordinatesVisualization) algorithm).setdrawBGforY(drawBGforY
        .getValue());
    ((StatusCoordinatesVisualization) algorithm).setXAttribute((AttributeInterface) x_attributeBox
        .getValue().getAttribute(currentNetwork));
    ((StatusCoordinatesVisualization) algorithm).setYAttribute((AttributeInterface) y_attributeBox
        .getValue().getAttribute(currentNetwork));
    ((StatusCoordinatesVisualization) algorithm)
        .setRespectSelection(isRespectSelection());
  }

  @Override
  public boolean getFitNetwork() {
    // Returns false, so this card never asks for the network to be fitted to the view.
    return false;
  }

  @Override
  public void initializePanel() {
    // Hidden because the x and y combo boxes below take over the choice of attribute.
    attributeBox.setVisible(false);
    // Both boxes get the same node scope, uniform setting and attribute category as the inherited
    // box, so they offer the same attributes.
    x_attributeBox = CollectionComboBoxFactory.getComboBoxForAttributeScope(
        AttributeScope.NODE, hasUniform(), getRequiredAttributeCategory());
    y_attributeBox = CollectionComboBoxFactory.getComboBoxForAttributeScope(
        AttributeScope.NODE, hasUniform(), getRequiredAttributeCategory());

    // Background drawing is on by default for both axes.
    drawBGforX = new BooleanOptionItem();
    drawBGforX.setValue(true);
    drawBGforY = new BooleanOptionItem();
    drawBGforY.setValue(true);

    mapToX = new BooleanOptionItem();
    // The x box and background option exist before this listener is added, so it never refers to a
    // null control; unticking map to x disables both.
    mapToX.addValueChangeListener(new ValueChangeListener() {
      public void valueChanged(boolean explicitChange) {
        x_attributeBox.setEnabled(mapToX.getValue());
        drawBGforX.setEnabled(mapToX.getValue());
      }
    });
    // Set after the listener is added, so if setting a value notifies listeners, the linked
    // controls start out enabled to match.
    mapToX.setValue(true);
    mapToY = new BooleanOptionItem();
    mapToY.addValueChangeListener(new ValueChangeListener() {
      public void valueChanged(boolean explicitChange) {
        y_attributeBox.setEnabled(mapToY.getValue());
        drawBGforY.setEnabled(mapToY.getValue());
      }
    });
    mapToY.setValue(true);

    // Defaults to rescaling the attribute to the current network size.
    realCoordsBox = new BooleanOptionItem();
    realCoordsBox.setValue(true);
    realCoordsBox
        .setToolTip("<html>should caldenia rescale the attribute to retain the current network size?</html>");
    // Each axis's toggle, background option and attribute box are added as a group, x before y,
    // with the rescale option last.
    addOptionItem(mapToX, "map to x axis");
    addOptionItem(drawBGforX, "draw background for x coordinates");
    addOptionItem(x_attributeBox, "attribute mapped to x axis");
    addOptionItem(mapToY, "map to y axis");
    addOptionItem(drawBGforY, "draw background for y coordinates");
    addOptionItem(y_attributeBox, "attribute mapped to y axis");
    addOptionItem(realCoordsBox, REAL_COORD);
  }

  @Override
  public boolean respectSelectionLegacy() {
    return false;
  }

  @Override
  public boolean respectSelectionEnabled() {
    // Selection can be respected, and respectSelectionLegacy above returns false.
    return true;
  }

}
