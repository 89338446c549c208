/*
 * Renders a list or table cell as a blank label with a horizontal line drawn through its middle.
 * Both renderer methods delegate to a Swing default renderer. configureRenderer then clears the
 * text and picks the stroke from the cell value, and the overridden paintComponent draws that
 * stroke afterwards. The one stroke field is shared by both renderers and read at paint time, so
 * the line reflects the last configured cell.
 */
package de.caldenia.external;

import de.caldenia.gui.util.LineStroke;
import de.caldenia.gui.util.LineStroke.LineStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * A ListCellRenderer and TableCellRenderer that renders a line in the cell.
 *
 */

public class LineCellRenderer implements ListCellRenderer, TableCellRenderer {

	/**
	 * The list cell renderer.
	 */
	private final DefaultListCellRenderer listCellRenderer = new DefaultListCellRenderer() {
		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			// Drawn after the label's own painting so the line sits on top of its background.
			paintLine(this, g);
		}
	};

	/**
	 * The table cell renderer.
	 */
	private final DefaultTableCellRenderer tableCellRenderer = new DefaultTableCellRenderer() {
		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			paintLine(this, g);
		}
	};

	/**
	 * The current Stroke.
	 */
	private Stroke lineStroke;

	// ********** paint ********** //

	/**
	 * Draws a horizontal line with the current stroke, vertically centered in the component.
	 */
	final void paintLine(JComponent c, Graphics g) {
		// A null stroke means the value was neither a Stroke nor a LineStyle, so only the empty
		// label shows.
		if (lineStroke != null) {
			Graphics2D g2 = (Graphics2D) g;
			// Colour and stroke are saved here and restored at the end, leaving the Graphics as it
			// was found.
			Color color = g2.getColor();
			Stroke stroke = g2.getStroke();
			Insets i = c.getInsets();
			Dimension size = c.getSize();
			g2.setColor(c.getForeground());
			g2.setStroke(lineStroke);
			// Vertical centre inside the insets, e.g. height 20 with top and bottom insets of 1
			// gives y = 1 + 18/2 = 10.
			int y = i.top + (int) ((size.getHeight() - (i.top + i.bottom)) / 2);
			// Keeps a 5-pixel margin inside the left and right insets.
			g2.drawLine(i.left + 5, y, (int) size.getWidth() - 5 - i.right, y);
			g2.setColor(color);
			g2.setStroke(stroke);
		}
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		return configureRenderer(value, (JLabel) listCellRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus));
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		return configureRenderer(value, (JLabel) tableCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column));
	}

	// ********** utils ********** //

	/**
	 * Configures the renderer.
	 */
	private Component configureRenderer(Object value, JLabel k) {
		// Every cell gets the same 30 by 20 preferred size, whatever its value.
		k.setPreferredSize(new Dimension(30, 20));
		k.setText("");
		if (value instanceof Stroke) {
			lineStroke = (Stroke) value;
		} else if (value instanceof LineStyle) {
			// LineStyle values become a stroke 5 wide.
			lineStroke = LineStroke.getLineType(5.0f, (LineStyle) value);
		} else {
			lineStroke = null;
		}
		return k;
	}

}
