/*
 * Builds the option panel for positional dominance and copies the chosen options into an
 * AbstractPositionalDominanceAlgorithm. initializePanel creates the widgets;
 * toggleOptionItemsEnabled switches between the Simple and Number attribute boxes to match each
 * comparability dropdown; setParameters reads the widgets into the algorithm. Both of the last two
 * use fields set in initializePanel, so it has to run first.
 */
package de.caldenia.transformation.network.positionalDominance;

import de.caldenia.attributes.Attribute;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.util.MemorizableEdgeAttributeComboBox;
import de.caldenia.gui.util.MemorizableNodeAttributeComboBox;
import de.caldenia.transformation.gui.tab.AbstractTransformationControl;
import de.caldenia.transformation.network.positionalDominance.AbstractPositionalDominanceAlgorithm.Comparability;
import de.caldenia.transformation.network.positionalDominance.AbstractPositionalDominanceAlgorithm.Relations;

public class DominanceControl extends AbstractTransformationControl {

	/**
	 * Number-category edge attribute used as link strength; its choice is memorized with
	 * storeValue on every setParameters call.
	 */
	private MemorizableEdgeAttributeComboBox weightBox;
	private DropdownOptionItem relationDropdown;
	private BooleanOptionItem comparedDyadCheck;
	private BooleanOptionItem singleLinkCheck;
	private DropdownOptionItem senderDropdown;
	private DropdownOptionItem receiverDropdown;
	/**
	 * Each side has a Simple-category box used for GROUPED_BY and a Number-category box used for
	 * RANKED_BY; toggleOptionItemsEnabled decides which one is shown and enabled.
	 */
	private MemorizableNodeAttributeComboBox senderAllAttribute;
	private MemorizableNodeAttributeComboBox receiverAllAttribute;
	private MemorizableNodeAttributeComboBox senderNumericAttribute;
	private MemorizableNodeAttributeComboBox receiverNumericAttribute;

	public DominanceControl(String title, Mediator c,
			AbstractPositionalDominanceAlgorithm algo, boolean useModalDialog) {
		super(title, c, algo, useModalDialog);
	}

	@Override
	protected void setParameters(Network network) {
		// Options that need no network are passed first; the relation and comparability values are
		// cast back from dropdowns built from Relations and Comparability arrays.
		weightBox.storeValue(weightBox.getValue());
		((AbstractPositionalDominanceAlgorithm) algo)
				.setEdgeWeight((AttributeInterface) weightBox.getValue()
						.getAttribute(network));
		((AbstractPositionalDominanceAlgorithm) algo)
				.setRelationConsidering((Relations) relationDropdown
						.getValue());
		((AbstractPositionalDominanceAlgorithm) algo)
				.setExcludeComparedDyad(comparedDyadCheck.getValue());
		((AbstractPositionalDominanceAlgorithm) algo)
				.setSingleLinkDominance(singleLinkCheck.getValue());
		((AbstractPositionalDominanceAlgorithm) algo)
				.setSenderComparability((Comparability) senderDropdown
						.getValue());
		((AbstractPositionalDominanceAlgorithm) algo)
				.setReceiverComparability((Comparability) receiverDropdown
						.getValue());

		// Node attributes are resolved against the network, so with a null network the algorithm
		// keeps whatever sender and receiver attributes it already had.
		if (network != null) {
			// The Simple box wins if both report active. When neither does, as with UNIQUE, the
			// attribute is set to null and the uniform flag is left as it was.
			if (senderAllAttribute.isActive()) {
				senderAllAttribute.storeValue(senderAllAttribute.getValue());
				((AbstractPositionalDominanceAlgorithm) algo)
						.setSenderAttribute(((Attribute) senderAllAttribute
								.getValue().getAttribute(network)));
				((AbstractPositionalDominanceAlgorithm) algo)
						.setSenderUniform(senderAllAttribute.isValueUniform());
			} else if (senderNumericAttribute.isActive()) {
				senderNumericAttribute.storeValue(senderNumericAttribute
						.getValue());
				((AbstractPositionalDominanceAlgorithm) algo)
						.setSenderAttribute(((Attribute) senderNumericAttribute
								.getValue().getAttribute(network)));
				((AbstractPositionalDominanceAlgorithm) algo)
						.setSenderUniform(senderNumericAttribute
								.isValueUniform());
			} else {
				((AbstractPositionalDominanceAlgorithm) algo)
						.setSenderAttribute(null);
			}

			if (receiverAllAttribute.isActive()) {
				receiverAllAttribute
						.storeValue(receiverAllAttribute.getValue());
				((AbstractPositionalDominanceAlgorithm) algo)
						.setReceiverAttribute(((Attribute) receiverAllAttribute
								.getValue().getAttribute(network)));
				((AbstractPositionalDominanceAlgorithm) algo)
						.setReceiverUniform(receiverAllAttribute
								.isValueUniform());
			} else if (receiverNumericAttribute.isActive()) {
				receiverNumericAttribute.storeValue(receiverNumericAttribute
						.getValue());
				((AbstractPositionalDominanceAlgorithm) algo)
						.setReceiverAttribute(((Attribute) receiverNumericAttribute
								.getValue().getAttribute(network)));
				((AbstractPositionalDominanceAlgorithm) algo)
						.setReceiverUniform(receiverNumericAttribute
								.isValueUniform());
			} else {
				((AbstractPositionalDominanceAlgorithm) algo)
						.setReceiverAttribute(null);
			}
		}
	}

	/**
	 * Both comparability dropdowns start at GROUPED_BY, so the Simple boxes start visible and the
	 * Number boxes hidden; both checkboxes start false.
	 */
	@Override
	protected void initializePanel() {
		addHeading("domination:");

		this.weightBox = new MemorizableEdgeAttributeComboBox(true,
				AttributeStructure.AttributeCategory.Number);
		this.addOptionItem(this.weightBox, "link strength");

		// Only the two relation modes are offered; for IN_RELATIONS, Dominance swaps its sender
		// and receiver settings.
		this.relationDropdown = new DropdownOptionItem(new Relations[] {
				Relations.OUT_RELATIONS, Relations.IN_RELATIONS });
		this.addOptionItem(this.relationDropdown, "direction");

		// Maps to excludeComparedDyad, under which the compared dyad's own relation counts as
		// matched without a weight comparison.
		this.comparedDyadCheck = new BooleanOptionItem();
		this.comparedDyadCheck.setValue(false);
		this.addOptionItem(this.comparedDyadCheck, "exclude compared dyad");

		// Maps to singleLinkDominance, which in Dominance skips the relation-count pre-check and
		// uses the single-link tree lookup.
		this.singleLinkCheck = new BooleanOptionItem();
		this.singleLinkCheck.setValue(false);
		this.addOptionItem(this.singleLinkCheck, "single-link dominance");

		addHeading("comparability:");
		this.senderDropdown = new DropdownOptionItem(new Comparability[] {
				Comparability.UNIQUE, Comparability.GROUPED_BY,
				Comparability.RANKED_BY });
		this.senderDropdown.setValue(Comparability.GROUPED_BY);
		this.affectsOthers(this.senderDropdown);
		addOptionItem(this.senderDropdown, "source");

		this.senderAllAttribute = new MemorizableNodeAttributeComboBox(true,
				AttributeStructure.AttributeCategory.Simple);
		this.addOptionItem(this.senderAllAttribute, "attribute");

		this.senderNumericAttribute = new MemorizableNodeAttributeComboBox(true,
				AttributeStructure.AttributeCategory.Number);
		this.addOptionItem(this.senderNumericAttribute, "attribute");
		this.senderNumericAttribute.setVisible(false);

		this.receiverDropdown = new DropdownOptionItem(new Comparability[] {
				Comparability.UNIQUE, Comparability.GROUPED_BY,
				Comparability.RANKED_BY });
		this.receiverDropdown.setValue(Comparability.GROUPED_BY);
		this.affectsOthers(this.receiverDropdown);
		addOptionItem(this.receiverDropdown, "target");

		this.receiverAllAttribute = new MemorizableNodeAttributeComboBox(true,
				AttributeStructure.AttributeCategory.Simple);
		this.addOptionItem(this.receiverAllAttribute, "attribute");

		this.receiverNumericAttribute = new MemorizableNodeAttributeComboBox(
				true, AttributeStructure.AttributeCategory.Number);
		this.addOptionItem(this.receiverNumericAttribute, "attribute");
		this.receiverNumericAttribute.setVisible(false);

	}

	/**
	 * UNIQUE only disables both boxes and keeps whichever was visible. RANKED_BY needs numbers, so
	 * only the Number box is shown and enabled, and any other value shows the Simple box. For
	 * example, switching target from RANKED_BY to UNIQUE leaves the Number box visible but
	 * disabled.
	 */
	@Override
	protected void toggleOptionItemsEnabled() {

		if (this.receiverDropdown.getValue() == Comparability.UNIQUE) {
			this.receiverAllAttribute.setEnabled(false);
			this.receiverNumericAttribute.setEnabled(false);
		} else if (this.receiverDropdown.getValue() == Comparability.RANKED_BY) {
			this.receiverAllAttribute.setVisible(false);
			this.receiverAllAttribute.setEnabled(false);
			this.receiverNumericAttribute.setVisible(true);
			this.receiverNumericAttribute.setEnabled(true);

		} else {
			this.receiverAllAttribute.setVisible(true);
			this.receiverAllAttribute.setEnabled(true);
			this.receiverNumericAttribute.setVisible(false);
			this.receiverNumericAttribute.setEnabled(false);
		}

		if (this.senderDropdown.getValue() == Comparability.UNIQUE) {
			this.senderAllAttribute.setEnabled(false);
			this.senderNumericAttribute.setEnabled(false);
		} else if (this.senderDropdown.getValue() == Comparability.RANKED_BY) {
			this.senderAllAttribute.setVisible(false);
			this.senderAllAttribute.setEnabled(false);
			this.senderNumericAttribute.setVisible(true);
			this.senderNumericAttribute.setEnabled(true);

		} else {
			this.senderAllAttribute.setVisible(true);
			this.senderAllAttribute.setEnabled(true);
			this.senderNumericAttribute.setVisible(false);
			this.senderNumericAttribute.setEnabled(false);
		}
	}

	@Override
	public String getURL() {
		return "http://docs.example/wiki/index.php?title=Positional_Dominance&action=render";
	}

	@Override
	public String getHelpText() {
		return "Positional Dominance";
	}
}
