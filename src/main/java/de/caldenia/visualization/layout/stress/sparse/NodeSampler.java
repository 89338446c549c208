package de.caldenia.visualization.layout.stress.sparse;

import de.caldenia.analysis.clustering.KMeansClustering;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.visualization.layout.Helper4Layouts;
import de.caldenia.visualization.layout.stress.P2D;
import de.caldenia.visualization.layout.stress.sparse.partitioning.JarvisMarch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.calderio.graphml.planarity.y;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.multistage.Y;

/**
 * Node sampling strategies for sparse stress layouts.
 */
public class NodeSampler {
    
    private NodeSampler() {
    	
    }
    
    /**
     * Given a graph and a number denoting a portion of nodes, the nodes are
     * sampled according to the k-means algorithm.
     * @param lg the graph.
     * @param numSamples Denotes the number of pivotes to sample.
     * @return Array containing the sampled nodes.
     */
    public static q[] kmeans(Y lg, int numSamples) {
		return new KMeans().calculateKMeansClustering(lg, numSamples);
    }

    public static q[] randomSample(Y lg, int numSamples) {
    	return randomSample(lg,numSamples,0);
    }

    
    public static q[] convHull(Y lg, int numSamples, AttributeInterface edgeWeightAttribute, boolean kMeans) {
    	return convHull(lg, numSamples, 1/3., edgeWeightAttribute, kMeans);
    }
    

    /**
     * Given a graph and a number denoting a portion of nodes, the nodes are
     * sampled according to a convex hull criterium.
     * @param lg the graph.
     * @param numSamples Denotes the number of pivotes to sample.
     * @return Array containing the sampled nodes.
     */
    public static q[] convHull(Y lg, int numSamples, double convHullRatio, AttributeInterface edgeWeightAttribute, boolean kMeans) {
    	List<q> ch;
    	ch = new JarvisMarch().convexHull(lg);
    	// Appending the first hull node closes the polygon, so both walks below also cover the
    	// edge back to the start.
    	ch.add(ch.get(0));

    	List l2Lay;
    	l2Lay = Helper4Layouts.getP2DLayout(lg);

    	q[] selection = new q[numSamples];

    	double accDist = 0;
    	Iterator<q> hullIterator = ch.iterator();
    	q n = hullIterator.next();
    	P2D p1 = (P2D)l2Lay.get(n.d());
    	P2D p2;
    	while (hullIterator.hasNext()) {
    		n = hullIterator.next();
    		p2 = (P2D)l2Lay.get(n.d());
    		accDist += p2.calcEuclDist(p1);
    		p1 = p2;
    	}

    	// With the default ratio of 1/3 and 30 samples, 10 pivots come from the hull and the other
    	// 20 are filled in by minMax.
    	int ch_numPivot = (int)(numSamples*convHullRatio);

    	int cntPivot=0;

    	// If ch_numPivot is 0, step is infinite, no hull node is chosen and cntPivot stays 0.
    	double step = accDist/ch_numPivot;
    	double dist = 0.0;
    	hullIterator = ch.iterator();
    	n = hullIterator.next();
    	p1 = (P2D)l2Lay.get(n.d());
    	while (hullIterator.hasNext()) {
    		n = hullIterator.next();
    		p2 = (P2D)l2Lay.get(n.d());
    		dist += p2.calcEuclDist(p1);
    		p1 = p2;
			if (dist >= step) {
				// Keeping the overshoot instead of resetting to zero spaces the picks evenly along
				// the whole perimeter.
				dist -= step;
				selection[cntPivot++] = n;
			}
    	}
    	
    	return minMax(lg, selection, cntPivot, edgeWeightAttribute, kMeans);
    }
    
    /**
     * Fills the slots after the first cntPivot pivots, either greedily with the
     * farthest nodes or by k-means clustering.
     */
	private static q[] minMax(Y lg, q[] selection, int cntPivot, AttributeInterface edgeWeightAttribute, boolean kMeans) {
		x nc = lg.nodes();

		int numNodes = lg.nodeCount();
		// currentDists[v] holds the smallest distance from v to any node chosen so far, so it
		// starts at MAX_VALUE.
		double[] currentDists = new double[numNodes];
		java.util.Arrays.fill(currentDists, Double.MAX_VALUE);

		double[] distances = new double[numNodes];
		double[] weights = new double[lg.E()];

		// edge weights for edge length
		if (edgeWeightAttribute == null) {
			java.util.Arrays.fill(weights, 1.0);
		} else {
			e ec = lg.edges();
			while (ec.ok()) {
				// weights is indexed by b() of each edge, so every b() must be below lg.E().
				weights[ec.edge().b()] = edgeWeightAttribute.getDouble(ec.edge());
				ec.next();
			}
		}
		
		double[][] kmeansDistMat = null;
		if (kMeans) {
			// One column per hull pivot; row j holds the values y.a wrote for node j.
			kmeansDistMat = new double[lg.N()][cntPivot];  	
		}
		
		//distance computation
		int i = 0;
		q hubNode = null;
		while (i < cntPivot) {
			hubNode = selection[i];
			y.a(lg, hubNode, false, weights, distances);

			// fill distance matrix for cluster
			if (kMeans) {
				for (int j=0; j<lg.N(); j++) {
					kmeansDistMat[j][i] = distances[j];
				}
			}
			
			// A chosen node gets distance 0 so it is never picked again as the farthest.
			currentDists[hubNode.d()] = 0.0;
			while (nc.ok()) {
				currentDists[nc.node().d()] = Math.min(currentDists[nc.node().d()], distances[nc.node().d()]);
				nc.next();
			}

			++i;
			nc.toFirst();
		}

		//select remaining nodes from largest to smallest, depending on clustering
		if (!kMeans) {
			// Starting from the last hull pivot (or the last node if there is none), this finds the
			// node farthest from all hull pivots as the first extra pick.
			if (hubNode == null) {
				hubNode = lg.lastNode();
			}
			while (nc.ok()) {
				if (currentDists[hubNode.d()] < currentDists[nc.node().d()]) {
					hubNode = nc.node();
				}
				nc.next();
			}

			nc.toFirst();
			while (i < selection.length) {
				selection[i] = hubNode;
				y.a(lg, hubNode, false, weights, distances);

				currentDists[hubNode.d()] = 0.0;
				while (nc.ok()) {
					int tmp = nc.node().d();
					currentDists[tmp] = Math.min(currentDists[tmp], distances[tmp]);

					// A strict comparison keeps the earlier node on ties; the current hub is at 0,
					// so any node at positive distance replaces it.
					if (currentDists[tmp] > currentDists[hubNode.d()]) {
						hubNode = nc.node();
					}
					nc.next();
				}

				++i;
				nc.toFirst();
			}
		}
		else { //kMeans clustering
			--i;
			while (i >=0) {
				--i;
			}
			KMeansClustering kmeans = new KMeansClustering();
			// One cluster per free slot; each cluster index is mapped to a node through
			// getNodeArray.
			kmeans.setNumbOfClusters(selection.length-cntPivot);
			int[] clusterIndex = kmeans.calculateKMeansClustering(lg, kmeansDistMat);
			
			// extract nodes pivot nodes 
			q[] nodes = lg.getNodeArray();
			for (int n=cntPivot; n<selection.length; ++n) {
				selection[n] = nodes[clusterIndex[n-cntPivot]];
			}
		}

		return selection;
	}
	
    public static q[] randomSample(Y lg, int numSamples, long seed) {

		q[] pivot = new q[numSamples];

		// Seed 0 in the two-argument overload makes repeated calls return the same sample.
		Random random = new Random(seed);
		LinkedList<q> nodes = new LinkedList<q>();

		x nc = lg.nodes();
		while (nc.ok()) {
			nodes.addLast(nc.node());
			nc.next();
		}

		for (int i=0; i<numSamples; ++i) {
			// Removing each pick samples without replacement; numSamples above the node count
			// makes nextInt receive 0 and throw.
			pivot[i] = nodes.remove(random.nextInt(nodes.size()));
		}
		return pivot;
    }
    
    /**
     * Given a graph, a number denoting a portion of nodes and a Distance Matrix, 
     * the nodes are sampled according to the k-means algorithm.
     * @param lg the graph.
     * @param numSamples Denotes the number of pivotes to sample.
     * @param distMatrix Distance Matrix needed for kMeans algorithm.
     * @return Array containing the sampled nodes.
     */
    public static q[] kmeans(Y lg, int numSamples, double[][] distMatrix) {
    	return new KMeans().calculateKMeansClustering(lg, numSamples, distMatrix);
    }
    

	/**
	 * MiniMax with unit edge weights
	 * 
	 * @param lg the graph
	 * @param numSamples number of nodes to sample
	 * @return the sampled nodes
	 */
	public static q[] minMax(Y lg, int numSamples) {
		return minMax(lg, numSamples, null);
	}
	
	/**
	 * MiniMax starting at the last node of the graph
	 * 
	 * @param lg the graph
	 * @param numSamples number of nodes to sample
	 * @param edgeWeights edge lengths, or null for unit lengths
	 * @return the sampled nodes
	 */
	public static q[] minMax(Y lg, int numSamples, AttributeInterface edgeWeights) {
		x nc = lg.nodes();

		q[] selection = new q[numSamples];

		int numNodes = lg.nodeCount();
		double[] currentDists = new double[numNodes];
		java.util.Arrays.fill(currentDists, Double.MAX_VALUE);

		double[] distances = new double[numNodes];
		double[] weights = new double[lg.E()];

		// edge weights for edge length
		if (edgeWeights == null) {
			java.util.Arrays.fill(weights, 1.0);
		} else {
			e ec = lg.edges();
			while (ec.ok()) {
				weights[ec.edge().b()] = edgeWeights.getDouble(ec.edge());
				ec.next();
			}
		}
		
		// Farthest-first: each round adds the node whose distance to the nearest chosen node is
		// largest.
		q hubNode = lg.lastNode();
		for (int i=0; i<numSamples; ++i) {
			selection[i] = hubNode;
			y.a(lg, hubNode, false, weights, distances);

			currentDists[hubNode.d()] = 0.0;
			while (nc.ok()) {
				int tmp = nc.node().d();
				currentDists[tmp] = Math.min(currentDists[tmp], distances[tmp]);

				if (currentDists[tmp] > currentDists[hubNode.d()]) {
					hubNode = nc.node();
				}
				nc.next();
			}

			nc.toFirst();
		}

		return selection;
	}

    /**
	 * This method takes the euclidian distance from the start layout.
	 * Mostly everything is like the method above, except that there is no weighting
	 * of the edges needed.
	 *
	 * @param lg the graph
	 * @param numSamples number of nodes to sample
	 * @return the sampled nodes
	 */
	public static q[] minMaxDist(Y lg, int numSamples) {

		q[] selection = new q[numSamples];
		q[] nodeArray = lg.getNodeArray();
		ArrayList<P2D> l2Lay = Helper4Layouts.getP2DLayout(lg, nodeArray);

		int i = 0;
		q hubNode = nodeArray[0];

		double[] currentDists = new double[nodeArray.length];
		Arrays.fill(currentDists, Double.POSITIVE_INFINITY);
		// Same farthest-first rule as minMax, but with Euclidean distances in the current layout,
		// starting at the first node of the array.
		do {
			double nextDist = 0;
			q nextHub = hubNode;
			for (int n=0; n<nodeArray.length; ++n) {
				currentDists[n] = Math.min(currentDists[n], l2Lay.get(hubNode.d()).calcEuclDist(l2Lay.get(n)));
				// If every remaining distance is 0, nextHub stays the current hub and that node is
				// written into the next slot again.
				if (nextDist < currentDists[n]) {
					nextDist = currentDists[n];
					nextHub = nodeArray[n];
				}
			}
			selection[i] = hubNode;
			hubNode = nextHub;
			++i;
		} while (i < numSamples);

		return selection;
	}

	
    public static q[] alphaShapeAdaptive(Y lg, int numSample) {
    	return EdgeSampler.alphaShapeAdaptive(lg, numSample);
    }
    
}
