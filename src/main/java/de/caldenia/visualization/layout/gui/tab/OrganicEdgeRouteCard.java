/*
 * Option card for the organic edge router. It offers a selected-links-only flag, a minimal
 * distance, and a route-only-necessary flag that starts checked. setParameters passes all three to
 * the router. prepare removes background drawables from the network after the superclass
 * preparation, and getFitNetwork returns false.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DoubleOptionItem;
import de.caldenia.visualization.layout.OrganicEdgeRouterAlgorithm;

public final class OrganicEdgeRouteCard extends AbstractLayoutAlgorithmCard {

	private static final String SELECTED_EDGES = "route selected links only";

	private BooleanOptionItem selectedEdges;

	private static final String MINIMAL_DISTANCE = "minimal distance";

	private DoubleOptionItem minimalDistance;
	
	private static final String ONLY_NECESSARY = "route only necessary";
	
	private BooleanOptionItem onlyNecessary;

	private static final int MINIMAL_DISTANCE_VALUE = 10;
	private static final int MAXIMAL_DISTANCE_VALUE = 300;
	private static final int DEFAULT_DISTANCE_VALUE = 10;

	public OrganicEdgeRouteCard(String title, Mediator mediator, OrganicEdgeRouterAlgorithm algorithm) {
		super(title, mediator, algorithm);
	}

	
	@Override
	public void prepare(Network network) {
		super.prepare(network);
		
		network.removeAllVisualizationBGDrawables(true, false);
		
	}
	
	/**
	 * The checked "route only necessary" box, which is the default, is inverted into
	 * setRoutingAll(false); unchecking it makes the router route all.
	 */
	@Override
	protected void setParameters(Network network) {
		((OrganicEdgeRouterAlgorithm) algorithm).setMinimalDistance(minimalDistance.getValue());
		((OrganicEdgeRouterAlgorithm) algorithm).setRoutingAll(!onlyNecessary.getValue());
		((OrganicEdgeRouterAlgorithm) algorithm).setSelectedEdgesOnly(selectedEdges.getValue());
	}

	@Override
	public boolean getFitNetwork() {
		return false;
	}

	@Override
	protected void initializePanel() {
		selectedEdges = new BooleanOptionItem();
		addOptionItem(selectedEdges, SELECTED_EDGES);
		
		// The distance ranges from 10 to 300 and starts at 10; DoubleOptionItem interprets the two
		// trailing numbers.
		minimalDistance = new DoubleOptionItem(DEFAULT_DISTANCE_VALUE, MINIMAL_DISTANCE_VALUE, MAXIMAL_DISTANCE_VALUE, 1, 20);
		addOptionItem(minimalDistance, MINIMAL_DISTANCE);
		
		onlyNecessary = new BooleanOptionItem();
		onlyNecessary.setValue(true);
		addOptionItem(onlyNecessary, ONLY_NECESSARY);
	}

}
