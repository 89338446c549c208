package de.caldenia.gui.tabs;

/**
 * Color chooser tab with the diverging palettes.
 */
class DivergingSwatchPanel extends BrewerSwatchChooserPanel {

	private static final long serialVersionUID = 1L;

	DivergingSwatchPanel() {
		super("diverging", new MainSwatchPanelDiverging());
	}
}
