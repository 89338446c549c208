package de.caldenia.gui.tabs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A button that shows a color and lets the user choose another one (including the palettes of
 * the "Scheme" tab). Without a color it shows the fallback color and a hint text.
 */
public class ColorButton extends JButton {

	private static final long serialVersionUID = 1L;

	private Color color;

	private Color fallbackColor = Color.LIGHT_GRAY;

	private String clickToSelect;

	private final List<ChangeListener> colorChangeListeners = new ArrayList<ChangeListener>();

	public ColorButton() {
		setIcon(new Swatch());
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chooseColor();
			}
		});
		updateText();
	}

	private void chooseColor() {
		final JColorChooser chooser = new JColorChooser(color == null ? fallbackColor : color);
		AbstractColorChooserPanel[] panels = chooser.getChooserPanels();
		AbstractColorChooserPanel[] withScheme = new AbstractColorChooserPanel[panels.length + 1];
		withScheme[0] = new MainBrewerSwatchPanel();
		System.arraycopy(panels, 0, withScheme, 1, panels.length);
		chooser.setChooserPanels(withScheme);
		JColorChooser.createDialog(this, "choose color", true, chooser, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setColor(chooser.getColor());
			}
		}, null).setVisible(true);
	}

	/**
	 * @return the color, or null if none is set
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Sets the color (null for none) and tells the listeners if it changed.
	 */
	public void setColor(Color color) {
		boolean changed = color == null ? this.color != null : !color.equals(this.color);
		this.color = color;
		updateText();
		repaint();
		if (changed) {
			ChangeEvent e = new ChangeEvent(this);
			for (ChangeListener l : new ArrayList<ChangeListener>(colorChangeListeners)) {
				l.stateChanged(e);
			}
		}
	}

	/**
	 * The color shown while no color is set.
	 */
	public void setFallbackColor(Color fallbackColor) {
		this.fallbackColor = fallbackColor;
		repaint();
	}

	/**
	 * The text shown while no color is set (e.g. "multiple values").
	 */
	public void setClickToSelect(String text) {
		this.clickToSelect = text;
		updateText();
	}

	private void updateText() {
		setText(color == null && clickToSelect != null ? clickToSelect : null);
	}

	public void addColorChangeListener(ChangeListener l) {
		colorChangeListeners.add(l);
	}

	/**
	 * @return black or white, whichever contrasts more with c
	 */
	public static Color getContrastyColor(Color c) {
		if (c == null) {
			return Color.BLACK;
		}
		double luminance = 0.299 * c.getRed() + 0.587 * c.getGreen() + 0.114 * c.getBlue();
		return luminance > 128 ? Color.BLACK : Color.WHITE;
	}

	/** the icon that shows the color. */
	private final class Swatch implements Icon {
		public void paintIcon(Component c, Graphics g, int x, int y) {
			Color shown = color == null ? fallbackColor : color;
			if (shown != null) {
				g.setColor(shown);
				g.fillRect(x, y, getIconWidth(), getIconHeight());
			}
			g.setColor(Color.DARK_GRAY);
			g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
		}

		public int getIconWidth() {
			return 28;
		}

		public int getIconHeight() {
			return 14;
		}
	}
}
