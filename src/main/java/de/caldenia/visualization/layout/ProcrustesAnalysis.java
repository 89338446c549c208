package de.caldenia.visualization.layout;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.i.t;
import org.calderio.graphml.multistage.Y;

/**
 * A Procrustes analysis limits two layouts by translation, rotation and
 * dilatation to obtain an optimal correspondence between the common nodes. The
 * reference for a layout can either be the first layout, the last layout
 * requiring a batch analysis (see
 * {@linkplain de.caldenia.visualization.layout.ProcrustesAnalysis#applyAnalysis(List)}),
 * or only two layouts can be adjusted to each other (see
 * {@linkplain de.caldenia.visualization.layout.ProcrustesAnalysis#applyAnalysis(Network, Network, String)}).
 */
public final class ProcrustesAnalysis {

	private static final String NO_CORRESPONDING_NODE_EXCEPTION = "Theres no node in this graph that has a corresponding node in the reference graph";
	private static final String REFERENCE_GRAPH_EXCEPTION  = "The algorithm has no reference graph";
	private static final String LIST_LENGTH_EXCEPTION  = "The length of the subset list does not have the correct size";
	private static final String DETERMINANT_NEGATIVE_EXCEPTION  = "Determinant negative";
	private static final String DIVISION_BY_ZERO_EXCEPTION  = "Division by zero";
	
	
	/*
	 * Apply rotation to the layout?
	 */
	private boolean applyRotation;

	/*
	 * Apply dilation to the layout?
	 */
	private boolean applyDilation;

	/**
	 * This is true if only statistic will be calculated. The layout wont change if this is set true. 
	 */
	private boolean statisticOnly;
	
	/*
	 * the reference graph location always corresponds to the last node position
	 */
	private final HashMap referenceGraphLocationMap;

	/*
	 * A layout can be saved, if a new problem will be solved.
	 */

	/*
	 * The layouts will be saved.
	 */
	private boolean saveInitialLayouts;
	private final HashMap initialLayoutMap;

	/**
	 * Creates a Procrustes analysis without dilatation and rotation. The layout will be changed and no statistics will be computed. 
	 */
	public ProcrustesAnalysis() {
		// All flags keep Java's default false, so initial layouts are not saved either.
		this.initialLayoutMap = new HashMap();
		this.referenceGraphLocationMap = new HashMap();
	}
	
	 
	/**
	 * A new Procrustes analysis as specied with saveInitialLayout. 
	 * @param saveInitialLayout if true, the initial layout will be saved
	 */
	public ProcrustesAnalysis(boolean saveInitialLayout) {
		// Rotation and dilation stay off until they are set.
		this.saveInitialLayouts = saveInitialLayout;

		this.initialLayoutMap = new HashMap();
		this.referenceGraphLocationMap = new HashMap();
	}
	
	/**
	 * Creates a Procrustes analysis.The layout will be changed and no statistics will be computed.
	 * @param saveInitialLayout if true, the initial layout will be saved
	 * @param applyDilation if true, the layout will be dilated
	 * @param applyRotation if true, the layout will be rotated
	 */
	public ProcrustesAnalysis(final boolean saveInitialLayout,final boolean applyDilation,final boolean applyRotation) {
		this(saveInitialLayout);
		this.applyDilation = applyDilation;
		this.applyRotation = applyRotation;
	}
	
	/**
	 * Creates a Procrustes analysis..
	 * @param saveInitialLayouts if true, the initial layout will be saved
	 * @param applyDilation if true, the layout will be dilated
	 * @param applyRotation if true, the layout will be rotated
	 * @param onlyStatistics if true, the layouts wont be changed. Only the goodnesss of fitness measure will be computed
 	 */
	public ProcrustesAnalysis(final boolean saveInitialLayouts, final boolean applyDilation, final boolean applyRotation,
			final boolean onlyStatistics) {
		this(saveInitialLayouts);

		this.applyDilation = applyDilation;
		this.applyRotation = applyRotation;
		this.statisticOnly = onlyStatistics;
	}

	/**
	 * Here it can be specified if the layout should be dilated.
	 * @param value
	 */
	public void setDilationAllowed(final boolean value) {
		this.applyDilation = value;
	}

	/**
	 * Here it can be specified if the layout should be rotated.
	 * @param value
	 */
	public void setRotationAllow(final boolean value) {
		// applyRotation is read only when more than two nodes match.
		this.applyRotation = value;
	}

	/**
	 * Here it can be specified if the layout should be modified by this algorithm. The algorithm will only compute the fitness of the layouts.
	 * @param value
	 */
	public void setOnlyStatisticsNoLayout(final boolean value) {
		this.statisticOnly = value;
	}

	/**
	 * The initial layouts can be saved here
	 * @param value
	 */
	public void setSaveInitialLayouts(final boolean value) {
		this.saveInitialLayouts = value;
	}

	/**
	 * The initial-layout-map contains the initial layout. The key is the graph
	 * and the value the layout.
	 * @return the initial layout map
	 */
	public HashMap getInitialLayoutMap() {
		// The live map is returned, so later saves and clears change what the caller sees.
		return this.initialLayoutMap;
	}

	/**
	 * Clears references.
	 */
	public void clearReferences() {
		// This is needed before reuse, since addReferenceLocation and the public setReferenceGraph
		// variants only add or overwrite entries.
		this.referenceGraphLocationMap.clear();
	}

	/**
	 * Computes the Goodness of Fitness measure to the reference points. The reference points are set with the setReferenceGraph method.
	 * 
	 * @param layoutGraph The graph that will be compared to the reference set.
	 * @return The Goodness of Fitness measure.
	 */
	public double applyAnalysis(final Y layoutGraph) {
		// What is stored for layoutGraph is a copy of the current reference locations, not
		// layoutGraph's own centers, and it replaces all earlier saved layouts.
		if (this.saveInitialLayouts) {
			this.initialLayoutMap.clear();
			final HashMap hashMap = new HashMap();
			for (final Iterator i = this.referenceGraphLocationMap.keySet()
					.iterator(); i.hasNext();) {
				final q key = (q) i.next();
				hashMap.put(key, this.referenceGraphLocationMap.get(key));
			}
			this.initialLayoutMap.put(layoutGraph, hashMap);
		}
		return doAnalysis(layoutGraph);
	}

	/**
	 * Computes the Goodness of Fitness measure of two layouts, typically
	 * network layouts over time.
	 * 
	 * @param sourceOfLayout The network whose layout is used as the reference set.
	 * @param targetNetwork The network whose layout is adjusted.
	 * @param aliasNodeAttribute The node attribute the identifies each node.
	 * @return The Goodness of Fitness measure.
	 */
	public double applyAnalysis(final Network sourceOfLayout,
			final Network targetNetwork, final String aliasNodeAttribute) {
		return this.applyAnalysis(sourceOfLayout, targetNetwork,
				aliasNodeAttribute, null);
	}

	/**
	 * Computes the Goodness of Fitness measure of two layouts, typically
	 * network layouts over time.
	 * 
	 * @param layoutNetwork The network whose layout is used as the reference set.
	 * @param targetNetwork The network whose layout is adjusted.
	 * @param aliasNodeAttribute The node attribute the identifies each node.
	 * @param aliasList A list of alias nodes, that define the nodes which are
	 *            used in the computation. If the list is null, all nodes are
	 *            used.
	 * @return The Goodness of Fitness measure.
	 */
	public double applyAnalysis(final Network layoutNetwork,
			final Network targetNetwork, final String aliasNodeAttribute,
			final List aliasList) {
		// This is saved before the analysis moves the target, so the earlier positions can be
		// restored.
		this.saveInitialNetworkLayout(targetNetwork, true);

		final HashMap goF = this.checkStaticUseOnNetworks(1);
		this.doAnalysis(layoutNetwork, targetNetwork, aliasNodeAttribute,
				aliasList, goF);
		// goF exists only in statistic-only mode. When the layout is changed, the measure is not
		// returned and the result is -1.
		if (goF != null) {
			return ((Double) goF.get(targetNetwork)).doubleValue();
		}
		return -1;
	}

	/**
	 * Computes the Goodness of Fitness measure of two layouts, typically
	 * network layouts over time.
	 * 
	 * @param layoutGraph The graph whose layout is used as the reference set.
	 * @param targetGraph The graph whose layout is adjusted.
	 * @return The Goodness of Fitness measure.
	 */
	public double applyAnalysis(final Y layoutGraph,
			final Y targetGraph) {
		return this.applyAnalysis(layoutGraph, targetGraph, null);
	}

	/**
	 * Computes the Goodness of Fitness measure of two layouts, typically
	 * network layouts over time.
	 * 
	 * @param layoutGraph The graph whose layout is used as the reference set.
	 * @param targetGraph The graph whose layout is adjusted.
	 * @param aliasList A list of alias nodes, that define the nodes which are
	 *            used in the computation. If the list is null, all nodes are
	 *            used.
	 * @return The Goodness of Fitness measure.
	 */
	public double applyAnalysis(final Y layoutGraph,
			final Y targetGraph, final List aliasList) {
		final HashMap goF = this.checkStaticUseOnGraphs(1);
		this.saveInitialGraphLayout(targetGraph, true);
		this.doAnalysis(layoutGraph, targetGraph, aliasList, goF, true);
		// As above, -1 is returned whenever the layout was changed.
		if (goF != null) {
			return ((Double) goF.get(targetGraph)).doubleValue();
		}
		return -1;
	}

	/**
	 * Computes the Goodness of Fitness measures cumulatively. The reference set
	 * is always the source layout.
	 * 
	 * @param sourceNetwork
	 * @param targetNetworks
	 * @param aliasNodeAttribute
	 * @return
	 */
	public HashMap applyAnalysis(final Network sourceNetwork,
			final List targetNetworks, final String aliasNodeAttribute) {
		return this.applyAnalysis(sourceNetwork, targetNetworks,
				aliasNodeAttribute, null);
	}

	/**
	 * Computes the Goodness of Fitness measures cumulatively. The reference set
	 * is always the source layout.
	 * 
	 * @param sourceNetwork
	 * @param targetNetworks
	 * @param aliasNodeAttribute
	 * @param aliasList
	 * @return A hashmap with the fitness of each network.
	 */
	public HashMap applyAnalysis(final Network sourceNetwork,
			final List targetNetworks, final String aliasNodeAttribute,
			final List aliasList) {
		if (targetNetworks.size() < 1) {
			return null;
		}
		this.saveInitialNetworkLayouts(targetNetworks);
		final HashMap goF = this.checkStaticUseOnNetworks(targetNetworks.size());
		for (final Iterator i = targetNetworks.iterator(); i.hasNext();) {
			final Network targetNetwork = (Network) i.next();

			// The source is the reference and is left untouched if it also appears in the list.
			if (sourceNetwork.equals(targetNetwork)) {
				continue;
			}

			this.doAnalysis(sourceNetwork, targetNetwork, aliasNodeAttribute,
					aliasList, goF);
		}
		return goF;
	}

	/**
	 * Computes the Goodness of Fitness measures cumulatively. The reference set
	 * is always the source layout.
	 * 
	 * @param sourceGraph
	 * @param targetGraphs
	 * @return
	 */
	public HashMap applyAnalysis(final Y sourceGraph,
			final List targetGraphs) {
		return this.applyAnalysis(sourceGraph, targetGraphs, null);
	}

	/**
	 * Computes the Goodness of Fitness measures cumulatively. The reference set
	 * is always the source layout.
	 * 
	 * @param sourceGraph
	 * @param targetGraphs
	 * @param aliasList
	 * @return
	 */
	public HashMap applyAnalysis(final Y sourceGraph,
			final List targetGraphs, final List aliasList) {
		if (targetGraphs.size() < 1) {
			return null;
		}
		this.saveInitialGraphLayouts(targetGraphs);
		final HashMap goF = this.checkStaticUseOnGraphs(targetGraphs.size());
		// Every target is analysed, and the reference locations are built anew for each target.
		for (int i = 0; i < targetGraphs.size(); i++) {
			this.doAnalysis(sourceGraph, (Y) targetGraphs.get(i),
					aliasList, goF, true);
		}
		return goF;
	}

	/**
	 * It is assumed, that networks are sorted by time. This method establishes
	 * a correspondence between each network to the next network in the sense of
	 * time. However, the first network is always the reference and is never
	 * modified by this algorithm. If the network is changed
	 * accordingly to the algorithm, you can restore the networks layout to the
	 * original layout.
	 * 
	 * @param networks A list of networks to compute the fitness.
	 * @param aliasNodeAttribute The refering node attribute to identify each
	 *            node.
	 * @return The Fitness measure.
	 */
	public HashMap applyAnalysis(final List networks,
			final String aliasNodeAttribute) {
		return this.applyAnalysis(networks, aliasNodeAttribute, null);
	}

	/**
	 * It is assumed, that networks are sorted by time. This method establishes
	 * a correspondence between each network to the next network in the sense of
	 * time. However, the first network is always the reference and is never
	 * modified by this algorithm. If the network is changed
	 * accordingly to the algorithm, you can restore the networks layout to the
	 * original layout.
	 * 
	 * @param networks A list of networks to compute the fitness.
	 * @param aliasNodeAttribute The refering node attribute to identify each
	 *            node.
	 * @param aliasList A list of aliases to indentify one node. If this is
	 *            null,all nodes will be considered. Try to identify the
	 *            impactful nodes, it leads to more accurate results.
	 * @return The Fitness measure.
	 */
	public HashMap applyAnalysis(final List networks,
			final String aliasNodeAttribute, final List aliasList) {
		if (networks.size() < 2) {
			return null;
		}

		// There is one alias list per consecutive pair: entry i-1 serves pair (i-1, i), so the
		// list size must be networks.size() - 1.
		if (aliasList != null && aliasList.size() + 1 != networks.size()) {
			throw new RuntimeException(LIST_LENGTH_EXCEPTION);
		}

		final HashMap goF = this
				.checkStaticUseOnNetworks(networks.size() - 1);

		// In statistic-only mode the chain still has to move each network, because network i is
		// fitted to the already adjusted network i-1. So the mode is switched off and saving is
		// forced on for the run, and the saved positions are written back at the end. goF was
		// created above while the mode was still on, so it stays non-null and is filled.
		boolean backupNeeded = false;
		boolean backupValue = this.saveInitialLayouts;
		if (this.statisticOnly == true) {
			this.statisticOnly = false;
			backupNeeded = true;
			this.saveInitialLayouts = true;
		}
		// This must come after the switch above, because saving is skipped while statisticOnly is
		// true.
		this.saveInitialNetworkLayouts(networks);

		// Each network is fitted to its predecessor after that predecessor was adjusted, so the
		// first network anchors the whole chain.
		for (int i = 1; i < networks.size(); i++) {
			List aliasNodeList = null;
			if (aliasList != null) {
				aliasNodeList = (List) aliasList.get(i - 1);
			}
			this.doAnalysis((Network) networks.get(i - 1),
					(Network) networks.get(i), aliasNodeAttribute,
					aliasNodeList, goF);
		}

		// This restores every saved position, sets statisticOnly back to true and restores the
		// caller's saveInitialLayouts value.
		if (backupNeeded == true) {
			this.setToInitialGraphsLayout(backupValue);
		}

		return goF;
	}

	/**
	 * It is assumed, that networks are sorted by time. This method establishes
	 * a correspondence between each network to the next network in the sense of
	 * time. However, the first network is always the reference and is never
	 * modified by this algorithm. If the network is changed
	 * accordingly to the algorithm, you can restore the networks layout to the
	 * original layout.
	 * 
	 * @param layoutGraphs The set of LayoutGraphs to be tested.
	 * @return A hash map with goodness of fit measure
	 */
	public HashMap applyAnalysis(final List layoutGraphs) {
		return this.applyAnalysis(layoutGraphs, (List) null);
	}

	/**
	 * It is assumed, that graphs are sorted by time. This method establishes a
	 * correspondence between each network to the next network in the sense of
	 * time. However, the first network is always the reference and is never
	 * modified by this algorithm. The layout will be modified, however, it is possible
	 * to restore the layouts. For this, turn on the option that the layout
	 * should be saved.  or see the initial layout. 
	 * 
	 * @param layoutGraphs The set of LayoutGraphs to be tested.
	 * @param aliasList A list of aliases to indentify one node. If this is
	 *            null,all nodes will be considered . Try to identify the
	 *            impactful nodes, it leads to more accurate results.
	 * @return A hash map with goodness of fit measure
	 */
	public HashMap applyAnalysis(final List layoutGraphs, final List aliasList) {
		if (layoutGraphs.size() < 2) {
			return null;
		}

		if (aliasList != null && aliasList.size() + 1 != layoutGraphs.size()) {
			throw new RuntimeException(
					"The length of the subset list does not have the correct size");
		}

		final HashMap goF = this.checkStaticUseOnGraphs(layoutGraphs.size() - 1);

		boolean backupNeeded = false;
		boolean backupValue = this.saveInitialLayouts;
		// This is the same temporary switch as in the network chain: goF already exists, the
		// layouts are moved and saved, then restored.
		if (this.statisticOnly == true) {
			this.statisticOnly = false;
			backupNeeded = true;
			this.saveInitialLayouts = true;
		}
		this.saveInitialGraphLayouts(layoutGraphs);

		for (int i = 1; i < layoutGraphs.size(); i++) {
			List aliasNodeList = null;
			if (aliasList != null) {
				aliasNodeList = (List) aliasList.get(i - 1);
			}
			this.doAnalysis((Y) layoutGraphs.get(i - 1),
					(Y) layoutGraphs.get(i), aliasNodeList, goF,
					true);
		}

		if (backupNeeded == true) {
			this.setToInitialGraphsLayout(backupValue);
		}

		return goF;
	}

	/**
	 * The Procrustes analysis uses a set of reference locations. The
	 * correspondence of the layout to the reference point is based on
	 * identifying equal nodes (same alias). As layout graph, the last or newest
	 * iteration serve as reference locations used for updating older graphs.
	 * 
	 * @param layoutGraph A LayoutGraph from which a Node position location is
	 *            taken as the reference location.
	 */
	public void setReferenceGraph(final Y layoutGraph) {
		// This clears earlier saved layouts when saving is on. It does not clear earlier reference
		// locations; entries for the same nodes are overwritten.
		this.saveInitialGraphLayout(layoutGraph, true);
		final x nc = layoutGraph.nodes();
		while (nc.ok()) {
			final q n = nc.node();
			this.addReferenceLocation(n, layoutGraph.getCenter(n));
			nc.next();
		}
	}

	/**
	 * The aliased nodeList overrides all other nodes in the graph. That means
	 * all nodes can be reference.
	 * 
	 * @param layoutGraph
	 * @param aliasNodeList A given node list.
	 */
	public void setReferenceGraph(final Y layoutGraph,
			final List aliasNodeList) {
		this.saveInitialGraphLayout(layoutGraph, true);
		// Each listed node must belong to layoutGraph, since its center is read there.
		for (final Iterator i = aliasNodeList.iterator(); i.hasNext();) {
			final q n = (q) i.next();
			this.addReferenceLocation(n, layoutGraph.getCenter(n));
		}
	}
	
	/**
	 * Sets the reference locations from which the layout will be adjusted.
	 * 
	 * @param referenceGraph The layout graph corresponding to the node.
	 * @param targetGraph A LayoutGraph from which a Node position location is
	 *            taken as the reference location.
	 * @param aliasNodeList A given node list.
	 */
	private void setReferenceGraph(final Y referenceGraph,
			final Y targetGraph, final List aliasNodeList) {
		// This replaces all earlier reference locations.
		this.referenceGraphLocationMap.clear();

		// Target nodes are indexed by d(). If two target nodes share a d() value, the later one
		// wins.
		final HashMap hashMap = new HashMap(targetGraph.nodeCount());
		final x nc = targetGraph.nodes();
		while (nc.ok()) {
			final q n = nc.node();
			hashMap.put(n.d(), n);
			nc.next();
		}

		final x nc2 = referenceGraph.nodes();
		while (nc2.ok()) {
			final q n = nc2.node();
			// aliasNodeList holds reference graph nodes. The reference node's center is stored
			// under the matching target node.
			if (aliasNodeList == null || aliasNodeList.contains(n) == true) {
				if (hashMap.containsKey(n.d()) == true) {
					this.addReferenceLocation((q) hashMap.get(n.d()),
							referenceGraph.getCenter(n));
				}
			}
			nc2.next();
		}
	}

	/**
	 * The reference layout can be extracted using a node attribute. The source
	 * of the locations is the reference graph, the target is where the reference
	 * layout will be computed for. This is especially useful, when the refering
	 * graphs are static and the dynamic graph should adjust to it.
	 * 
	 * @param referenceGraph The layout graph corresponding to the node.
	 * @param targetGraph A LayoutGraph from which a Node position location is
	 *            taken as the reference location.
	 * @param referenceNodeAttribute The node attribute of the reference graph.
	 * @param searchedNodeAttribute The node attribute of the graph which is
	 *            currently adjusted
	 * @param aliasNodeList The alias node list, which identifies identical
	 *            nodes.
	 */
	private void setReferenceGraph(final Y referenceGraph,
			final Y targetGraph,
			final AttributeInterface referenceNodeAttribute,
			final AttributeInterface searchedNodeAttribute,
			final List aliasNodeList) {
		this.referenceGraphLocationMap.clear();

		// This is used as a map from attribute value to target node, so reference nodes are paired
		// by equal attribute values.
		final HashMap targetGraphAttributeMapping = Helper4NodeMatching
				.getInverseAttrInterface(targetGraph, searchedNodeAttribute);

		final x nc = referenceGraph.nodes();
		while (nc.ok()) {
			final q referenceNode = nc.node();
			if (aliasNodeList == null || aliasNodeList.contains(referenceNode)) {
				final Object referenceAttributeValue = referenceNodeAttribute
						.get(referenceNode);

				if (targetGraphAttributeMapping
						.containsKey(referenceAttributeValue) == true) {
					final q nodeFound = (q) targetGraphAttributeMapping
							.get(referenceAttributeValue);
					this.addReferenceLocation(nodeFound,
							referenceGraph.getCenter(referenceNode));
				}
			}
			nc.next();
		}
	}

	/**
	 * Adds the location of a node to the set of reference nodes/points of the algorithm.
	 * 
	 * @param node for which the location becomes a reference point
	 * @param pointReference The reference point used to adjust the layout
	 */
	public void addReferenceLocation(final q node, final t pointReference) {
		// The key is a node of the graph to be adjusted; a second location for the same node
		// replaces the first.
		this.referenceGraphLocationMap.put(node, pointReference);
	}

	/**
	 * If there should be statistics but no layout applied, the hashmap will be returned. Otherwise, this method returns null.
	 * @param size
	 * @return If the layout should not be changed, a new hashmap. Otherwise null.
	 */
	private HashMap checkStaticUseOnGraphs(final int size) {
		// A null map tells callers that the layout is being changed and no measures are collected.
		if (statisticOnly == true) {
			return new HashMap(size);
		}
		return null;
	}

	/**
	 * If there should be statistics but no layout applied, the hashmap will be returned. Otherwise, this method returns null.
	 * @param size
	 * @return If the layout should not be changed, a new hashmap. Otherwise null.
	 */
	private HashMap checkStaticUseOnNetworks(final int size) {
		if (statisticOnly == true) {
			return new HashMap(size);
		}
		return null;
	}

	/**
	 * A list of layout graphs will be saved. However, only the node locations will be saved, not the graph objects itself. 
	 * @param list The list of layout graphs to save.
	 */
	private void saveInitialGraphLayouts(final List list) {
		// Nothing is saved in statistic-only mode, and the map then keeps whatever an earlier call
		// stored.
		if (statisticOnly == true || saveInitialLayouts == false) {
			return;
		}
		
		// The map is cleared once so the whole list accumulates, one entry per graph.
		initialLayoutMap.clear();
		for (final Iterator it = list.iterator(); it.hasNext();) {
			this.saveInitialGraphLayout((Y) it.next(), false);
		}
	}

	/**
	 * Saves the initial layout of a layout graph. 
	 * @param sourceGraph The graph from which the initial layout should be saved.
	 */
	private void saveInitialGraphLayout(final Y sourceGraph,
			final boolean clearMap) {
		if (statisticOnly == true || saveInitialLayouts == false) {
			return;
		}
		// clearMap is false when called from the list variant, which has already cleared once.
		if(clearMap) {
			this.initialLayoutMap.clear();
		}
		final HashMap hashMap = new HashMap(sourceGraph.nodeCount());
		final x nc = sourceGraph.nodes();
		while (nc.ok()) {
			final q n = nc.node();
			hashMap.put(n, sourceGraph.getCenter(n));
			nc.next();
		}
		this.initialLayoutMap.put(sourceGraph, hashMap);
	}

	
	/**
	 * Saves a list of graphs, especially their node positions.
	 * @param list The list of networks that will be saved.
	 */
	private void saveInitialNetworkLayouts(final List list) {
		if (statisticOnly == true || saveInitialLayouts == false) {
			return;
		}
		
		this.initialLayoutMap.clear();
		for (final Iterator it = list.iterator(); it.hasNext();) {
			final Network network = (Network) it.next();
			this.saveInitialNetworkLayout(network, false);
		}
	}

	/**
	 * Saves the initial layout of a network. 
	 * @param targetNetwork The networks that will be saved.
	 */
	private void saveInitialNetworkLayout(final Network targetNetwork,
			final boolean clearMap) {
		if (statisticOnly == true || saveInitialLayouts == false) {
			return;
		}
		if(clearMap) {
			this.initialLayoutMap.clear();
		}
		final Y graph = targetNetwork.getGraph2D();
		final HashMap hashMap = new HashMap(graph.nodeCount());
		final x nc = graph.nodes();
		while (nc.ok()) {
			final q n = nc.node();
			hashMap.put(n, graph.getCenter(n));
			nc.next();
		}
		// The map is keyed by the network's Graph2D rather than the network, so
		// setToInitialGraphsLayout can cast each key to Y.
		this.initialLayoutMap.put(graph, hashMap);
	}

	/**
	 * If this method will be called, the layout will be restored to the
	 * previous initial layout.
	 * 
	 * @param saveToLayout After this method, this indicates, if the current
	 *            layout should be and should not be saved.
	 */
	private void setToInitialGraphsLayout(final boolean saveToLayout) {
		// This writes every saved center back and then clears the map. It is called only after
		// statisticOnly was switched off temporarily, so it sets it back to true.
		for (final Iterator it = this.initialLayoutMap.keySet().iterator(); it
				.hasNext();) {
			final Y layoutGraph = (Y) it.next();

			final HashMap hashMap = (HashMap) this.initialLayoutMap.get(layoutGraph);
			for (final Iterator iit = hashMap.keySet().iterator(); iit
					.hasNext();) {
				final q n = (q) iit.next();

				layoutGraph.setCenter(n, (t) hashMap.get(n));
			}
		}

		this.initialLayoutMap.clear();
		this.statisticOnly = true;
		this.saveInitialLayouts = saveToLayout;
	}

	/**
	 * Will return true, if reference locations have been set.
	 * @return If a new Analysis request can be handled. 
	 */
	private boolean correctInitialized() {
		// This is true once at least one reference location exists.
		return this.referenceGraphLocationMap.size() == 0 ? false : true;
	}

	/**
	 * Carries out an instance of the Procrustes analysis.
	 * 
	 * @param referenceLayoutGraph The graph whose layout is used as the reference set.
	 * @param targetGraph The graph whose layout is adjusted.
	 * @param aliasList A list of alias nodes, that define the nodes which are
	 *            used in the computation. If the list is null, all nodes are
	 *            used.
	 * @param goF HashMap with the goodness of fit values.
	 */
	private void doAnalysis(final Y referenceLayoutGraph,
			final Y targetGraph,final List aliasList, final HashMap goF,
			boolean guaranteeReferenceIsSet) {
		// When false, the reference locations from an earlier call are reused.
		if(guaranteeReferenceIsSet == true) {
			this.setReferenceGraph(referenceLayoutGraph, targetGraph, aliasList);
		}
		final double goFMeasure = doAnalysis(targetGraph);
		if (goF != null) {
			goF.put(targetGraph, new Double(goFMeasure));
		}
	}

	/**
	 * Carries out an instance of the Procrustes analysis.
	 * 
	 * @param referenceNetwork The network whose layout is used as the reference set.
	 * @param targetNetwork The network whose layout is adjusted.
	 * @param aliasNodeAttribute The node attribute the identifies each node.
	 * @param aliasList A list of alias nodes, that define the nodes which are
	 *            used in the computation. If the list is null, all nodes are
	 *            used.
	 * @param goF HashMap with the goodness of fit values.
	 */
	private void doAnalysis(final Network referenceNetwork,
			final Network targetNetwork, final String aliasNodeAttribute,
			final List aliasList, final HashMap goF) {
		final Y targetGraph = targetNetwork.getGraph2D();
		
		this.setReferenceGraph(referenceNetwork.getGraph2D(), targetGraph,
				(AttributeInterface) referenceNetwork.getNodeAttributeManager().getAttribute(
						aliasNodeAttribute), (AttributeInterface) targetNetwork
						.getNodeAttributeManager().getAttribute(
								aliasNodeAttribute), aliasList);
		
		final double goFMeasure = doAnalysis(targetGraph);
		if (goF != null) {
			goF.put(targetNetwork, new Double(goFMeasure));
		}
	}

	/**
	 * Carries out an instance of the Procrustes analysis.
	 * 
	 * @param layoutGraph The layout graph, which will be modified.
	 * @return The Goodness of Fitness measure.
	 */
	private double doAnalysis(final Y layoutGraph) {
		// -1 means there is no result: either no reference locations exist, or none of them
		// belongs to this graph.
		if (this.correctInitialized() == false) {
			return -1;
		}

		// The first pass only counts matched nodes to size the arrays. The second pass fills them
		// in the same node order, so row i of xSource and y refers to the same node.
		int n = 0;
		final x rc = layoutGraph.nodes();
		while (rc.ok()) {
			final q rN = rc.node();
			// The reference map is keyed by nodes of the graph being adjusted, not of the
			// reference graph.
			if (this.referenceGraphLocationMap.containsKey(rN) == true) {
				n++;
			}
			rc.next();
		}

		if (n == 0) {
			return -1;
		}

		final double[][] y = new double[n][2];
		final double[][] xSource = new double[n][2];
		final x nc = layoutGraph.nodes();

		int i = 0;
		while (nc.ok()) {
			final q curNode = nc.node();
			if (this.referenceGraphLocationMap.containsKey(curNode) == true) {

				xSource[i][0] = layoutGraph.getCenterX(curNode);
				xSource[i][1] = layoutGraph.getCenterY(curNode);

				y[i][0] = ((t) this.referenceGraphLocationMap
						.get(curNode)).a;
				y[i][1] = ((t) this.referenceGraphLocationMap
						.get(curNode)).b;

				i++;
			}
			nc.next();
		}

		return this.calcTransformation(layoutGraph, n, xSource, y);
	}

	/**
	 * Centers both point sets, computes the dilation and rotation that map the
	 * layout points onto the reference points and applies them to the layout
	 * unless only statistics are requested.
	 * 
	 * @param layoutGraph The graph whose layout is adjusted.
	 * @param n The number of corresponding points.
	 * @param xSource The layout points; they are centered in place.
	 * @param y The reference points; they are centered in place.
	 * @return The Goodness of Fitness measure, NaN for two points.
	 */
	public double calcTransformation(final Y layoutGraph,
			final int n, 
			final double[][] xSource, 
			final double[][] y) {

		// center() shifts the arrays in place and returns the means, which are kept for the final
		// mapping.
		final double x_0 = center(xSource, 0);
		final double x_1 = center(xSource, 1);

		final double y_0 = center(y, 0);
		final double y_1 = center(y, 1);

		double s = 1;
		double[][] r = new double[][] { { 1, 0 }, { 0, 1 } };
		double p;

		// With two matched points the centered pair is (v, -v), so the first point alone fixes
		// angle and scale. No fit statistic is formed and p is NaN.
		if (n == 2) {

			final t xTarget = new t(xSource[0][0], xSource[0][1]);
			final t referenceTarget = new t(y[0][0], y[0][1]);

			final boolean noSourceLocation = xTarget.a == 0 && xTarget.b == 0;

			final boolean noTargetLocation = referenceTarget.a == 0
					&& referenceTarget.b == 0;

			// If both centered points sit at the origin, only the translation is applied.
			if (!(noSourceLocation) || !(noTargetLocation)) {
				// A reference pair at one spot collapses the whole layout onto the reference
				// centroid when dilation is on.
				if (noTargetLocation && this.applyDilation == true) {
					s = 0;
				} else if (noSourceLocation == false) {

					// alpha is the angle difference between the reference point and the layout
					// point, both taken about their own centroids.
					final double alpha = Math.atan2(referenceTarget.b,
							referenceTarget.a)
							- Math.atan2(xTarget.b, xTarget.a);
					r = new double[2][2];

					r[0][0] = Math.cos(alpha);
					r[1][1] = r[0][0];

					r[1][0] = -Math.sin(alpha);
					r[0][1] = -r[1][0];

					if (this.applyDilation == true) {
						final double sref = referenceTarget.a(0.0, 0.0);
						// s is the ratio of a(0.0, 0.0) of the reference point to that of the
						// layout point.
						s = sref / xTarget.a(0.0, 0.0);
					}
				}
			}

			p = Double.NaN;
		} else if (n > 2) {
			// With centered layout X and reference Y, each n x 2, this is YᵀX. bigR is
			// (YᵀX)ᵀ(YᵀX), and the trace of its square root is the sum of the singular values of
			// YᵀX.
			final double[][] xSourcet_y = multiply(transpose(y), xSource); // 2x2
			final double[][] bigR = multiply(transpose(xSourcet_y),
					xSourcet_y); // 2x2
			final double[][] sqrtR = squareRoot(bigR); // 2x2
			

			
			final double[][] xSourcet_xSource = multiply(transpose(xSource),xSource); // 2x2

			// applyRotation is read only in this branch.
			if (this.applyRotation == true) {
				// inverse throws when YᵀX is singular, for example when all matched layout points
				// lie on one line.
				r = multiply(sqrtR, inverse(xSourcet_y));
			}

			// down is the sum of squared distances of the matched layout points from their
			// centroid.
			final double down = trace(xSourcet_xSource);
			if (this.applyDilation == true) {
				// Only the dilation path guards down. The p formula below divides by it too, so
				// coincident layout points with dilation off give a non-finite p.
				if (down == 0) throw new RuntimeException(DIVISION_BY_ZERO_EXCEPTION);
				// This is the least-squares scale. If the reference is the layout doubled,
				// tr(sqrtR) = 2·tr(XᵀX) and s = 2.
				s = trace(sqrtR) / down;
			}
			// This is the Procrustes statistic 1 - tr(sqrtR)²/(tr(XᵀX)·tr(YᵀY)). It is 0 when the
			// centered layout is an exact rotated and scaled copy of the reference, and at most 1.
			p = 1 - Math.pow(trace(sqrtR), 2) / down
					/ trace(multiply(transpose(y), y));
		} else {
			// For a single matched node, s and r stay the identity, so the layout is only shifted
			// to put that node on its reference location; p is 1.
			p = 1;
		}

		// Every node of the graph is moved, not only the matched ones. Each node is shifted by the
		// layout centroid, multiplied as a row vector by r, scaled by s, then shifted to the
		// reference centroid. Both centroids come from the matched nodes only.
		if (statisticOnly == false) {
			final x nc = layoutGraph.nodes();
			while (nc.ok()) {
				final q n2 = nc.node();
				final double x2_1 = layoutGraph.getCenterX(n2) - x_0;
				final double x2_2 = layoutGraph.getCenterY(n2) - x_1;
				layoutGraph.setCenter(n2,
						s * (x2_1 * r[0][0] + x2_2 * r[1][0]) + y_0,
						s * (x2_1 * r[0][1] + x2_2 * r[1][1]) + y_1);
				nc.next();
			}
		}
		return p;
	}

	/**
	 * This is the closed-form square root of a 2x2 matrix: (A + δI)/τ with δ = sqrt(det A) and τ =
	 * sqrt(tr A + 2δ). For A = [[4,0],[0,9]], δ = 6, τ = 5 and the result is [[2,0],[0,3]]. The
	 * zero matrix yields the zero matrix.
	 */
	private double[][] squareRoot(final double[][] A) {
		final double[][] result = new double[2][2];

		if (A[0][0] != 0 || A[0][1] != 0 || A[1][0] != 0 || A[1][1] != 0) {
			final double a = A[0][0];
			final double b = A[0][1];
			final double c = A[1][0];
			final double d = A[1][1];

			final double delta_2 = a * d - b * c;
			
			// For the MᵀM argument passed here the determinant is a square, so a negative value
			// can only come from rounding.
			if(delta_2 < 0) throw new RuntimeException(DETERMINANT_NEGATIVE_EXCEPTION);
			
			final double delta = Math.sqrt(delta_2);
			final double tau_2 = a + d + 2 * delta;
			final double tau = Math.sqrt(tau_2);
			if (tau == 0) throw new RuntimeException(DIVISION_BY_ZERO_EXCEPTION);
			
			result[0][0] = (a + delta) / tau;
			result[0][1] = b / tau;
			result[1][0] = c / tau;
			result[1][1] = (d + delta) / tau;
		}

		return result;
	}

	/**
	 * This is the adjugate divided by the determinant; for example, [[2,0],[0,4]] gives
	 * [[0.5,0],[0,0.25]]. A singular matrix throws.
	 */
	private double[][] inverse(final double[][] A) {
		final double d = A[0][0] * A[1][1] - A[0][1] * A[1][0];
		final double[][] inverseA = new double[2][2];
		if (d == 0) throw new RuntimeException(DIVISION_BY_ZERO_EXCEPTION);
		
		inverseA[0][0] = A[1][1] / d;
		inverseA[0][1] = -A[0][1] / d;

		inverseA[1][0] = -A[1][0] / d;
		inverseA[1][1] = A[0][0] / d;

		return inverseA;
	}

	/**
	 * Computes the trace of the quadratic matrix.
	 * 
	 * @param A A 2x2 matrix.
	 * @return The trace.
	 */
	private double trace(final double[][] A) {
		double result = 0;
		// The diagonal is summed over A.length rows, so A must be at least as wide as it is tall.
		for (int i = 0; i < A.length; i++) {
			result += A[i][i];
		}
		return result;
	}

	/**
	 * Multiplies two matrices.
	 * 
	 * @param A
	 * @param B
	 * @return A*B
	 */
	private double[][] multiply(final double[][] A, final double[][] B) {
		// A's column count must equal B's row count; C starts at zero.
		final double[][] C = new double[A.length][B[0].length];
		for (int i = 0; i < A.length; i++) {
			for (int j = 0; j < B[0].length; j++) {
				for (int k = 0; k < A[0].length; k++) {
					C[i][j] += A[i][k] * B[k][j];
				}
			}
		}
		return C;
	}

	/**
	 * Transposes a matrix.
	 * 
	 * @param A
	 * @return The transpose of A.
	 */
	private double[][] transpose(final double[][] A) {
		// The new array starts at zero, so += acts as plain assignment.
		final double[][] result = new double[A[0].length][A.length];
		for (int i = 0; i < A.length; i++) {
			for (int j = 0; j < A[0].length; j++) {
				result[j][i] += A[i][j];
			}
		}
		return result;
	}

	/**
	 * Computes the power matrix of a matrixA. Simultaneously, the matrix has to
	 * be decomposed to compute the eigenvectors.
	 * 
	 * @param A
	 * @param pow
	 * @return The power matrix.
	 */
	private double[][] powerMatrix(final double[][] A, final double pow) {
		// This builds A^pow as the sum over k of λ_k^pow·v_k·v_kᵀ, reading row k of eigenvectors
		// as the k-th eigenvector. A negative eigenvalue with a fractional pow gives NaN.
		final double[] eigenvalues = new double[A.length];
		final double[][] eigenvectors = new double[A.length][A.length];

		// The rows are randomized before MDS.eigen fills them.
		MDS.randomize(eigenvectors);
		MDS.eigen(A, eigenvectors, eigenvalues);

		final double[][] Apow = new double[A.length][A.length];
		for (int k = 0; k < A.length; k++) {
			for (int i = 0; i < Apow.length; i++) {
				for (int j = 0; j < Apow.length; j++) {
					Apow[i][j] += Math.pow(eigenvalues[k], pow)
							* eigenvectors[k][i] * eigenvectors[k][j];
				}
			}
		}
		return Apow;
	}

	/**
	 * Centers a node position.
	 * 
	 * @param y
	 * @param dimension The dimension to be centered.
	 * @return The mean value.
	 */
	private double center(final double[][] y, final int dimension) {
		// For column values 2, 4 and 9 the mean is 5 and the column becomes -3, -1, 4. An empty
		// array gives a NaN mean.
		double sum = 0;
		for (double[] element : y) {
			sum += element[dimension];
		}
		sum /= y.length;
		for (int i = 0; i < y.length; i++) {
			y[i][dimension] -= sum;
		}
		return sum;
	}
}
