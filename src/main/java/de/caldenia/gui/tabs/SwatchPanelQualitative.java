package de.caldenia.gui.tabs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * A grid of color swatches, filled row by row. Subclasses set the sizes in {@link #initValues()}
 * and the colors in {@link #initColors()}; a click selects the color under the mouse.
 */
abstract class SwatchPanelQualitative extends JPanel {

	private static final long serialVersionUID = 1L;

	protected Dimension swatchSize = new Dimension(15, 15);

	/** columns (width) and rows (height) of the grid. */
	protected Dimension numSwatches = new Dimension(1, 1);

	protected Dimension gap = new Dimension(1, 1);

	protected Color[] colors = new Color[0];

	private Color selectedColor;

	public SwatchPanelQualitative() {
		initValues();
		initColors();
		setOpaque(true);
		setBackground(Color.WHITE);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				Color c = getColorForLocation(e.getX(), e.getY());
				if (c != null) {
					selectedColor = c;
					firePropertyChange("selectedColor", null, c);
					repaint();
				}
			}
		});
	}

	protected abstract void initValues();

	protected abstract void initColors();

	/**
	 * @return the index into {@link #colors} of the swatch at column and row
	 */
	protected int getIndex(int column, int row) {
		return row * numSwatches.width + column;
	}

	public Color getColorForLocation(int x, int y) {
		int column = x / (swatchSize.width + gap.width);
		int row = y / (swatchSize.height + gap.height);
		if (column < 0 || row < 0 || column >= numSwatches.width || row >= numSwatches.height) {
			return null;
		}
		int index = getIndex(column, row);
		return index < colors.length ? colors[index] : null;
	}

	public Color getSelectedColor() {
		return selectedColor;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		for (int row = 0; row < numSwatches.height; row++) {
			for (int column = 0; column < numSwatches.width; column++) {
				int index = getIndex(column, row);
				if (index >= colors.length) {
					continue;
				}
				int x = column * (swatchSize.width + gap.width);
				int y = row * (swatchSize.height + gap.height);
				g.setColor(colors[index]);
				g.fillRect(x, y, swatchSize.width, swatchSize.height);
				g.setColor(colors[index].equals(selectedColor) ? Color.BLACK : Color.GRAY);
				g.drawRect(x, y, swatchSize.width - 1, swatchSize.height - 1);
			}
		}
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(numSwatches.width * (swatchSize.width + gap.width), numSwatches.height
				* (swatchSize.height + gap.height));
	}
}
