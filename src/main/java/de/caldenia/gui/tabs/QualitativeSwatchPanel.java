package de.caldenia.gui.tabs;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/**
 * Color chooser tab with the qualitative palettes.
 */
class QualitativeSwatchPanel extends AbstractColorChooserPanel {

	private static final long serialVersionUID = 1L;

	private MainSwatchPanelQualitative swatches;

	@Override
	protected void buildChooser() {
		swatches = new MainSwatchPanelQualitative();
		swatches.addPropertyChangeListener("selectedColor", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				getColorSelectionModel().setSelectedColor((Color) e.getNewValue());
			}
		});
		add(swatches);
	}

	@Override
	public void updateChooser() {
	}

	@Override
	public String getDisplayName() {
		return "qualitative";
	}

	@Override
	public Icon getSmallDisplayIcon() {
		return null;
	}

	@Override
	public Icon getLargeDisplayIcon() {
		return null;
	}
}
