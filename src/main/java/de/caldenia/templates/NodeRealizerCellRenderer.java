/*
 * Renders a table cell as a drawing of the NodeRealizer in it, shrunk to fit the given column's
 * width and the table's row height. Selection colors come from the table, and any other cell value
 * leaves the cell with no icon and empty text.
 */
package de.caldenia.templates;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.calderio.graphml.view.NodeRealizer;

public class NodeRealizerCellRenderer extends JLabel implements TableCellRenderer {
  /** maximal height of drawn node. */
  public static final int MAX_HEIGHT = 50;
  /** total height of images is icon_height + 2 * HEIGHT_MARGIN. */
  public static final int HEIGHT_MARGIN = 2;
  /** maximal width of drawn node = column width - WIDTH_MARGIN. */
  public static final int WIDTH_MARGIN = 30;
  /**
   * Index of the column whose width limits the drawn node, which may differ from the column being
   * rendered.
   */
  private final int nodeInColumn;

  /**
   * 
   * @param nodeInColumn
   *          node with this column index
   */
  public NodeRealizerCellRenderer(final int nodeInColumn) {
    super();
    setOpaque(true);
    // Empty insets of 5 pixels on the top, bottom and right and 15 on the left.
    setBorder(BorderFactory.createEmptyBorder(5, 15, 5, 5));
    this.nodeInColumn = nodeInColumn;
  }

  @Override
  public Component getTableCellRendererComponent(
      final JTable table,
      final Object value,
      final boolean isSelected,
      final boolean hasFocus,
      final int row,
      final int column) {
    if (isSelected) {
      setBackground(table.getSelectionBackground());
      setForeground(table.getSelectionForeground());
    } else {
      setBackground(table.getBackground());
      setForeground(table.getForeground());
    }
    if (value instanceof NodeRealizer) {
      final NodeRealizer realizer = (NodeRealizer) value;
      final int maxWidth = table.getColumnModel().getColumn(nodeInColumn).getWidth();
      final int rowHeight = table.getRowHeight();
      Icon icon = new Icon() {
        @Override
        public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
          double w = realizer.getWidth();
          double h = realizer.getHeight();
          // Width and height are clamped for painting and then reset to the saved values. For
          // example, with a 100-pixel column and a 90-pixel-wide node the width becomes min(70,
          // 90) = 70. With a 30-pixel row and a 40-pixel-high node the height becomes min(26, 40)
          // = 26.
          realizer.setWidth(Math.min(maxWidth - WIDTH_MARGIN, realizer.getWidth()));
          realizer.setHeight(Math.min(rowHeight - 2 * HEIGHT_MARGIN, realizer.getHeight()));
          realizer.setLocation(x, y + HEIGHT_MARGIN);
          Graphics2D g2 = (Graphics2D) g;
          g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
          realizer.paint(g2);
          realizer.setWidth(w);
          realizer.setHeight(h);
        }

        @Override
        public int getIconHeight() {
          // The icon size clamps to the full row height and column width, without the margins used
          // while painting.
          return (int) Math.min(rowHeight, realizer.getHeight());
        }

        @Override
        public int getIconWidth() {
          return (int) Math.min(maxWidth, realizer.getWidth());
        }
      };
      setIcon(icon);
    } else {
      // not a NodeRealizer -> no text
      setText("");
      setIcon(null);
    }
    return this;
  }

}
