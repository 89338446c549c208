/*
 * Builds the card that shows the values of the chosen attributes of one scope in a
 * ShowAndEditTable. A checkbox control picks the attribute names and an EditModeOptionItem picks
 * the edit mode. A change to either of them, or to respect-selection, runs
 * toggleOptionItemsEnabled, which passes the edit flags, the selection flag and then the attribute
 * set to the table.
 */
package de.caldenia.attributes.gui.edit;

import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.gui.AttributeManagerCard;
import de.caldenia.attributes.gui.AttributeManagerViewMode;
import de.caldenia.base.Mediator;
import de.caldenia.gui.tabs.option.AttributeCheckboxControl;

import java.util.Arrays;
import java.util.HashSet;

import org.apache.log4j.Logger;

public class ShowAndEditCard extends AbstractShowAndEditCard {

	private final AttributeScope scope;
	private ShowAndEditTable table;
	private AttributeCheckboxControl attributes;
	private static final Logger logger = Logger.getLogger(ShowAndEditCard.class);
	
	private EditModeOptionItem editing;
	
	public ShowAndEditCard(Mediator mediator, AttributeScope scope) {
		super(AttributeManagerCard.getCardName(scope, AttributeManagerViewMode.ATTRIBUTE_VALUES),mediator);
		this.scope = scope;
	}

	protected void initializePanel() {
		attributes = new AttributeCheckboxControl(null, scope, true);
		addWideOptionItem(attributes,"attributes",false);
		// The card starts with only the attribute named id checked.
		attributes.setValue(new HashSet(Arrays.asList(new String[]{"id"})));
		affectsOthers(attributes);
		table = new ShowAndEditTable(scope);
		addWideOptionItem(table,"show & edit");
		editing = new EditModeOptionItem();
		addWideOptionItem(editing,"editing",false);
		affectsOthers(editing);
	}

	@Override
	public void setRespectSelection(boolean respectSelection) {
		super.setRespectSelection(respectSelection);
		toggleOptionItemsEnabled();
	}

	protected void toggleOptionItemsEnabled() {
		EditModeOptionItem.EditMode value = editing.getValue();
		table.setAllowEditing(value.allowEditing());
		table.setEnableSetDefaultCheckbox(value.setDefault());
		table.setRespectSelection(isRespectSelection());
		// The attribute set is passed last, after the edit and selection flags are already in
		// place.
		table.setAttributes(attributes.getValue());
	}

}
