/*
 * Option panel for PivotMDS. It offers a pivot count, a link length scheme, a uniform link length,
 * an edge attribute and, in devel mode, a scale-to-view box. The scheme dropdown is registered
 * through affectsOthers, so toggleOptionItemsEnabled enables either the length field or the
 * attribute box. setParameters uses the same choice to pick either one uniform edge length or
 * per-edge costs read from the chosen attribute of the given network.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.IntegerOptionItem;
import de.caldenia.gui.tabs.option.LengthOptionItem;
import de.caldenia.gui.tabs.option.MultipleLimitDoubleOptionItem;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.gui.util.EdgeAttributeComboBox;
import de.caldenia.visualization.layout.PivotMDS;

public final class MDSCard extends AbstractLayoutAlgorithmCard {


	private static final int MIN_NUMBER_OF_PIVOTS = 3;
	private static final int INITIAL_EDGE_LENGTH = 200;
	private static final int INITIAL_NUMBER_OF_PIVOTS = 200;
	private static final String NUM_PIVOTS_LABEL = "number of pivots";
	private static final String EDGE_LENGTH_LABEL = "link length";
	private static final String ATTRIBUTE_LABEL = "attribute";
	private static final String UNIFORM_OPTION = "uniform";
	private static final String ATTRIBUTE_OPTION = "attribute value";
	private static final String EDGE_LENGTH_SCHEME = "link length scheme";

	private DropdownOptionItem linkLengthScheme;
	private EdgeAttributeComboBox attribute;
	private MultipleLimitDoubleOptionItem edgeLength;
	private IntegerOptionItem pivots;
	private BooleanOptionItem scaleToView;

	/**
	 * Constructor
	 * 
	 * @param name
	 *            name of the card
	 * @param mediator
	 *            mediator
	 * @param algorithm
	 *            algorithm
	 */
	public MDSCard(final String name, final Mediator mediator, final PivotMDS algorithm) {
		super(name, mediator, algorithm);
	}

	@Override
	protected void setParameters(final Network network) {
		// Uniform scheme: a fixed edge length is set and the edge costs are cleared with null, so
		// costs from an earlier attribute run are not kept.
		if (((String) this.linkLengthScheme.getValue()).equals(UNIFORM_OPTION)) {
			((PivotMDS) this.algorithm).setEdgeLength(this.edgeLength.getValue());
			((PivotMDS) this.algorithm).setEdgeCosts(null);
		} else {
			((PivotMDS) this.algorithm).setEdgeCosts((AttributeInterface) this.attribute.getValue().getAttribute(network));
			// scaleToView is null outside devel mode, so those runs go to setScale(false, 0, 0).
			// In devel mode with the box checked, the window height is passed before the width.
			if (scaleToView != null && scaleToView.getValue()) {
				((PivotMDS) this.algorithm).setScale(true, mediator.getWindow().getHeight(), mediator.getWindow().getWidth());
			} else {
				((PivotMDS) this.algorithm).setScale(false, 0, 0);
			}
		}
		((PivotMDS) this.algorithm).setNumberOfPivots(this.pivots.getValue());
	}

	@Override
	protected void initializePanel() {

		// Built with INITIAL_NUMBER_OF_PIVOTS (200) and MIN_NUMBER_OF_PIVOTS (3) as its first two
		// arguments.
		this.pivots = new IntegerOptionItem(INITIAL_NUMBER_OF_PIVOTS, MIN_NUMBER_OF_PIVOTS, Integer.MAX_VALUE, 100, 1000, 100);
		this.addOptionItem(this.pivots, NUM_PIVOTS_LABEL);

		final String[] options = { UNIFORM_OPTION, ATTRIBUTE_OPTION };
		this.linkLengthScheme = new DropdownOptionItem(options);
		this.addOptionItem(this.linkLengthScheme, EDGE_LENGTH_SCHEME);
		this.affectsOthers(this.linkLengthScheme);

		this.edgeLength = new LengthOptionItem(INITIAL_EDGE_LENGTH);
		this.addOptionItem(this.edgeLength, EDGE_LENGTH_LABEL);

		this.attribute = CollectionComboBoxFactory.getEdgeWeightComboBox();
		this.addOptionItem(this.attribute, ATTRIBUTE_LABEL);

		if (Mediator.DEVEL_MODE) {
			this.scaleToView = new BooleanOptionItem();
			this.scaleToView.setValue(true);
			this.addOptionItem(this.scaleToView, "scale to view");
		}

	}

	@Override
	protected void toggleOptionItemsEnabled() {
		// scaleToView exists only in devel mode, which is why every access here sits behind the
		// same flag. Switching to the attribute scheme also re-checks scale-to-view, so it starts
		// out on each time the scheme changes.
		if (((String) this.linkLengthScheme.getValue()).equals(UNIFORM_OPTION)) {
			this.edgeLength.setEnabled(true);
			this.attribute.setEnabled(false);
			if (Mediator.DEVEL_MODE) {
				this.scaleToView.setEnabled(false);
			}
		} else if (((String) this.linkLengthScheme.getValue()).equals(ATTRIBUTE_OPTION)) {
			this.edgeLength.setEnabled(false);
			this.attribute.setEnabled(true);
			if (Mediator.DEVEL_MODE) {
				this.scaleToView.setValue(true);
				this.scaleToView.setEnabled(true);
			}
		}
	}

}
