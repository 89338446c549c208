package de.caldenia.gui.tabs;

/**
 * A grid of color swatches filled column by column, so each column shows one sequential
 * palette.
 */
abstract class SwatchPanelSequential extends SwatchPanelQualitative {

	private static final long serialVersionUID = 1L;

	@Override
	protected int getIndex(int column, int row) {
		return column * numSwatches.height + row;
	}
}
