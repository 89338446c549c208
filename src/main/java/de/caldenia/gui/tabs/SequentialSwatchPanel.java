package de.caldenia.gui.tabs;

/**
 * Color chooser tab with the sequential palettes.
 */
class SequentialSwatchPanel extends BrewerSwatchChooserPanel {

	private static final long serialVersionUID = 1L;

	SequentialSwatchPanel() {
		super("sequential", new MainSwatchPanelSequential());
	}
}
