/*
 * Turns a swatch grid into a color chooser tab: buildChooser adds the grid and passes each
 * "selectedColor" change it fires to the chooser's selection model, so clicking a swatch sets the
 * dialog's color.
 */
package de.caldenia.gui.tabs;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/**
 * Color chooser tab showing one family of brewer palettes; a click on a swatch selects its color.
 */
abstract class BrewerSwatchChooserPanel extends AbstractColorChooserPanel {

	private static final long serialVersionUID = 1L;

	private final String name;

	private final SwatchPanelQualitative swatches;

	BrewerSwatchChooserPanel(String name, SwatchPanelQualitative swatches) {
		this.name = name;
		this.swatches = swatches;
	}

	@Override
	protected void buildChooser() {
		swatches.addPropertyChangeListener("selectedColor", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				// The grid fires only after a click that lands on a swatch, so the new value is a
				// Color.
				getColorSelectionModel().setSelectedColor((Color) e.getNewValue());
			}
		});
		add(swatches);
	}

	/**
	 * Left empty, so the grid's highlight does not follow color changes made in other tabs.
	 */
	@Override
	public void updateChooser() {
	}

	@Override
	public String getDisplayName() {
		return name;
	}

	/**
	 * With no icons, the tab shows only the name from getDisplayName.
	 */
	@Override
	public Icon getSmallDisplayIcon() {
		return null;
	}

	@Override
	public Icon getLargeDisplayIcon() {
		return null;
	}
}
