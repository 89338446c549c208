package de.caldenia.experimentalTests;

import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.analysis.centrality.AbstractSimmelianBackbone.RankingType;
import de.caldenia.analysis.centrality.AuberEdgeWeight;
import de.caldenia.analysis.centrality.JaccardEdgeDensity;
import de.caldenia.analysis.centrality.SimmelianBackboneQuadrilateral;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;
import de.caldenia.base.SimpleMediator;
import de.caldenia.visualization.layout.backbone.BackboneSparsification;
import de.caldenia.visualization.layout.backbone.BackboneSparsification.ThresholdType;

import java.io.File;
import java.util.ArrayList;

/**
 * Computes several edge metrics on one network, read from the file named by the first argument,
 * stores each as an edge attribute and sparsifies the network by it.
 */
public class RunExperimentsClusteringOnBackbone {

	public static void main(String[] args) {
		// running metrics, adding to attr of the network
		ArrayList<AnalysisAlgorithm> algos = new ArrayList<AnalysisAlgorithm>();
		algos.add(new AuberEdgeWeight());
		SimmelianBackboneQuadrilateral algo = new SimmelianBackboneQuadrilateral();
		algo.setRankingType(RankingType.QUADRILATERAL);
		algos.add(algo);
		algo = new SimmelianBackboneQuadrilateral();
		algo.setRankingType(RankingType.SIMMELIAN);
		algos.add(algo);
		AnalysisAlgorithm aa = new JaccardEdgeDensity();
		algos.add(aa);

		// adding to attributes the result
		Network network = new SimpleMediator().getIOManager().read(new File(args[0]), true);
		int counter = 0;
		for (AnalysisAlgorithm algo2 : algos) {

			// The counter gives each metric its own attribute name (edgeMetric0, edgeMetric1,
			// ...), so a later metric never overwrites an earlier one.
			String newAttrName = "edgeMetric" + counter;
			algo2.setNetwork(network);
			algo2.doAnalysis();
			algo2.getEdgeResult();

			algo2.setToAttribute(newAttrName);

			// The stored attribute is read back so the sparsification ranks edges by this metric's
			// values.
			AttributeInterface attr = (AttributeInterface) network.getEdgeAttributeManager().getAttribute(newAttrName);

			BackboneSparsification sp = new BackboneSparsification();
			sp.setNetwork(network);
			sp.setKeepConnectivity(true);
			sp.setEdgeWeight(attr);
			// Percentage threshold with 0.5 keeps half of the edges; keepConnectivity is set as
			// well.
			sp.setPercentage(.5d);
			sp.setThresholdType(ThresholdType.Percentage);
			sp.doAnalysis();
			sp.getEdgeResult();

			counter++;

		}

	}

}
