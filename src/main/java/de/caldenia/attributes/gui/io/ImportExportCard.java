package de.caldenia.attributes.gui.io;

import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.gui.AttributeManagerCard;
import de.caldenia.attributes.gui.AttributeManagerViewMode;
import de.caldenia.base.Mediator;
import de.caldenia.gui.tabs.DropdownChooseCard;

/**
 * Card that provides import and export functionality of attributes to one dropdown.
 * 
 */
public class ImportExportCard extends DropdownChooseCard{


	/**
	 * creates a new import export card for attributes
	 * @param scope which type of attributes the card should import/export
	 * @param mediator mediator
	 */
	public ImportExportCard(AttributeScope scope, Mediator mediator) {
		// The dropdown is labelled "operation" and named after this scope's import/export view.
		super("operation", AttributeManagerCard.getCardName(scope,
				AttributeManagerViewMode.ATTRIBUTE_IMPORT_EXPORT));

		addCards(new AttributeImportPanel(scope, mediator));
		
		addCards(new AttributeExportPanel(scope, mediator));
		
		addCards(new AttributeTableExportPanel(scope, mediator));
		
		// The matrix import writes edge attributes, so it is offered only for the edge scope.
		if (scope == AttributeScope.EDGE){
			addCards(new EdgeAttributeMatrixImport(mediator));
		}
	}
}
