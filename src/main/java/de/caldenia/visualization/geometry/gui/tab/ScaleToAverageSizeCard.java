/*
 * Builds a panel that configures an AverageSizeAlgorithm and then runs it on the network. The user
 * picks one size property and a target average length. setParameters forwards these together with
 * a proportionality mode and an exponent. The mode and exponent items are added to the panel only
 * in development mode, but their values are always passed to the algorithm. runAlgorithm attaches
 * the network for a single doScale call and detaches it again afterwards.
 */
package de.caldenia.visualization.geometry.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.LengthOptionItem;
import de.caldenia.gui.tabs.option.MultipleLimitDoubleOptionItem;
import de.caldenia.visualization.AbstractVisualizationAlgoCard;
import de.caldenia.visualization.geometry.AverageSizeAlgorithm;
import de.caldenia.visualization.geometry.AverageSizeAlgorithm.Proportionality;
import de.caldenia.visualization.geometry.AverageSizeProperty;

public final class ScaleToAverageSizeCard extends
		AbstractVisualizationAlgoCard {
	private LengthOptionItem avg;
	private DropdownOptionItem prop;

	private DropdownOptionItem scaleToSize;
	private MultipleLimitDoubleOptionItem scaleExponent;

	public ScaleToAverageSizeCard(String title, Mediator mediator) {
		super(title, mediator, new AverageSizeAlgorithm());
	}

	@Override
	public void initializePanel() {
		// These six properties are the only ones the user can choose to scale.
		prop = new DropdownOptionItem(new AverageSizeProperty[] {
				AverageSizeProperty.NODE_WIDTH,
				AverageSizeProperty.NODE_HEIGHT,
				AverageSizeProperty.EDGE_WIDTH,
				AverageSizeProperty.NODE_LABEL,
				AverageSizeProperty.EDGE_LABEL,
				AverageSizeProperty.EDGE_LENGTH });
		addOptionItem(prop, "property");
		// The default target average is 30.0.
		avg = new LengthOptionItem(30.0);
			addOptionItem(avg, "average size");
	
		scaleToSize = new DropdownOptionItem(Proportionality.values());
		// The exponent defaults to 0.5 and has no lower or upper limit.
		scaleExponent = new MultipleLimitDoubleOptionItem(.5,
				Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 0, 1, .01,
				.1);

		if (Mediator.DEVEL_MODE) {
			addOptionItem(scaleToSize, "mode");
			affectsOthers(scaleToSize);// needed to call toggleOptionItemsEnabled()
										// when this Item changes
			addOptionItem(scaleExponent, "exponent");
		}
	}

	@Override
	protected void toggleOptionItemsEnabled() {
		// if scaleToSize == none disable the scaleExponent OptionItem
		scaleExponent.setEnabled(scaleToSize.getValue() != Proportionality.NONE);
	}

	@Override
	protected void setParameters(Network mainNetwork) {
		((AverageSizeAlgorithm) algorithm).setProperty((AverageSizeProperty) prop.getValue());
		((AverageSizeAlgorithm) algorithm).setValue(avg.getValue());
		((AverageSizeAlgorithm) algorithm).setExponent(scaleExponent.getValue());
		((AverageSizeAlgorithm) algorithm).setProportional((Proportionality) scaleToSize.getValue());
	}

	@Override
	public void runAlgorithm(Network mainNetwork) {
		((AverageSizeAlgorithm) algorithm).setNetwork(mainNetwork);
		((AverageSizeAlgorithm) algorithm).doScale();
		((AverageSizeAlgorithm) algorithm).setNetwork(null);
	}

	@Override
	public boolean respectSelectionLegacy() {
		return false;
	}

	@Override
	public boolean respectSelectionEnabled() {
		return false;
	}
}
