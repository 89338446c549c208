/*
 * Builds the nested dropdown tree of the layout tab. The top level holds a node-layout dropdown,
 * link routing and label placement. The node-layout dropdown holds the individual layout cards,
 * and two of those, treemap and centrality, are dropdowns of their own. Each card gets the shared
 * Mediator, and most also get a freshly created algorithm instance to wrap. Mediator.DEVEL_MODE is
 * read several times during construction and decides whether extra cards are added at both levels.
 * Because it is read only here, changing it later does not alter a card tree that has already been
 * built.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.analysis.centrality.SimmelianBackboneQuadrilateralFast2;
import de.caldenia.base.Mediator;
import de.caldenia.external.SpectralLayouter;
import de.caldenia.gui.tabs.DropdownChooseCard;
import de.caldenia.temporary.SameNodeEdgeBundling;
import de.caldenia.visualization.layout.AsymmetricHierarchy;
import de.caldenia.visualization.layout.ClusterLayouter;
import de.caldenia.visualization.layout.MDSLayouter;
import de.caldenia.visualization.layout.OrganicEdgeRouterAlgorithm;
import de.caldenia.visualization.layout.PivotMDS;
import de.caldenia.visualization.layout.SpringEmbedderAlgorithm;
import de.caldenia.visualization.layout.VoronoiDiagramClusterBusting;
import de.caldenia.visualization.layout.WPCAMDSLayouter;
import de.caldenia.visualization.layout.backbone.BackboneLayout;
import de.caldenia.visualization.layout.backbone.BackboneLayoutBundling;
import de.caldenia.visualization.layout.backboneDevel.SimBack;
import de.caldenia.visualization.layout.backboneDevel.SimBackJaccard;
import de.caldenia.visualization.layout.edgebundling.spiral.SpiralEdgeBundling;
import de.caldenia.visualization.layout.genealogy.GenMultiStageLayouter;
import de.caldenia.visualization.layout.overlapRemoval.NodeOverlapRemovalCard;
import de.caldenia.visualization.layout.stress.NataliesMatrixLayouter;
import de.caldenia.visualization.layout.stress.TreeCutMDSLayouter;
import de.caldenia.visualization.layout.stress.sparse.recursive.RecursiveKSPCard;
import de.caldenia.visualization.layout.treemap.TMAlgorithmBinaryTree;
import de.caldenia.visualization.layout.treemap.TMAlgorithmSliceAndDice;
import de.caldenia.visualization.layout.treemap.TMAlgorithmSquarified;
import de.caldenia.visualization.layout.treemap.voronoi.VTMAlgorithm;
import de.caldenia.visualization.layout.upwardPlanarity.UpwardPlanarityCard;
import de.caldenia.visualization.mapping.gui.tab.RadialVisualizationAlgorithmCard;
import de.caldenia.visualization.mapping.gui.tab.SugiyamaAlgorithmCard;
import de.caldenia.visualization.mapping.radial.RadialVisualization;
import de.caldenia.visualization.mapping.status.sugiyama.SugiyamaVisualization;

import org.calderio.graphml.H.a;

/**
 * Top-level card of the tab; TAB_NAME and FIRST_LEVEL_LAYOUT_NAME go to the DropdownChooseCard
 * constructor and share the text "layout".
 */
public final class LayoutCard extends DropdownChooseCard {

  /**
   * Display labels for the tab and its cards; several cards below are given literal labels instead
   * of one of these constants.
   */
  private static final String TAB_NAME = "layout";
  private static final String FIRST_LEVEL_LAYOUT_NAME = "layout";
  private static final String SECOND_LEVEL_LAYOUT_NAME = "node layout";
  private static final String RADIAL_LAYOUT = "radial layout";
  private static final String STRESS_MINIMAZATION = "stress minimization";
  private static final String CIRCULAR_LAYOUTER = "circular";
  private static final String EDGE_ROUTING = "link routing";
  private static final String CLASSICAL_MDS = "metric MDS";
  private static final String SPRING_EMBEDDER = "spring embedder";
  private static final String SPECTRAL_LAYOUTER = "spectral";
  private static final String RANDOM_LAYOUTER = "random";
  private static final String CENTRALITY_LAYOUT = "centrality layout";
  private static final String STATUS_LAYOUT = "status layout";
  private static final String LABEL_PLACEMENT = "label placement";
  private static final String GENEALOGY_MULTISTAGE_LAYOUT = "genealogy multiStageLayout";
  private static final String BARYCENTER_LAYOUT = "barycenter layout";
  private static final String CLUSTER_LAYOUT = "cluster layout";

  public LayoutCard(final Mediator mediator) {

    super(TAB_NAME, FIRST_LEVEL_LAYOUT_NAME);

    // Second-level dropdown that collects every node layout card added below; the same string
    // serves as both constructor arguments.
    final DropdownChooseCard nodeLayoutCard = new DropdownChooseCard(SECOND_LEVEL_LAYOUT_NAME, SECOND_LEVEL_LAYOUT_NAME);

    // The random card wraps a new org.calderio.graphml.H.a, while the circular card further down
    // names its class fully qualified, because that class is also called a and a second import of
    // that simple name would not compile.
    final RandomCard randomCard = new RandomCard(RANDOM_LAYOUTER, mediator, new a());
    final SpectralCard spectralCard = new SpectralCard(SPECTRAL_LAYOUTER, mediator, new SpectralLayouter());

    final BarycenterCard barycenterCard = new BarycenterCard(BARYCENTER_LAYOUT, mediator);
    final BackboneLayoutControl backboneCard = new BackboneLayoutControl("backbone layout", mediator, new BackboneLayout());
    final SimBackControl simBackCard = new SimBackControl("Simback layout", mediator, new SimBack());
    final AsymmetricHierarchyControl asymHierCard = new AsymmetricHierarchyControl(
        "Asymmetric hierarchy", mediator, new AsymmetricHierarchy());
    // SimBackControl is used for both SimBack variants; only the label and the wrapped algorithm
    // differ.
    final SimBackControl simBackJaccardCard = new SimBackControl("backbone Jaccard", mediator, new SimBackJaccard());

    final StressMajorizationCard stressMajorizationCard = new StressMajorizationCard(STRESS_MINIMAZATION, mediator);
    final CollectionLayoutChooseCard collectionCard = new CollectionLayoutChooseCard(mediator);
    final MDSCard mdsCard = new MDSCard(CLASSICAL_MDS, mediator, new PivotMDS());
    final SpringEmbedderCard springEmbedderCard = new SpringEmbedderCard(SPRING_EMBEDDER, mediator,
        new SpringEmbedderAlgorithm());
    final CircularCard circularCard = new CircularCard(CIRCULAR_LAYOUTER, mediator, new org.calderio.graphml.p.a());
    final SugiyamaAlgorithmCard sugiyamaCard = new SugiyamaAlgorithmCard(STATUS_LAYOUT, mediator, new SugiyamaVisualization());
    final NataliesLayoutCard nataliesLayoutCard = new NataliesLayoutCard("stress minim. (dyad attr.)", mediator,
        new NataliesMatrixLayouter());
    final OrganicEdgeRouteCard edgeRouter = new OrganicEdgeRouteCard(EDGE_ROUTING, mediator,
        new OrganicEdgeRouterAlgorithm());
    final LabelPlacementCard labelPlacementCard = new LabelPlacementCard(LABEL_PLACEMENT, mediator);

    // Treemap methods form a nested dropdown of four cards; the Voronoi card is passed in its own
    // addCards call, before the other three.
    final DropdownChooseCard treemapCard = new DropdownChooseCard("method", "treemap");
    final TreeMapVisualizationAlgorithmCard binaryTree = new TreeMapVisualizationAlgorithmCard("binary tree", mediator, new TMAlgorithmBinaryTree());
    final TreeMapVisualizationAlgorithmCard sliceAndDice = new TreeMapVisualizationAlgorithmCard("slice and dice", mediator, new TMAlgorithmSliceAndDice());
    final TreeMapVisualizationAlgorithmCard squarified = new TreeMapVisualizationAlgorithmCard("squarified", mediator, new TMAlgorithmSquarified());
    final VoronoiVisualizationAlgorithmCard voronoi = new VoronoiVisualizationAlgorithmCard("voronoi", mediator, new VTMAlgorithm());
    treemapCard.addCards(voronoi);
    treemapCard.addCards(binaryTree, sliceAndDice, squarified);

    // In devel mode these three cards are passed to the node-layout dropdown before any of the
    // regular ones.
    if (Mediator.DEVEL_MODE) {
      nodeLayoutCard.addCards(simBackCard, simBackJaccardCard, asymHierCard);
    }
    final NodeOverlapRemovalCard overlapRemovalCard = new NodeOverlapRemovalCard(mediator);
    final SparseStressCard sparseStressCard = new SparseStressCard("sparse stress minimization", mediator);
    // The 15 regular node layout cards, passed in a single call; getCentralityLayouter builds a
    // fresh sub-dropdown at this point. The guarded blocks pass 15 more in devel mode, for 30 in
    // total.
    nodeLayoutCard.addCards(stressMajorizationCard, sparseStressCard, nataliesLayoutCard, overlapRemovalCard,
        backboneCard, mdsCard, getCentralityLayouter(mediator), sugiyamaCard, collectionCard,
        treemapCard, springEmbedderCard, spectralCard, circularCard, randomCard, barycenterCard);
    if (Mediator.DEVEL_MODE) {
      // This backbone card wraps a BackboneLayout built with SimmelianBackboneQuadrilateralFast2,
      // whereas the regular backbone card uses the no-argument constructor.
      final BackboneLayoutControl backboneCard2 = new BackboneLayoutControl("backbone layout fast", mediator, new BackboneLayout(new SimmelianBackboneQuadrilateralFast2()));
      nodeLayoutCard.addCards(backboneCard2, new BackboneLayoutControl("backbone layout bundling", mediator, new BackboneLayoutBundling()), new FancySparseStressCard("fancy sparse stress", mediator));

    }

    // Top-level entries: node layouts, link routing and label placement. Devel mode adds the two
    // bundling cards and RecursiveKSPCard, giving six.
    this.addCards(nodeLayoutCard, edgeRouter, labelPlacementCard);

    if (Mediator.DEVEL_MODE) {
      final EdgeBundlingCard sameNodeEdgeBundling = new EdgeBundlingCard("link bundling", mediator, new SameNodeEdgeBundling(), "same node edge bundling");
      this.addCards(sameNodeEdgeBundling);

      final SpiralEdgeBundlingCard spiral = new SpiralEdgeBundlingCard("spiral link bundling", mediator, new SpiralEdgeBundling());
      this.addCards(spiral);

      final GenMultiStageAlgorithmCard genMultiStageCard = new GenMultiStageAlgorithmCard(GENEALOGY_MULTISTAGE_LAYOUT, mediator, new GenMultiStageLayouter());
      final NewMDSCard newMDSCard = new NewMDSCard("New MDS TEST", mediator, new MDSLayouter());
      final WPCAMDSCard wpcamdsCard = new WPCAMDSCard("WPCAMDS", mediator, new WPCAMDSLayouter());
      final TreeCutMDSCard treeCutCard = new TreeCutMDSCard("tree cut mds", mediator, new TreeCutMDSLayouter());
      final LatticeLayoutCard latticeCard = new LatticeLayoutCard(mediator);
      final ClusterLayoutCard clusterLayoutCard = new ClusterLayoutCard(CLUSTER_LAYOUT, mediator, new ClusterLayouter());
      nodeLayoutCard.addCards(clusterLayoutCard, genMultiStageCard, newMDSCard, wpcamdsCard, latticeCard, new UpwardPlanarityCard("upward planarity", mediator), treeCutCard);
      final QuickLayoutCard quickLayout = new QuickLayoutCard("quick layout", mediator);
      nodeLayoutCard.addCards(quickLayout);
    }
    // Each of these checks re-reads the static flag, so together they act like one guarded block
    // as long as nothing changes the flag during construction.
    if (Mediator.DEVEL_MODE) {
      this.addCards(new RecursiveKSPCard(mediator));
    }
    if (Mediator.DEVEL_MODE) {
      nodeLayoutCard.addCards(new VoronoiDiagramClusterBustingLayoutCard("voronoi diagram cluster busting", mediator, new VoronoiDiagramClusterBusting()));
    }

  }

  /**
   * Builds the centrality sub-dropdown, which holds the radial layout card and a
   * RadialVisualizationAlgorithmCard. The dropdown and the visualization card both carry the
   * CENTRALITY_LAYOUT label. Every call creates new cards and a new RadialVisualization, and the
   * constructor is its only caller.
   */
  private DropdownChooseCard getCentralityLayouter(final Mediator mediator) {
    final DropdownChooseCard centrality = new DropdownChooseCard(CENTRALITY_LAYOUT,
        CENTRALITY_LAYOUT);
    final RadialCard radialCard = new RadialCard(RADIAL_LAYOUT, mediator);
    final RadialVisualizationAlgorithmCard radialVis = new RadialVisualizationAlgorithmCard(CENTRALITY_LAYOUT, mediator, new RadialVisualization());
    centrality.addCards(radialCard, radialVis);
    return centrality;
  }

}
