package de.caldenia.visualization.mapping;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import org.calderio.graphml.P.az;

/**
 * A named drawable painted behind the network in its view (scales, circles, maps, the legend).
 * A network keeps its background drawables by name; layout-specific ones belong to the current
 * layout, the others stay when the layout changes. They are ordered by name.
 */
public abstract class BackgroundDrawable implements az, Comparable<BackgroundDrawable> {

  private final String name;

  /** The area (world coordinates) the drawable's lines lie in. */
  protected Rectangle linesArea;

  private boolean layoutSpecific = true;

  public BackgroundDrawable(final String name, final Rectangle linesArea) {
    this.name = name;
    this.linesArea = linesArea;
  }

  public String getName() {
    return name;
  }

  public boolean isLayoutSpecific() {
    return layoutSpecific;
  }

  public void setLayoutSpecific(final boolean layoutSpecific) {
    this.layoutSpecific = layoutSpecific;
  }

  /** @return the area the lines lie in, included when the view fits its content */
  public Rectangle2D getLinesArea() {
    return linesArea;
  }

  public Rectangle getBounds() {
    return linesArea.getBounds();
  }

  /** @return whether the drawable is saved with the network */
  public boolean isStorable() {
    return true;
  }

  public int compareTo(final BackgroundDrawable other) {
    return name.compareTo(other.name);
  }
}
