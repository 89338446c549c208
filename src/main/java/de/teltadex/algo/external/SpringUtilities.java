package de.teltadex.algo.external;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Helper for containers laid out by a {@link SpringLayout}.
 */
public final class SpringUtilities {

  private SpringUtilities() {
  }

  /**
   * Arranges the first rows * cols children of the parent (whose layout must be a SpringLayout)
   * in a grid, row by row: each column as wide as its widest cell, each row as high as its highest
   * cell. The grid starts at (initialX, initialY), cells are xPad / yPad apart, and the parent is
   * sized to fit.
   */
  public static void makeCompactGrid(final Container parent, final int rows, final int cols, final int initialX,
      final int initialY, final int xPad, final int yPad) {
    final SpringLayout layout = (SpringLayout) parent.getLayout();
    Spring x = Spring.constant(initialX);
    for (int c = 0; c < cols; c++) {
      Spring width = Spring.constant(0);
      for (int r = 0; r < rows; r++) {
        width = Spring.max(width, layout.getConstraints(cell(parent, r, c, cols)).getWidth());
      }
      for (int r = 0; r < rows; r++) {
        final SpringLayout.Constraints constraints = layout.getConstraints(cell(parent, r, c, cols));
        constraints.setX(x);
        constraints.setWidth(width);
      }
      x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
    }
    Spring y = Spring.constant(initialY);
    for (int r = 0; r < rows; r++) {
      Spring height = Spring.constant(0);
      for (int c = 0; c < cols; c++) {
        height = Spring.max(height, layout.getConstraints(cell(parent, r, c, cols)).getHeight());
      }
      for (int c = 0; c < cols; c++) {
        final SpringLayout.Constraints constraints = layout.getConstraints(cell(parent, r, c, cols));
        constraints.setY(y);
        constraints.setHeight(height);
      }
      y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
    }
    final SpringLayout.Constraints parentConstraints = layout.getConstraints(parent);
    parentConstraints.setConstraint(SpringLayout.SOUTH, y);
    parentConstraints.setConstraint(SpringLayout.EAST, x);
  }

  private static Component cell(final Container parent, final int row, final int col, final int cols) {
    return parent.getComponent(row * cols + col);
  }
}
