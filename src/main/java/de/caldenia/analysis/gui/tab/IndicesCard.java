/*
 * Builds the indexing card's menu tree. The constructor creates one DropdownChooseCard per
 * category (node density, node distance, node hierarchy, link embeddedness, link sparsification
 * and network indices). It fills each with controls that pair a display name, the shared mediator
 * and a freshly built algorithm instance, then passes the categories to addCards on this card. The
 * node and link centrality menus are built by the two nested card classes. Controls guarded by
 * Mediator.DEVEL_MODE are created only when that flag is true, so the menus are shorter otherwise.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.CatijAlgorithm;
import de.caldenia.analysis.ClusteringCoefficient;
import de.caldenia.analysis.EdgeWeightNormalizations;
import de.caldenia.analysis.NodeDistanceAlgorithm;
import de.caldenia.analysis.NodeHierarchyLevelAlgorithm;
import de.caldenia.analysis.ShortestPathsAlgorithm;
import de.caldenia.analysis.centrality.AdjustedRandIndex;
import de.caldenia.analysis.centrality.AlterBasedCentrality;
import de.caldenia.analysis.centrality.AuberEdgeWeight;
import de.caldenia.analysis.centrality.BetaCentrality;
import de.caldenia.analysis.centrality.BurtsConstraint;
import de.caldenia.analysis.centrality.BurtsRedundancy;
import de.caldenia.analysis.centrality.Concor;
import de.caldenia.analysis.centrality.CurrentFlowCentrality;
import de.caldenia.analysis.centrality.CurrentFlowCentrality.CurrentFlowCentralityType;
import de.caldenia.analysis.centrality.DAGLongestPath;
import de.caldenia.analysis.centrality.DegreeCentrality;
import de.caldenia.analysis.centrality.DegreeCentrality.DegreeCentralityType;
import de.caldenia.analysis.centrality.EIIndex;
import de.caldenia.analysis.centrality.EdgeBetweenness;
import de.caldenia.analysis.centrality.EdgeConnectivityPairwise;
import de.caldenia.analysis.centrality.EdgeGraphEdgeCentralityProxy;
import de.caldenia.analysis.centrality.EffectiveResistanceAlgorithm;
import de.caldenia.analysis.centrality.EigenvectorBasedCentrality;
import de.caldenia.analysis.centrality.EigenvectorBasedCentrality.EigenvectorCentralityType;
import de.caldenia.analysis.centrality.HomophilyEdges;
import de.caldenia.analysis.centrality.NodeConnectivityPairwise;
import de.caldenia.analysis.centrality.QuadrilateralEdgeEmbeddedness;
import de.caldenia.analysis.centrality.QubicEdgeEmbeddedness;
import de.caldenia.analysis.centrality.ShortestPathCentrality;
import de.caldenia.analysis.centrality.ShortestPathCentrality.ShortestPathCentralityType;
import de.caldenia.analysis.centrality.SimmelianBackboneQuadrilateral;
import de.caldenia.analysis.centrality.SimmelianStrength;
import de.caldenia.analysis.centrality.SimmelianTies;
import de.caldenia.analysis.centrality.TrophicCentrality;
import de.caldenia.analysis.connectedness.ReachabilityAlgorithm;
import de.caldenia.analysis.networkcentrality.Accumulation;
import de.caldenia.analysis.networkcentrality.BorgattiPearson;
import de.caldenia.analysis.networkcentrality.Krackhardt;
import de.caldenia.analysis.networkcentrality.ModularityIndex;
import de.caldenia.analysis.networkcentrality.NetworkIndex;
import de.caldenia.analysis.networkcentrality.ScaleScore;
import de.caldenia.analysis.networkcentrality.WeightedClusteringCoefficient;
import de.caldenia.base.Mediator;
import de.caldenia.gui.tabs.DropdownChooseCard;
import de.caldenia.transformation.gui.tab.ThresholdingUnionMSTCard;
import de.caldenia.transformation.network.ThresholdingUnionMST;
import de.caldenia.visualization.layout.gui.tab.SimmelianBackboneControl;
import de.caldenia.visualization.layout.stress.sparse.ShapeSampler;

public class IndicesCard extends DropdownChooseCard{

	/**
	 * Card name given to every category dropdown built in the constructor. The nested cards pass
	 * the literal "index", which equals this value, so the two must be changed together to stay
	 * alike.
	 */
	private final static String LEVEL3 = "index";
	
	/**
	 * Display names for centrality cards. The node and link menus reuse the same constant wherever
	 * they offer the same measure, e.g. BETWEENNESS labels EdgeBetweenness in one menu and
	 * ShortestPathCentrality in the other.
	 */
	public final static String HUB = "hub";
	public final static String TROPHIC = "trophic";
	public final static String AUTHORITY = "authority";
	public final static String PAGERANK = "pagerank";
	public final static String STATUS = "status";
	public final static String EIGENVECTOR = "eigenvector";
	public final static String RADIALITY = "radiality";
	public final static String STRESS = "stress";
	public final static String ECCENTRICITY = "eccentricity";
	public final static String CURRENT_FLOW_CLOSENESS = "current flow closeness";
	public final static String CLOSENESS = "closeness";
	public final static String CURRENT_FLOW_BETWEENNESS = "current flow betweenness";
	public final static String BETWEENNESS = "betweenness";
	public final static String OUT_DEGREE = "outdegree";
	public final static String IN_DEGREE = "indegree";
	public final static String DEGREE = "degree";
	public final static String CLUSTERING_COEFFICIENT ="clustering coefficient";
	public static final String BURTS_REDUNDANCY = "Burt's redundancy";
	public static final String BURTS_EFFECTIVE_SIZE = "Burt's effective size";
	public static final String BURTS_CONSTRAINT = "Burt's constraint";
	public static final String KRACKHARDT = "Krackhardt's index";
	public static final String ACCUMULATION = "accumulation";
	public static final String HYPERGRAPH_CENTRALITY = "hypergraph centrality";
	
	/**
	 * NODE_CENTRALITY and EDGE_CENTRALITY title the nested cards. NODE_DENSITY, NODE_DISTANCE,
	 * NODE_HIERARCHY and NETWORK_INDICES title dropdowns built in the constructor, and
	 * EDGE_NORMALIZATIONS names the normalization control.
	 */
	public final static String NODE_CENTRALITY = "node centrality";
	public final static String NODE_HIERARCHY = "node hierarchy";
	public final static String NETWORK_INDICES = "network";
	public static final String EDGE_NORMALIZATIONS = "link weight normaliz.";
	public static final String EDGE_ENDNODES = "value of endnodes";
	public static final String NODE_DISTANCE = "node distance";		
	public static final String NODE_DENSITY = "node density";
	public static final String EDGE_CENTRALITY = "link centrality";
	
	
	/**
	 * "class" and "indexing" go to the DropdownChooseCard base. Each category below is filled with
	 * its controls before it is handed to addCards.
	 */
	public IndicesCard(Mediator mediator) {
		super("class", "indexing");
		//Node Centrality
		NodeCentralityCard nodeCentralityCard = new NodeCentralityCard(mediator);
		
		//Density
		DropdownChooseCard cNodeDensity = new DropdownChooseCard(LEVEL3,NODE_DENSITY);
		// Weighted clustering coefficient is development-only. Outside DEVEL_MODE, node density
		// holds just the clustering coefficient card.
		if(Mediator.DEVEL_MODE) {
			WeightedClusteringCoefficientControl cWeightedClusteringCoefficient = new WeightedClusteringCoefficientControl("weighted clustering coefficient", mediator , new WeightedClusteringCoefficient());
			cNodeDensity.addCards(cWeightedClusteringCoefficient);
		}

		SimpleAnalysisControl cClusteringCoefficient = new SimpleAnalysisControl(CLUSTERING_COEFFICIENT, mediator, new ClusteringCoefficient());
		cNodeDensity.addCards(cClusteringCoefficient);
		
		//Distances
		DropdownChooseCard cNodeDistance = new DropdownChooseCard(LEVEL3,NODE_DISTANCE);
		
		// Node distance receives eight controls in this order, none gated by DEVEL_MODE, and each
		// gets its own new algorithm object.
		NodeDistanceControl cDistancesFromSelection = new NodeDistanceControl("distances from selected", mediator , new NodeDistanceAlgorithm());
		cNodeDistance.addCards(cDistancesFromSelection);
		
		ShortestPathsCard cShortestPaths = new ShortestPathsCard("shortest paths", mediator , new ShortestPathsAlgorithm());
		cNodeDistance.addCards(cShortestPaths);

		CatijCard cCatij = new CatijCard("CATij", mediator, new CatijAlgorithm());
		cNodeDistance.addCards(cCatij);
		
		ReachabilityCard cReachability = new ReachabilityCard("reachability", mediator, new ReachabilityAlgorithm());
		cNodeDistance.addCards(cReachability);
		
		EffectiveResistanceCard cEffectiveResistance = new EffectiveResistanceCard("effective resistance", mediator, new EffectiveResistanceAlgorithm());
		cNodeDistance.addCards(cEffectiveResistance);
		
		EdgeConnectivityPairwiseCard cEdgeConnectivityPairwise = new EdgeConnectivityPairwiseCard("link connectivity", mediator, new EdgeConnectivityPairwise());
		cNodeDistance.addCards(cEdgeConnectivityPairwise);
		
		NodeConnectivityPairwiseCard cNodeConnectivity = new NodeConnectivityPairwiseCard("node connectivity", mediator, new NodeConnectivityPairwise());
		cNodeDistance.addCards(cNodeConnectivity);
		
		DAGLongestPathCard cDAGLongestPath = new DAGLongestPathCard("DAG longest path", mediator, new DAGLongestPath());
		cNodeDistance.addCards(cDAGLongestPath);
		
		//Node Hierarchy
		DropdownChooseCard cNodeHierarchy = new DropdownChooseCard(LEVEL3,NODE_HIERARCHY);
		
		// In normal mode hierarchy holds only hierarchy level; in DEVEL_MODE scale score is added
		// after it.
		SimpleAnalysisControl cHierarchyLevel = new SimpleAnalysisControl("hierarchy level", mediator, new NodeHierarchyLevelAlgorithm());
		cNodeHierarchy.addCards(cHierarchyLevel);
		
		if(Mediator.DEVEL_MODE) {
			ScaleScoreControl cScaleScore = new ScaleScoreControl("scale score", mediator, new ScaleScore());
			cNodeHierarchy.addCards(cScaleScore);
		}

		//Edge Embeddedness
		DropdownChooseCard cEdgeEmbeddedness = new DropdownChooseCard(LEVEL3,"link embeddedness");
		// Quadrilateral is created here but attached only at the addCards call after the first
		// development block, after the Simmelian backbone. With DEVEL_MODE on, the order passed is
		// adjusted rand, intra-cluster, Simmelian backbone, quadrilateral, AuberEdgeWeight, C5.
		// Without it, only Simmelian backbone and quadrilateral are added.
		CentralityControl cQuadrilateralEmbeddedness = new CentralityControl("quadrilateral", mediator , new QuadrilateralEdgeEmbeddedness());
		
		if(Mediator.DEVEL_MODE) {
			CentralityControl cAdjustedRandIndex = new CentralityControl("adjusted rand", mediator , new AdjustedRandIndex());
			cEdgeEmbeddedness.addCards(cAdjustedRandIndex);
			
			HomophilyEdgesCard cIntraClusterCard = new HomophilyEdgesCard("intra-cluster", mediator , new HomophilyEdges());
			cEdgeEmbeddedness.addCards(cIntraClusterCard);
		}
		
		// This control and the thresholding card below come from the visualization and
		// transformation packages, yet are filed here under link embeddedness and link
		// sparsification.
		SimmelianBackboneControl cSimmelianBackbone = new SimmelianBackboneControl("Simmelian backbone", mediator , new SimmelianBackboneQuadrilateral());
		cEdgeEmbeddedness.addCards(cSimmelianBackbone, cQuadrilateralEmbeddedness);
				
		if(Mediator.DEVEL_MODE) {
			CentralityControl cAuberEdgeWeight = new CentralityControl("AuberEdgeWeight", mediator , new AuberEdgeWeight());
			cEdgeEmbeddedness.addCards(cAuberEdgeWeight);
			
			CentralityControl cC5 = new CentralityControl("C5", mediator , new QubicEdgeEmbeddedness());
			cEdgeEmbeddedness.addCards(cC5);
		}
		
		//Link Sparsification
		DropdownChooseCard cEdgeSparsification = new DropdownChooseCard(LEVEL3,"link sparsification");
		ThresholdingUnionMSTCard cThresholding = new ThresholdingUnionMSTCard("thresholding", mediator , new ThresholdingUnionMST());
		cEdgeSparsification.addCards(cThresholding);
		
		EdgeCentralityCard cEdgeCentrality = new EdgeCentralityCard(mediator);
			
		// First of two addCards calls on this card. The seven categories go in here; network
		// indices and the normalization control follow in the call at the end of the constructor.
		addCards(nodeCentralityCard, cNodeDensity, cNodeDistance, cNodeHierarchy, cEdgeCentrality, cEdgeEmbeddedness, cEdgeSparsification);
		
		//Indices 
		DropdownChooseCard cNetworkIndices = new DropdownChooseCard(LEVEL3,NETWORK_INDICES);
		
		// Network indices get network statistics, Krackhardt's index, accumulation, Borgatti's eta
		// and modularity in every mode, plus a network-level clustering coefficient only in
		// DEVEL_MODE.
		NetworkIndexControl cAverageClusteringCoefficient = new NetworkIndexControl("network statistics", mediator, new NetworkIndex());
		cNetworkIndices.addCards(cAverageClusteringCoefficient);
		
		EmptyControl cKrackhardt = new EmptyControl(IndicesCard.KRACKHARDT, mediator, new Krackhardt());
		cNetworkIndices.addCards(cKrackhardt);

		
		AccumulationControl cAccumulation = new AccumulationControl(ACCUMULATION, mediator, new Accumulation());
		cNetworkIndices.addCards(cAccumulation);

		
		ClusterQualityControl cBorgattiPearson = new ClusterQualityControl("Borgatti's \u03b7", mediator, false, new BorgattiPearson());
		cNetworkIndices.addCards(cBorgattiPearson);

		
		ClusterQualityControl cModularity = new ClusterQualityControl("modularity", mediator, true, new ModularityIndex());
		cNetworkIndices.addCards(cModularity);
		
		if(Mediator.DEVEL_MODE) {
			// The fully qualified name is needed because ClusteringCoefficient from
			// de.caldenia.analysis is already imported and used for the node density card. Both
			// cards use the display name CLUSTERING_COEFFICIENT but run different algorithms.
			ClusteringCoefficientControl cNetworkClusteringCoefficient = new ClusteringCoefficientControl(CLUSTERING_COEFFICIENT, mediator, new de.caldenia.analysis.networkcentrality.ClusteringCoefficient());
			cNetworkIndices.addCards(cNetworkClusteringCoefficient);
		}
		
		// Normalization is attached directly to this card, not inside a LEVEL3 dropdown like the
		// other categories.
		EdgeWeightNormalizationsControl cEdgeWeightNormalizations = new EdgeWeightNormalizationsControl(EDGE_NORMALIZATIONS, mediator, new EdgeWeightNormalizations());
		
		
		
		addCards(cNetworkIndices, cEdgeWeightNormalizations);
	}

	/**
	 * Link centrality menu: one direct edge measure plus ten node measures, each wrapped in
	 * EdgeGraphEdgeCentralityProxy around its own new algorithm. No algorithm object is shared
	 * with the node centrality menu.
	 */
	public static class EdgeCentralityCard extends  DropdownChooseCard {

		public EdgeCentralityCard(Mediator mediator) {
			super("index",IndicesCard.EDGE_CENTRALITY);
			CentralityControl cBetweennessCentrality = new CentralityControl(BETWEENNESS, mediator, new EdgeBetweenness());
			
			// Each proxy wraps a node algorithm chosen by its type enum. Because the card names
			// match the node menu, the same label appears in both menus with different algorithm
			// objects behind it.
			CentralityControl cDegreeWrapper = new CentralityControl(DEGREE, mediator, new EdgeGraphEdgeCentralityProxy(new DegreeCentrality(DegreeCentralityType.DEGREE)));
			CentralityControl cClosenessWrapper = new CentralityControl(CLOSENESS, mediator, new EdgeGraphEdgeCentralityProxy(new ShortestPathCentrality(ShortestPathCentralityType.CLOSENESS)));
			CentralityControl cEccentricityWrapper = new CentralityControl(ECCENTRICITY, mediator, new EdgeGraphEdgeCentralityProxy(new ShortestPathCentrality(ShortestPathCentralityType.ECCENTRICITY)));
			CentralityControl cStressWrapper = new CentralityControl(STRESS, mediator, new EdgeGraphEdgeCentralityProxy(new ShortestPathCentrality(ShortestPathCentralityType.STRESS)));
			CentralityControl cRadialityWrapper = new CentralityControl(RADIALITY, mediator, new EdgeGraphEdgeCentralityProxy(new ShortestPathCentrality(ShortestPathCentralityType.RADIALITY)));
			CentralityControl cEigenvectorWrapper = new CentralityControl(EIGENVECTOR, mediator, new EdgeGraphEdgeCentralityProxy(new EigenvectorBasedCentrality(EigenvectorCentralityType.EIGENVECTOR)));
			CentralityControl cStatusWrapper = new CentralityControl(STATUS, mediator, new EdgeGraphEdgeCentralityProxy(new EigenvectorBasedCentrality(EigenvectorCentralityType.STATUS)));
			CentralityControl cPagerankWrapper = new CentralityControl(PAGERANK, mediator, new EdgeGraphEdgeCentralityProxy(new EigenvectorBasedCentrality(EigenvectorCentralityType.PAGERANK)));
			CentralityControl cAuthorityWrapper = new CentralityControl(AUTHORITY, mediator, new EdgeGraphEdgeCentralityProxy(new EigenvectorBasedCentrality(EigenvectorCentralityType.AUTHORITY)));
			CentralityControl cHubWrapper = new CentralityControl(HUB, mediator, new EdgeGraphEdgeCentralityProxy(new EigenvectorBasedCentrality(EigenvectorCentralityType.HUB)));
			
			// Eleven cards are passed in the order built. In-degree, out-degree, current flow and
			// trophic have no link counterpart here.
			addCards(cBetweennessCentrality, cDegreeWrapper, cClosenessWrapper, cEccentricityWrapper,
					cStressWrapper, cRadialityWrapper, cEigenvectorWrapper, cStatusWrapper,
					cPagerankWrapper, cAuthorityWrapper, cHubWrapper);
			
			
			// Development-only link measures are appended after the standard eleven. ShapeSampler
			// comes from the sparse stress layout package.
			if(Mediator.DEVEL_MODE) {
				CentralityControl cSimmelianTies = new CentralityControl("Simmelian ties", mediator , new SimmelianTies());
				CentralityControl cSimmelianStrength = new CentralityControl("Simmelian strength", mediator , new SimmelianStrength());
				CentralityControl cShapeSampler = new CentralityControl("Shape Sampler", mediator , new ShapeSampler());
				addCards(cSimmelianTies, cSimmelianStrength, cShapeSampler);
			}
		}

	}

	/**
	 * Node centrality menu: fifteen generic CentralityControl cards configured by a type enum plus
	 * one TrophicCentralityControl, and eight more cards in DEVEL_MODE.
	 */
	public static class NodeCentralityCard extends DropdownChooseCard {

		public NodeCentralityCard(Mediator mediator) {
			super("index", IndicesCard.NODE_CENTRALITY);
			CentralityControl nDegreeWrapper = new CentralityControl(DEGREE, mediator, new DegreeCentrality(DegreeCentralityType.DEGREE));
			CentralityControl nInDegreeWrapper = new CentralityControl(IN_DEGREE, mediator, new DegreeCentrality(DegreeCentralityType.IN_DEGREE));
			CentralityControl nOutDegreeWrapper = new CentralityControl(OUT_DEGREE, mediator, new DegreeCentrality(DegreeCentralityType.OUT_DEGREE));
			CentralityControl nBetweennessWrapper = new CentralityControl(BETWEENNESS, mediator, new ShortestPathCentrality(ShortestPathCentralityType.BETWEENNESS));
			CentralityControl nClosenessWrapper = new CentralityControl(CLOSENESS, mediator, new ShortestPathCentrality(ShortestPathCentralityType.CLOSENESS));
			CentralityControl nEccentricityWrapper = new CentralityControl(ECCENTRICITY, mediator, new ShortestPathCentrality(ShortestPathCentralityType.ECCENTRICITY));
			CentralityControl nStressWrapper = new CentralityControl(STRESS, mediator, new ShortestPathCentrality(ShortestPathCentralityType.STRESS));
			CentralityControl nRadialityWrapper = new CentralityControl(RADIALITY, mediator, new ShortestPathCentrality(ShortestPathCentralityType.RADIALITY));
			CentralityControl nCurrentFlowBetweennessWrapper = new CentralityControl(CURRENT_FLOW_BETWEENNESS, mediator, new CurrentFlowCentrality(CurrentFlowCentralityType.CURRENT_FLOW_BETWEENNESS));
			CentralityControl nCurrentFlowClosenessWrapper = new CentralityControl(CURRENT_FLOW_CLOSENESS, mediator, new CurrentFlowCentrality(CurrentFlowCentralityType.CURRENT_FLOW_CLOSENESS));
			CentralityControl nEigenvectorWrapper = new CentralityControl(EIGENVECTOR, mediator, new EigenvectorBasedCentrality(EigenvectorCentralityType.EIGENVECTOR));
			CentralityControl nStatusWrapper = new CentralityControl(STATUS, mediator, new EigenvectorBasedCentrality(EigenvectorCentralityType.STATUS));
			CentralityControl nPagerankWrapper = new CentralityControl(PAGERANK, mediator, new EigenvectorBasedCentrality(EigenvectorCentralityType.PAGERANK));
			CentralityControl nAuthorityWrapper = new CentralityControl(AUTHORITY, mediator, new EigenvectorBasedCentrality(EigenvectorCentralityType.AUTHORITY));
			CentralityControl nHubWrapper = new CentralityControl(HUB, mediator, new EigenvectorBasedCentrality(EigenvectorCentralityType.HUB));
			TrophicCentralityControl nTrophicCentrality = new TrophicCentralityControl(TROPHIC, mediator , new TrophicCentrality());
			// The add order differs from the construction order. Each current flow variant is
			// placed right after its shortest-path counterpart, e.g. betweenness, current flow
			// betweenness, closeness, current flow closeness.
			addCards(nDegreeWrapper, nInDegreeWrapper, nOutDegreeWrapper,
					nBetweennessWrapper,
					nCurrentFlowBetweennessWrapper, 
					nClosenessWrapper,
					nCurrentFlowClosenessWrapper,
					nEccentricityWrapper,
					nStressWrapper,
					nRadialityWrapper,
					nEigenvectorWrapper,
					nStatusWrapper,
					nPagerankWrapper,
					nAuthorityWrapper,
					nHubWrapper,
					nTrophicCentrality);

			// BurtsRedundancy appears twice with opposite arguments. True is used under the
			// redundancy name in a CentralityControl, and false under the effective size name in a
			// SimpleAnalysisControl. Effective size is passed to addCards first.
			if(Mediator.DEVEL_MODE) {	
				CentralityControl nRedundancyWrapper = new CentralityControl(BURTS_REDUNDANCY, mediator, new BurtsRedundancy(true));
				SimpleAnalysisControl nEffectiveSizeWrapper = new SimpleAnalysisControl(BURTS_EFFECTIVE_SIZE, mediator, new BurtsRedundancy(false));			
				addCards(nEffectiveSizeWrapper, nRedundancyWrapper);

				SimpleAnalysisControl nBurtsConstraint = new SimpleAnalysisControl(BURTS_CONSTRAINT, mediator, new BurtsConstraint());
				AlterBasedCentralityControl nAlterBasedCentrality = new AlterBasedCentralityControl("alter-based centrality", mediator, new AlterBasedCentrality());
				// The label here is lowercase "simmelian ties", versus "Simmelian ties" in the
				// link menu. The two cards hold separate SimmelianTies instances.
				CentralityControl nSimmelianTies = new CentralityControl("simmelian ties", mediator , new SimmelianTies());
				BetaCentralityControl nBetaCentrality = new BetaCentralityControl("beta centrality", mediator , new BetaCentrality());
				ConcorControl nConcor = new ConcorControl("concor", mediator , new Concor());
				EIIndexControl nEIINdex = new EIIndexControl("E-I index", mediator, new EIIndex());
				addCards(nBurtsConstraint, nAlterBasedCentrality, nSimmelianTies, nBetaCentrality, nConcor, nEIINdex);
			}
		}

	}
}
