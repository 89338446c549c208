/*
 * Settings card for the backbone transformation. It offers an edge weight option, a parametric
 * switch governing min overlap, max ranking and conditioned, and the identified and layout flags.
 * setParameters copies every value into the algorithm together with the mediator.
 * toggleOptionItemsEnabled enables the three parametric options only while parametric is ticked.
 */
package de.caldenia.transformation.gui.tab;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.IntegerOptionItem;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.gui.util.EdgeAttributeComboBox;
import de.caldenia.transformation.BackboneTransformation;

public class BackboneControl extends AbstractTransformationControl {

	private EdgeAttributeComboBox weightBox;
	private BooleanOptionItem parameterized;
	private IntegerOptionItem minOverlap;
	private IntegerOptionItem maxRanking;
	private BooleanOptionItem restricted;
	private BooleanOptionItem useEgoAsAlter;
	private BooleanOptionItem doLayout;

	public BackboneControl(String caption, Mediator mediator,
			BackboneTransformation transformation, boolean workOnCopyDefault) {
		super(caption, mediator, transformation, workOnCopyDefault);
	}

	/**
	 * Every value is passed, including those of disabled items. The ranking-provided flag is true
	 * only when the weight box does not hold a uniform value, and the weight is resolved against
	 * the network passed in.
	 */
	@Override
	public void setParameters(Network n) {
		((BackboneTransformation) algo).setMinOverlap(minOverlap.getValue());
		((BackboneTransformation) algo).setMaxRanking(maxRanking.getValue());
		((BackboneTransformation) algo).setRestricted(restricted.getValue());
		((BackboneTransformation) algo).setUseEgoAsAlter(useEgoAsAlter
				.getValue());
		((BackboneTransformation) algo).setParameterized(parameterized
				.getValue());
		((BackboneTransformation) algo)
				.setEdgeWeight((AttributeInterface) weightBox.getValue()
						.getAttribute(n));
		((BackboneTransformation) algo).setRankingProvided(!weightBox
				.isValueUniform());
		((BackboneTransformation) algo).setMediator(mediator);
		((BackboneTransformation) algo).setDoLayout(doLayout.getValue());
	}

	@Override
	protected void initializePanel() {
		weightBox = CollectionComboBoxFactory
				.getEdgeWeightComboBox();
		addOptionItem(weightBox, "link strength");

		// The parametric box is created and marked with affectsOthers first, but its default of
		// true is set only at the end, after every other item has been added.
		parameterized = new BooleanOptionItem();
		affectsOthers(parameterized);
		addOptionItem(parameterized, "parametric");
		minOverlap = new IntegerOptionItem(5, 0, 100);
		addOptionItem(minOverlap, "min overlap");
		maxRanking = new IntegerOptionItem(10, 0, 100);
		addOptionItem(maxRanking, "max ranking");

		restricted = new BooleanOptionItem();
		restricted.setValue(true);
		addOptionItem(restricted, "conditioned");
		useEgoAsAlter = new BooleanOptionItem();
		useEgoAsAlter.setValue(true);
		addOptionItem(useEgoAsAlter, "identified");
		doLayout = new BooleanOptionItem();
		doLayout.setValue(true);
		addOptionItem(doLayout, "layout");
		
		parameterized.setValue(true);
	}

	@Override
	protected void toggleOptionItemsEnabled() {
		// Identified and layout stay enabled either way, since their checkboxes are not touched
		// here.
		if (parameterized.getValue()) {
			maxRanking.setEnabled(true);
			minOverlap.setEnabled(true);
			restricted.setEnabled(true);
		} else {
			maxRanking.setEnabled(false);
			minOverlap.setEnabled(false);
			restricted.setEnabled(false);
		}
	}
}
