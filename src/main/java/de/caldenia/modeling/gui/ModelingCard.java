package de.caldenia.modeling.gui;

import de.caldenia.base.Mediator;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AbstractAlgorithmCard;
import de.caldenia.gui.tabs.AbstractTabCard;
import de.caldenia.gui.tabs.DropdownChooseCard;
import de.caldenia.modeling.spatialInteraction.SpatialInteraction;
import de.caldenia.modeling.spatialInteraction.SpatialInteractionCard;
import de.caldenia.rSiena.gui.SienaCard;

import java.util.Iterator;

/**
 * Card for modeling.
 *
 *
 */
public class ModelingCard extends DropdownChooseCard {
	
	private static final String CARD_NAME = "modeling";

	/**
	 * Constructor.
	 * @param med Mediator.
	 */
	public ModelingCard(final Mediator med) {
		super("method", CARD_NAME);
		
		SienaCard siena = new SienaCard(med);
		addCards(siena);
	
		// Spatial interaction is offered only in development mode.
		if (Mediator.DEVEL_MODE){
			SpatialInteractionCard spatInt = new SpatialInteractionCard(
				"spatial interaction", med, new SpatialInteraction());
			addCards(spatInt);
		}
		
		// Runs after all child cards are added.
		initCardHierarchy();
	}

	/**
	 * The selection stays if the selected card's class is cardClazz or a supertype of it.
	 * Otherwise the first such child card that is an algorithm card is selected, and other
	 * matches are skipped. In both cases the card then works on networks; without a match
	 * nothing changes.
	 */
	public void setSelectedNetworkCollection(final Class cardClazz, final NetworkSet networks) {
		if (selectedChildCard.getClass().isAssignableFrom(cardClazz)) {
			setActiveNetworkSet(networks);
			return;
		}

		for (final Iterator it = childCards.iterator(); it.hasNext(); ) {
			final AbstractTabCard card = (AbstractTabCard) it.next();
			if (!card.getClass().isAssignableFrom(cardClazz)) {
				continue;
			}
			if (card instanceof AbstractAlgorithmCard) {
				// we have our card...
				selectionBox.setSelectedItem(card);
				setActiveNetworkSet(networks);
				return;
			}
		}
	}


}
