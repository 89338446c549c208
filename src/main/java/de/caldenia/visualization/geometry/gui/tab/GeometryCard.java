/*
 * Collects the transform options of the card, passes them to one GeometryManager and runs it.
 * initializePanel creates the option items, toggleOptionItemsEnabled turns translation off while
 * centring and the scale off while fitting to view, and setParameters copies every value into the
 * manager. runAlgorithm ignores its network argument and relies on setParameters having set the
 * manager's network first, since the single manager instance keeps its settings between runs.
 */
package de.caldenia.visualization.geometry.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AbstractAlgorithmTaskCard;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DoubleOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.MultipleLimitDoubleOptionItem;
import de.caldenia.visualization.geometry.GeometryManager;

/**
 * Card which moves, rotates, scales and mirrors the drawing (the selected nodes, or all of them)
 * through the {@link GeometryManager}.
 */
public class GeometryCard extends AbstractAlgorithmTaskCard {

  /** The axes the drawing can be mirrored at, with the mode the geometry manager takes. */
  enum MirrorAxis {
    /**
     * mode is the value setParameters hands to GeometryManager.setMirror; the label is what
     * toString returns.
     */
    NONE("none", -1), HORIZONTAL("horizontal axis", 0), VERTICAL("vertical axis", 1);

    private final String label;

    final int mode;

    MirrorAxis(final String label, final int mode) {
      this.label = label;
      this.mode = mode;
    }

    @Override
    public String toString() {
      return label;
    }
  }

  private final GeometryManager manager = new GeometryManager();

  private BooleanOptionItem center, fitToView;

  private DoubleOptionItem translateX, translateY, rotation;

  private MultipleLimitDoubleOptionItem scale;

  private DropdownOptionItem<MirrorAxis> mirror;

  public GeometryCard(final String title, final Mediator mediator) {
    super(title, mediator);
  }

  @Override
  public String getApplyText() {
    return "transform";
  }

  @Override
  protected void initializePanel() {
    center = new BooleanOptionItem();
    addOptionItem(center, "center in view");
    // center and fitToView are the only items passed to affectsOthers, and they are the two values
    // toggleOptionItemsEnabled reads.
    affectsOthers(center);
    translateX = new DoubleOptionItem(0, 10);
    addOptionItem(translateX, "move right");
    translateY = new DoubleOptionItem(0, 10);
    addOptionItem(translateY, "move down");
    rotation = new DoubleOptionItem(0, -360, 360, 15);
    addOptionItem(rotation, "rotate (degrees)");
    fitToView = new BooleanOptionItem();
    addOptionItem(fitToView, "fit to view");
    affectsOthers(fitToView);
    // In the parameter order of MultipleLimitDoubleOptionItemWithButtons: default 1, range 0.1 to
    // 10, hard limits 0.01 and 100, steps 0.1 and 1.
    scale = new MultipleLimitDoubleOptionItem(1, 0.1, 10, 0.01, 100, 0.1, 1);
    addOptionItem(scale, "scale factor");
    mirror = new DropdownOptionItem<MirrorAxis>(MirrorAxis.values());
    addOptionItem(mirror, "mirror at");
  }

  @Override
  protected void toggleOptionItemsEnabled() {
    translateX.setEnabled(!center.getValue());
    translateY.setEnabled(!center.getValue());
    scale.setEnabled(!fitToView.getValue());
  }

  @Override
  protected void setParameters(final Network network) {
    manager.setNetwork(network);
    manager.setMediator(mediator);
    manager.setCenter(center.getValue());
    manager.setTranslation(translateX.getValue(), translateY.getValue());
    manager.setRotate(rotation.getValue());
    manager.setFitToView(fitToView.getValue());
    manager.setScaleFactor(scale.getValue());
    // The enum's mode, not the enum constant itself, goes to the manager.
    manager.setMirror(mirror.getValue().mode);
  }

  @Override
  public void runAlgorithm(final Network network) {
    manager.doGeometryVisualization();
  }

  /** The geometry manager always keeps unselected nodes in place when some are selected. */
  @Override
  public boolean respectSelectionEnabled() {
    return false;
  }

  @Override
  public boolean respectSelectionLegacy() {
    return false;
  }
}
