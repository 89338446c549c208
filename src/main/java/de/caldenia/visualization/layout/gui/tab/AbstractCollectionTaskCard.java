/*
 * Base for task cards that work on a collection of networks. It accepts only sets that are
 * collections, and by default only collections of at least two networks. When copying is switched
 * on, createCopy builds a new collection of copies of the networks and makes it the active set.
 * removeOldLayout clears bends and background drawables from each network in the active set. The
 * inner option item lets the user pick one network of the active collection as a reference.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkCollection;
import de.caldenia.collections.NetworkSet;
import de.caldenia.collections.gui.NetworksInCollectionComboBox;
import de.caldenia.gui.tabs.AbstractNetworkSetTaskCard;
import de.caldenia.gui.tabs.AbstractCaldeniaOptionItem;
import de.caldenia.gui.tabs.option.xml.LimitedUniverseDeSerializer;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;
import de.caldenia.transformation.simplify.DeleteBends;

import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public abstract class AbstractCollectionTaskCard extends
	AbstractNetworkSetTaskCard {

	public static final Logger LOGGER = Logger
		.getLogger(AbstractCollectionTaskCard.class);

	public AbstractCollectionTaskCard(String title, Mediator mediator, Object id2) {
		super(title, mediator, id2);
	}

	/**
	 * The cast holds because acceptNetworkSet admits only sets whose isCollection() is true.
	 */
	@Override
	public NetworkCollection getActiveNetworkSet() {
		return (NetworkCollection) super.getActiveNetworkSet();
	}

	@Override
	public boolean createCopy() {
		NetworkCollection coll = getActiveNetworkSet();
		// Copying happens only when workOnCopy is set and the subclass hook allows it. Otherwise
		// the original collection stays active and the method still returns true.
		if (workOnCopy && doCreateCopyForAlgorithm()) {
			NetworkCollection copyColl = mediator.getNetworkCollectionManager()
				.createNetworkCollection(
					Mediator.getNextNetworkName(coll.getName()));
			try {
				// The attribute is copied to the new collection before any network is added.
				copyColl.setAttribute(((NetworkCollection) coll).getAttribute());
				for (Network n : coll.getNetworks()) {
					// Each copy is initialized and passed to mediator.setNetwork before its bundle
					// is looked up for the temporary name.
					Network copy = n.createDummyCopy();
					copy.initializeNetwork();
					mediator.setNetwork(copy, true);
					mediator.getBundle(copy).setTemporaryName("copy of "
						+ mediator.getBundle(n).getNetworkName());
					copyColl.addNetwork(copy);
				}
			} catch (NetworkCollection.CollectionConditionsNotFulfilledException e) {
				LOGGER.error("cannot create copy of collection");
				LOGGER.debug(e);
				// On failure setActiveNetworkSet is never reached, so the original collection
				// remains active.
				return false;
			}
			setActiveNetworkSet(copyColl);
		}
		return true;
	}
	
	protected boolean doCreateCopyForAlgorithm() {
		return true;
	}

	public final boolean acceptNetworkSet(NetworkSet networkSet) {
		// Because of the short-circuit, the cast to NetworkCollection runs only after
		// isCollection() is true.
		return networkSet.isCollection()
			&& acceptNetworkCollection((NetworkCollection) networkSet);
	}

	/**
	 * Subclasses may override this. By default a collection holding a single network is rejected.
	 */
	protected boolean acceptNetworkCollection(NetworkCollection networkSet) {
		return networkSet.getNetworkCount() >= 2;
	}

	@Override
	public boolean canWorkOnCopy() {
		return false;
	}

	protected void removeOldLayout() {
		for (Network n : getActiveNetworkSet().getNetworks()) {
			// A new DeleteBends transformation is created for each network in the active set.
			DeleteBends deleteBends = new DeleteBends(false);
			deleteBends.setNetwork(n);
			deleteBends.doTransformation();
			n.removeAllVisualizationBGDrawables(true, false);
		}
	}

	public final class ReferenceNetworkOptionItem extends AbstractCaldeniaOptionItem {

		private final NetworksInCollectionComboBox	referenceNetworkBox;

		public ReferenceNetworkOptionItem() {
			referenceNetworkBox = new NetworksInCollectionComboBox(
					AbstractCollectionTaskCard.this.mediator);
			// A change of selection triggers the inherited editingStoppedListener.
			referenceNetworkBox.addActionListener(editingStoppedListener);
		}

		@Override
		public JComponent getComponent() {
			return referenceNetworkBox;
		}

		@Override
		public Network getValue() {
			return referenceNetworkBox.getSelectedItem();
		}

		public boolean setValue(Network n) {
			referenceNetworkBox.setSelectedItem(n);
			// Reports whether the box now holds exactly n, checked by identity, so a network the
			// box does not take gives false.
			return referenceNetworkBox.getSelectedItem() == n;
		}

		@Override
		public void setActiveNetworkSet(NetworkSet networkset) {
			referenceNetworkBox.setCollection((NetworkCollection) networkset);
		}

		@Override
		public CaldeniaOptionItemDeSerializer getDeSerializer() {
			// The possible values are the networks of the currently active collection, and each
			// one is written as its bundle's network name.
			return new LimitedUniverseDeSerializer() {
				protected String getStringValue(Network value) {
					return AbstractCollectionTaskCard.this.mediator.getBundle(value).getNetworkName();
				}

				@Override
				protected Iterable getAllPossibleValues(String attributeDomain) {
					return AbstractCollectionTaskCard.this.getActiveNetworkSet().getNetworks();
				}

				@Override
				protected String getStringValue(Object value) {
					return getStringValue((Network) value);
				}
			};
		}

		@Override
		public boolean setValue(Object value) {
			return setValue((Network) value);
		}
	}
}
