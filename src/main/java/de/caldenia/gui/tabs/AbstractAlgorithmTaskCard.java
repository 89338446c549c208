package de.caldenia.gui.tabs;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.base.NetworkBundle;
import de.caldenia.collections.NetworkSet;

import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.N.O;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * A card that runs its algorithm on each network of the active set in turn: prepare,
 * setParameters, runAlgorithm, cleanup. With "work on copy" each network is copied first, the
 * copy opens as a new network and the algorithm runs on the copy.
 */
public abstract class AbstractAlgorithmTaskCard extends AbstractAlgorithmCard implements
		ValueChangeListener {

	public AbstractAlgorithmTaskCard(String name, Mediator mediator) {
		super(name, mediator);
	}

	/**
	 * Called before the parameters are set, inside the modification events of n.
	 */
	public void prepare(Network n) {
	}

	/**
	 * Copies the option values into the algorithm, resolved against n.
	 */
	protected abstract void setParameters(Network n);

	public abstract void runAlgorithm(Network n);

	/**
	 * Called after the algorithm ran (also if it failed).
	 */
	public void cleanup(Network n) {
		if (mediator != null && mediator.getWindow() != null) {
			mediator.updateViews();
		}
	}

	/**
	 * Re-evaluates the enabled items; cards register it on items that influence others.
	 */
	public void valueChanged(boolean adjusting) {
		if (isPanelBuilt()) {
			toggleOptionItemsEnabled();
		}
	}

	/**
	 * Warnings for one network; by default none.
	 */
	protected void collectParameterWarnings(AlgorithmParameterWarnings warnings, Network n) {
	}

	@Override
	protected void collectParameterWarnings(AlgorithmParameterWarnings warnings) {
		NetworkSet set = getActiveNetworkSet();
		if (set != null) {
			for (Object n : set.getNetworks()) {
				collectParameterWarnings(warnings, (Network) n);
			}
		}
	}

	@Override
	protected boolean doRunAlgorithm() {
		NetworkSet set = getActiveNetworkSet();
		if (set == null) {
			return false;
		}
		// the list is copied: opening a copy may change the active set
		List networks = new ArrayList(set.getNetworks());
		for (Object o : networks) {
			Network n = (Network) o;
			if (isWorkOnCopy()) {
				n = copyNetwork(n);
			}
			n.fireNetworkModificationPreEvent(getCardName());
			O hider = hideUnselected(n);
			try {
				prepare(n);
				setParameters(n);
				runAlgorithm(n);
			} finally {
				try {
					cleanup(n);
				} finally {
					if (hider != null) {
						hider.unhideAll();
					}
					n.fireNetworkModificationPostEvent(getCardName());
				}
			}
		}
		return true;
	}

	/**
	 * For cards that leave the selection to this class ({@link #respectSelectionLegacy()}): while
	 * the algorithm runs, the unselected nodes (or, if no node is selected, the unselected links)
	 * are hidden, so only the selected part is seen and changed.
	 * 
	 * @return the hider to undo this, or null if nothing is hidden
	 */
	private O hideUnselected(Network n) {
		if (!isRespectSelection() || !respectSelectionLegacy() || !n.hasSelection()) {
			return null;
		}
		bt graph = n.getGraph2D();
		O hider = new O(graph);
		boolean nodesSelected = graph.selectedNodes().ok();
		List hide = new ArrayList();
		if (nodesSelected) {
			for (x nc = graph.nodes(); nc.ok(); nc.next()) {
				if (!graph.isSelected(nc.node())) {
					hide.add(nc.node());
				}
			}
			for (Object node : hide) {
				hider.hide((q) node);
			}
		} else {
			for (e ec = graph.edges(); ec.ok(); ec.next()) {
				if (!graph.isSelected(ec.edge())) {
					hide.add(ec.edge());
				}
			}
			for (Object edge : hide) {
				hider.hide((d) edge);
			}
		}
		return hider;
	}

	/**
	 * Copies n and opens the copy as a new network, which becomes the active one; n stays
	 * unchanged.
	 */
	protected Network copyNetwork(Network n) {
		Network copy = n.createDummyCopy();
		copy.initializeNetwork();
		mediator.setNetwork(copy, true);
		// the creation event put the copy into "this network"; activating it takes n out again
		mediator.setActiveNetwork(copy);
		NetworkBundle original = mediator.getBundle(n);
		NetworkBundle copyBundle = mediator.getBundle(copy);
		if (original != null && copyBundle != null) {
			copyBundle.setTemporaryName("copy of " + original.getNetworkName());
		}
		return copy;
	}
}
