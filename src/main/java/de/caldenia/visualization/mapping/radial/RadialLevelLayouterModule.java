/*
 * Exposes the radial level layout as a configurable module: three options are registered with
 * defaults, then read back in mainrun to build and run a RadialLevelVisualization on the active
 * network. The orientation choice is stored as an index into Orientation.values(), which lines up
 * with the option labels because both follow declaration order.
 */
package de.caldenia.visualization.mapping.radial;

import de.caldenia.base.Mediator;
import de.caldenia.util.Lang;

import org.calderio.graphml.L.c;
import org.calderio.graphml.M.ae;

public class RadialLevelLayouterModule extends c {

  final static String HORIZORIENT = Lang
      .getString("layoutAlgo.radial_level.horizontalOrientation");
  final static String RADIAL = Lang
      .getString("layoutAlgo.radial_level.doRadialLayouting");
  final static String BACKGROUND = Lang
      .getString("layoutAlgo.radial_level.doBackgroundCircleDrawings");

  public RadialLevelLayouterModule() {
    super("Radial Level Layouter", "Sam Sample", "radial level layouter");
  }

  @Override
  protected ae createOptionHandler() {
    ae optionHandler = new ae(getModuleName());
    // Orientation defaults to index 0; both flags default to true.
    optionHandler.a(HORIZORIENT, createOrientationStringArray(), 0);
    optionHandler.a(RADIAL, true);
    optionHandler.a(BACKGROUND, true);
    return optionHandler;
  }

  public void mainrun() {

    ae optionHandler = getOptionHandler();
    int option = optionHandler.g(HORIZORIENT);
    boolean radial = optionHandler.e(RADIAL);
    boolean background = optionHandler.e(BACKGROUND);

    // The option index is used directly as an ordinal, which works only because the label array is
    // built in ordinal order.
    RadialLevelVisualization vis = new RadialLevelVisualization(
        RadialLevelVisualization.Orientation.values()[option], radial,
        background);

    Mediator m = Mediator.getInstance();

    vis.setNetwork(m.getActiveNetwork());
    // No node weight is passed.
    vis.setWeight(null);
    vis.doLayout();

    // Views are refreshed after the layout has moved the nodes.
    m.updateViews();
  }

  /**
   * Each slot is filled at its constant's ordinal with a key of the form
   * "layoutAlgo.radial_level." plus the lowercased name, so a constant named ABC yields
   * "layoutAlgo.radial_level.abc".
   */
  private static String[] createOrientationStringArray() {
    final String[] result = new String[RadialLevelVisualization.Orientation
        .values().length];
    final String prefix = "layoutAlgo.radial_level.";
    for (RadialLevelVisualization.Orientation orient : RadialLevelVisualization.Orientation
        .values()) {
      final int index = orient.ordinal();
      result[index] = prefix + (orient.name().toLowerCase());
    }
    return result;
  }
}
