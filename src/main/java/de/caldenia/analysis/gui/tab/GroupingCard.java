/*
 * Builds a tree of dropdown cards for grouping analyses at construction time. Clustering,
 * cohesiveness, connectedness and role equivalence cards are filled with algorithm controls, each
 * given the mediator and a new algorithm instance, and then attached to this card. When
 * Mediator.DEVEL_MODE is set, more cards are added: two under cohesiveness, core-periphery and
 * bipartition at the top level, and a role dynamics card under clustering.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.CoreAlgorithm;
import de.caldenia.analysis.TriangleCoreAlgorithm;
import de.caldenia.analysis.bipartitions.Bipartition;
import de.caldenia.analysis.centrality.EffectiveResistanceAlgorithm;
import de.caldenia.analysis.clique.CliqueAlgorithm;
import de.caldenia.analysis.clique.KClanAlgorithm;
import de.caldenia.analysis.clique.KCliqueAlgorithm;
import de.caldenia.analysis.clustering.GMCAlgorithm;
import de.caldenia.analysis.clustering.GNCEdgeOrder;
import de.caldenia.analysis.clustering.ICCAlgorithm;
import de.caldenia.analysis.clustering.LambdaSetClustering;
import de.caldenia.analysis.clustering.MarkovClusteringAlgorithm;
import de.caldenia.analysis.clustering.OverlappingClustering;
import de.caldenia.analysis.connectedness.BiconnectedComponents;
import de.caldenia.analysis.connectedness.ConnectedComponents;
import de.caldenia.analysis.connectedness.StronglyConnectedComponents;
import de.caldenia.analysis.connectedness.WeaklyConnectedComponents;
import de.caldenia.analysis.role.ExactInterior;
import de.caldenia.analysis.role.MaxStructuralEquivalence;
import de.caldenia.analysis.role.RegularInterior;
import de.caldenia.analysis.roleDynamics.RoleDynamicsAlgorithms;
import de.caldenia.base.Mediator;
import de.caldenia.gui.tabs.AbstractTabCard;
import de.caldenia.gui.tabs.DropdownChooseCard;

import java.util.ArrayList;

/**
 * 
 * Tab card for analysis algorithms that find groups of nodes.
 *
 */
public class GroupingCard extends DropdownChooseCard {
	
	/** Names for categories of algorithms. */
	public static final String COMPONENTS = "components";
	/**
	 * These labels match the names given below to the biconnected, weak and strong component
	 * controls and to the core-periphery card.
	 */
	public static final String BICONNECTED_COMPONENTS = "biconnected components";
	public static final String WEAK_COMPONENTS = "weak components";
	public static final String STRONG_COMPONENTS = "strong components";
	public static final String CORE_PERIPHERY = "core-periphery";
	
	
	/**
	 * Constructs GroupingCard based on a dropdown choose card with four main
	 * categories:
	 * <ul>
	 * <li> - clustering: algorithms that return a partition
	 * <li> - cohesiveness: algorithms that return some predefined group structure
	 * <li> - connectedness: algorithms that find different members of a type of components
	 * <li> - role equivalence: algorithms the create a partition according to roles
	 * </ul>
	 */
	public GroupingCard(Mediator mediator) {
		// The top-level card is itself a dropdown chooser, and every category below becomes one of
		// its entries.
		super("class", "grouping");
		
		// clustering
		DropdownChooseCard clustering = new DropdownChooseCard("measure", "clustering");
		// Collects the clustering controls that sit at the same level as the modularity card, so
		// they can be added in one call.
		ArrayList<AbstractTabCard> sameDepth= new ArrayList<AbstractTabCard>();

		
		// modularity based methods
		DropdownChooseCard girvanNewman_cat = new DropdownChooseCard("method", "modularity");
		// The modularity card is attached before its own children are added, and it is filled
		// through the same reference afterwards.
		clustering.addCards(girvanNewman_cat);
		girvanNewman_cat.addCards(new LouvainClusterCard("louvain", mediator));
		girvanNewman_cat.addCards(new GNEdgeorderControl("girvan newman (GNC)", mediator, new GNCEdgeOrder()));

		
		// other clustering algorithms
		sameDepth.add(new GMCControl("geometric MST (GMC)", mediator, new GMCAlgorithm()));
		sameDepth.add(new MCLControl("markov clustering (MCL)",mediator, new MarkovClusteringAlgorithm()));
		sameDepth.add(new ICCControl("conductance cutting (ICC)", mediator, new ICCAlgorithm()));
		sameDepth.add(new LambdaSetClusteringControl("lambda set clustering (LSC)",mediator, new LambdaSetClustering())) ;
		
		// Passes the four controls as one array, placing them after the modularity card in the
		// clustering card.
		clustering.addCards(sameDepth.toArray(new AbstractTabCard[sameDepth.size()]));


		// cohesiveness
		DropdownChooseCard cohesiveness = new DropdownChooseCard("measure", "cohesiveness");
		// Core, clique, k-clique, k-clan and triangle k-core share GroupCohesivenessControl. Only
		// the triangle k-core control is given a help URL; the others get the empty default.
		cohesiveness.addCards(new GroupCohesivenessControl("core", mediator, new CoreAlgorithm()),
				new GroupCohesivenessControl("clique", mediator, new CliqueAlgorithm()),
				new GroupCohesivenessControl("k-clique", mediator, new KCliqueAlgorithm()),
				new GroupCohesivenessControl("k-clan", mediator, new KClanAlgorithm()),
				new TriadCensusCard("triad census", mediator),
				new QuadCensusCard("quad census", mediator),
				new GroupCohesivenessControl("triangle k-core", mediator, new TriangleCoreAlgorithm(), "http:" + "//caldenia.info/wiki/index.php?title=Triangle_k_Core&action=render"));
		
		// Development builds add effective resistance and clique percolation to the cohesiveness
		// list.
		if (Mediator.DEVEL_MODE){
		cohesiveness.addCards(new SimpleAnalysisControl("effective resistance", mediator, new EffectiveResistanceAlgorithm()));
		cohesiveness.addCards(new OverlappingClusteringCard("Clique Percolation", mediator, new OverlappingClustering()));
		}
		
		// connectedness
		DropdownChooseCard connectedness = new DropdownChooseCard("measure", "connectedness");
		
		// Each connectedness algorithm is wrapped in a SimpleAnalysisControl rather than a control
		// of its own.
		connectedness.addCards(new SimpleAnalysisControl("components", mediator, new ConnectedComponents()));
		connectedness.addCards(new SimpleAnalysisControl("biconnected components", mediator, new BiconnectedComponents()));
		connectedness.addCards(new SimpleAnalysisControl("weak components", mediator, new WeaklyConnectedComponents()));
		connectedness.addCards(new SimpleAnalysisControl("strong components", mediator, new StronglyConnectedComponents()));
		
		
		// role equivalence
		DropdownChooseCard role = new DropdownChooseCard("measure", "role equivalence");
		// The three role equivalence algorithms share GroupRoleControl, which enables its options
		// per algorithm.
		role.addCards(new GroupRoleControl("max. struct. equivalence", mediator, new MaxStructuralEquivalence()),
				new GroupRoleControl("regular interior", mediator, new RegularInterior()),
				new GroupRoleControl("exact interior", mediator, new ExactInterior()));

		
		// add all to the dropdown list
		this.addCards(clustering,cohesiveness,connectedness,role);
		
		// Core-periphery and bipartition exist only in development builds.
		if (Mediator.DEVEL_MODE) {

			// core-periphery
			DropdownChooseCard corePeriphery = new DropdownChooseCard("attribute type", "core-periphery");
			corePeriphery.addCards(
					new CorePeripheryNodeControl("Node assignment", mediator),
					new CorePeripheryNetworkControl("Core Periphery Distance", mediator));
			this.addCards(corePeriphery);
			

			// bipartition
			DropdownChooseCard bipartition = new DropdownChooseCard("measure", "bipartition");
			bipartition.addCards(new SimpleAnalysisControl("bipartition", mediator, new Bipartition()));
			this.addCards(bipartition);
			
			
			if (Mediator.DEVEL_MODE) {
				DropdownChooseCard roleDynamics_cat = new DropdownChooseCard("class", "role dynamics");
				RoleDynamicControl roleDynamicControl = new RoleDynamicControl("RoleDynA",mediator, new RoleDynamicsAlgorithms() );
				roleDynamics_cat.addCards(roleDynamicControl);
				
				// The role dynamics card goes into the clustering card, which is already attached,
				// rather than onto this card.
				clustering.addCards(roleDynamics_cat);
			}

		}
	}
}
