package de.caldenia.analysis.clustering.quality;

import de.caldenia.analysis.clustering.LouvainClustering;
import de.caldenia.base.DefaultNetwork;
import de.caldenia.base.Network;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;

import org.calderio.graphml.h.b;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.Graph;

/**
 * A cluster quality evaluation test for the Louvain algorithm.
 * 
 * One should note that the Louvain algorithm is non-deterministic, so several executions of the algorithm are needed.
 */
public class LouvainTest extends AbstractClusterQualityTests {

	private static final int REPEATS = 1;

	/**
	 * Runs Louvain REPEATS times on the network of g (its visible edges, weighted by edgeWeights
	 * or 1 each) and scores each result against the ground truth gt with every measure in
	 * clusterings, one QualityScore per run and measure. Only nodes with a ground truth value
	 * count.
	 */
	@Override
	public List runTest(Graph g, List clusterings, b gt, h edgeWeights) {
		LinkedList ret = new LinkedList();
		Network network = DefaultNetwork.getEnclosingNetwork((bt) g);
		HashMap gtClustering = getGTClustering(g, gt);
		for (int run = 0; run < REPEATS; run++) {
			LouvainClustering louvain = new LouvainClustering();
			louvain.setSeed(run);
			louvain.setInitialEdgeWeight(edgeWeights);
			A_2 found = louvain.doCluster(network);
			HashMap clustering = getClustering(g, gtClustering, found);
			g.disposeNodeMap(found);
			for (Object o : clusterings) {
				AbstractClusterQuality quality = (AbstractClusterQuality) o;
				ret.add(new QualityScore(g.E(), quality.name(), 0, gtClustering.size(), clustering.size(),
						quality.calcQualityScore(g, clustering, gtClustering)));
			}
		}
		return ret;
	}

}
