/*
 * Builds the card that shows one dyad attribute as a node-by-node matrix in a DyadInspectorTable.
 * The dyad attribute box picks what the cells show, the node attribute box picks the labels that
 * order and name the rows and columns, and the edit mode item controls editing. Each change to
 * these items, and each change of respect-selection, runs toggleOptionItemsEnabled, which pushes
 * the current values into the table.
 */
package de.caldenia.attributes.gui.edit;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.gui.AttributeManagerCard;
import de.caldenia.attributes.gui.AttributeManagerViewMode;
import de.caldenia.base.Mediator;
import de.caldenia.gui.util.AttributeStructureComboBox;

public class DyadInspectorCard extends AbstractShowAndEditCard {

	private EditModeOptionItem editBox;
	private AttributeStructureComboBox attributeBox;
	private DyadInspectorTable table;
	private AttributeStructureComboBox id;

	public DyadInspectorCard(Mediator mediator) {
		super(AttributeManagerCard.getCardName(AttributeScope.DYAD,
				AttributeManagerViewMode.ATTRIBUTE_VALUES), mediator);
	}

	protected void initializePanel() {
		attributeBox = new AttributeStructureComboBox(AttributeScope.DYAD,
				false, AttributeCategory.All);
		addOptionItem(attributeBox, "display");
		affectsOthers(attributeBox);

		id = new AttributeStructureComboBox(AttributeScope.NODE, false,
				AttributeCategory.Simple);
		addOptionItem(id, "sort by");
		affectsOthers(id);

		table = new DyadInspectorTable();
		addWideOptionItem(table, "the inspector table");

		editBox = new EditModeOptionItem();
		addWideOptionItem(editBox, "editing", false);
		affectsOthers(editBox);
	}

	@Override
	public void setRespectSelection(boolean respectSelection) {
		super.setRespectSelection(respectSelection);
		toggleOptionItemsEnabled();
	}

	protected void toggleOptionItemsEnabled() {
		table.setRespectSelection(isRespectSelection());
		// This runs after setRespectSelection on the table, so the rebuild that setAttribute
		// triggers already uses the new selection flag.
		table.setAttribute(attributeBox.getValue(), id.getValue());
		EditModeOptionItem.EditMode value = editBox.getValue();
		table.setAllowEdit(value.allowEditing());
		table.setEnableSetDefaultCheckbox(value.setDefault());
	}

}
