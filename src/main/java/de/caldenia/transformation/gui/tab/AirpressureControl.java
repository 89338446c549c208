/*
 * Settings card for the air-pressure transformation, offering a single node weight option that is
 * passed to the algorithm before each run.
 */
package de.caldenia.transformation.gui.tab;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.gui.util.NodeAttributeComboBox;
import de.caldenia.transformation.AirpressureTransformation;

public class AirpressureControl extends AbstractTransformationControl {

	private NodeAttributeComboBox weightBox;

	public AirpressureControl(String caption, Mediator mediator, AirpressureTransformation transformation, boolean workOnCopyDefault) {
		super(caption, mediator, transformation, workOnCopyDefault);
	}

	/**
	 * The chosen weight is resolved to an attribute of the network passed in, so the algorithm
	 * gets that network's own attribute object.
	 */
	@Override
	protected void setParameters(Network n) {
		((AirpressureTransformation) algo).setNodeWeight((AttributeInterface) weightBox.getValue()
				.getAttribute(n));
	}

	@Override
	protected void initializePanel() {
		weightBox = CollectionComboBoxFactory.getNodeWeightComboBox();
		addOptionItem(weightBox, "node weight");
	}
}
