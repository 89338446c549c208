package de.caldenia.transformation.gui.tab;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.DoubleOptionItem;
import de.caldenia.gui.util.EdgeAttributeComboBox;
import de.caldenia.transformation.network.ThresholdingUnionMST;

/**
 * Card of {@link ThresholdingUnionMST}: the link strength (required) and the share of the
 * strongest links kept besides the maximum spanning forests. It works on a copy by default.
 */
public class ThresholdingUnionMSTCard extends AbstractTransformationControl {

	private EdgeAttributeComboBox strength;

	private DoubleOptionItem share;

	public ThresholdingUnionMSTCard(String name, Mediator mediator, ThresholdingUnionMST algo) {
		super(name, mediator, algo, true);
	}

	@Override
	protected void initializePanel() {
		strength = new EdgeAttributeComboBox(false, AttributeCategory.Number);
		addOptionItem(strength, "link strength");
		share = new DoubleOptionItem(0.2, 0, 1, 0.05);
		addOptionItem(share, "share of strongest links");
	}

	@Override
	protected void setParameters(Network network) {
		ThresholdingUnionMST thresholding = (ThresholdingUnionMST) algo;
		thresholding.setEdgeStrength((AttributeInterface) strength.getValue().getAttribute(network));
		thresholding.setShare(share.getValue());
	}
}
