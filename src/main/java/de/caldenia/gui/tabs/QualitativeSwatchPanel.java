package de.caldenia.gui.tabs;

/**
 * Color chooser tab with the qualitative palettes.
 */
class QualitativeSwatchPanel extends BrewerSwatchChooserPanel {

	private static final long serialVersionUID = 1L;

	QualitativeSwatchPanel() {
		super("qualitative", new MainSwatchPanelQualitative());
	}
}
