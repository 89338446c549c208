package de.caldenia.visualization.layout;

import de.caldenia.base.Mediator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.calderio.graphml.P.az;

/**
 * Simple Drawable for the visualization background drawing of multiple circles
 * around the center of the visualization.
 * <p>
 * This can be used to show a nested structure for hierarchical layout types.
 */
public class CircleDrawable implements az {

  private final Mediator mediator;
  private final double centerX;
  private final double centerY;
  private final double dist;
  private final int levelCount;

  /**
   * Create a new circle drawable with given parameters
   * @param mediator The mediator reference
   * @param centerX x position of circle center
   * @param centerY y position of circle center
   * @param dist the distance between circles at each level
   * @param levelCount number of levels
   */
  public CircleDrawable(final Mediator mediator, final double centerX,
      final double centerY, final double dist, final int levelCount) {
    this.mediator = mediator;
    this.centerX = centerX;
    this.centerY = centerY;
    this.dist = dist;
    this.levelCount = levelCount;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Rectangle getBounds() {
    // The bounds are those of the active network's graph, not of the circles.
    return this.mediator.getActiveNetwork().getGraph2D()
        .getBoundingBox();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void paint(final Graphics2D g) {
    g.setColor(Color.BLUE);
    // Level l gets diameter l*dist. With dist 100 and 3 levels the diameters are 100, 200 and 300.
    // A levelCount below 1 draws nothing.
    for (int l = 1; l <= this.levelCount; l++) {
      final double r = l * this.dist;
      g.drawOval(Math.round((float) (this.centerX - r / 2.0)),
          Math.round((float) (this.centerY - r / 2.0)), (int) r, (int) r);
    }
  }

}
