/*
 * Builds the option panel for the MDS layouter and copies its values into it before a run: a pivot
 * count plus either a uniform link length or an edge attribute, chosen by a two-entry dropdown.
 * toggleOptionItemsEnabled keeps only the field that matches the dropdown enabled. setParameters
 * reads the same dropdown to decide which setters to call. After cleanup, the window, if there is
 * one, is fitted to its content.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.IntegerOptionItem;
import de.caldenia.gui.tabs.option.LengthOptionItem;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.gui.util.EdgeAttributeComboBox;
import de.caldenia.visualization.layout.MDSLayouter;

public class NewMDSCard extends AbstractLayoutAlgorithmCard {

	// panel elements
	private DropdownOptionItem linkLengthScheme;

	private EdgeAttributeComboBox attribute;

	private LengthOptionItem edgeLength;

	private IntegerOptionItem pivots;

	// labels of the panel elements
	private static final String NUM_PIVOTS_LABEL = "number of pivots";
	
	private static final String EDGE_LENGTH_LABEL = "link length";
	
	private static final String ATTRIBUTE_LABEL = "attribute";
	
	private static final String UNIFORM_OPTION = "uniform";
	
	private static final String ATTRIBUTE_OPTION = "attribute value";
	
	private static final String EDGE_LENGTH_SCHEME = "link length scheme";
	
	private static final int INITIAL_EDGE_LENGTH = 200;
	
	private static final int INITIAL_NUMBER_OF_PIVOTS = 200;
	
	private static final int MIN_NUMBER_OF_PIVOTS = 3;
	
	public NewMDSCard(String title, Mediator mediator, MDSLayouter layouter) {
		super(title, mediator, layouter);
	}

	@Override
	public void cleanup(Network network) {
		super.cleanup(network);

		// getWindow may return null, so the fit is requested only when a window exists.
		if (mediator.getWindow() != null) {
			mediator.getWindow().doFitContent();
		}
	}

	@Override
	public void setParameters(Network network) {

		// In uniform mode the length is passed and the edge attribute is cleared to null. Any
		// other dropdown value takes the attribute branch, which resolves the chosen attribute
		// against this network and leaves the length setter uncalled.
		if (((String) linkLengthScheme.getValue()).equals(UNIFORM_OPTION)) {
			((MDSLayouter) algorithm).setEdgeLength(edgeLength.getValue());
			((MDSLayouter) algorithm).setEdgeAttr(null);
		} else {
			((MDSLayouter) algorithm).setEdgeAttr((AttributeInterface) attribute
					.getValue().getAttribute(network));
		}

		((MDSLayouter) algorithm).setNumberOfPivots(pivots.getValue());
	}

	@Override
	protected void initializePanel() {
				
		// Starts at 200 pivots, allows no fewer than 3, and uses Integer.MAX_VALUE as the upper
		// bound; IntegerOptionItem interprets the three trailing numbers.
		pivots = new IntegerOptionItem(INITIAL_NUMBER_OF_PIVOTS, MIN_NUMBER_OF_PIVOTS, Integer.MAX_VALUE,100,1000,100);
		
		linkLengthScheme = new DropdownOptionItem(new String[]{UNIFORM_OPTION, ATTRIBUTE_OPTION});
		affectsOthers(linkLengthScheme);
		
		edgeLength = new LengthOptionItem(INITIAL_EDGE_LENGTH);
		
		attribute = CollectionComboBoxFactory.getEdgeWeightComboBox();
		
		addOptionItem(pivots, NUM_PIVOTS_LABEL);
		addOptionItem(linkLengthScheme, EDGE_LENGTH_SCHEME);
		addOptionItem(edgeLength, EDGE_LENGTH_LABEL);
		addOptionItem(attribute, ATTRIBUTE_LABEL);

	}

	@Override
	protected void toggleOptionItemsEnabled() {
		// A value that matches neither label leaves the enabled state of both fields as it was.
		if (((String) linkLengthScheme.getValue()).equals(UNIFORM_OPTION)) {
			edgeLength.setEnabled(true);
			attribute.setEnabled(false);
		} else if (((String) linkLengthScheme.getValue()).equals(ATTRIBUTE_OPTION)) {
			edgeLength.setEnabled(false);
			attribute.setEnabled(true);
		}
	}

}
