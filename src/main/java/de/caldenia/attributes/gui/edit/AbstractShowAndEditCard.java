/*
 * Base for cards that show and edit attribute values directly. They accept only a network set
 * holding exactly one network, run no algorithm, offer neither a copy nor an apply button, and
 * turn on the respect-selection option.
 */
package de.caldenia.attributes.gui.edit;

import de.caldenia.base.Mediator;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AbstractAlgorithmCard;

public abstract class AbstractShowAndEditCard extends AbstractAlgorithmCard {

		public AbstractShowAndEditCard(String name, Mediator mediator){
			super(name, mediator);
		}
			
		public boolean acceptNetworkSet(NetworkSet activeNetworkSet) {
			return activeNetworkSet.getNetworkCount() == 1;
		}
		
		protected boolean doRunAlgorithm() {
			return false;
		}

		public boolean canWorkOnCopy() {
			return false;
		}

		public boolean workOnCopyDefault() {
			return false;
		}

		public boolean showApplyButton() {
			return false;
		}

		public boolean respectSelectionLegacy() {
			return false;
		}

		public boolean respectSelectionEnabled() {
			return true;
		}

}
