/*
 * Splits a cluster into center-based subclusters with a pluggable CenterSampler: calcCenters
 * delegates to it, getShortestPaths takes its center distances or runs y.a from each center, and
 * doAssignments puts each candidate with its nearest center and records a cluster id per node.
 * cutOutEdges then hides edges between nodes with different ids. initialize must run first.
 */
package de.caldenia.visualization.layout.stress.sparse.recursive;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;

import java.util.ArrayList;
import java.util.Iterator;

import org.calderio.graphml.N.O;
import org.calderio.graphml.planarity.y;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

public class RecursiveKSP {

    private CenterSampler sampler;
    /**
     * Cluster id of each node by node index, written by doAssignments and read by cutOutEdges.
     */
    private int[] assign;
    //edge weights indexed by edge index, used for the shortest path computations
    double[] cost;

    public void initialize(Network network, CenterSampler gen,
			   AttributeInterface att) {
	this.sampler = gen;
	sampler.initialize(network, att);
	assign = new int[network.getGraph2D().N()];
	cost = new double[network.getGraph2D().E()];
	e cursor = network.getGraph2D().edges();
	while(cursor.ok()){
	    cost[cursor.edge().b()] = att.getDouble(cursor.edge());
	    cursor.next();
	}
    }

    public ArrayList calcCenters(Network network, ArrayList candidates,
				 AttributeInterface att, int nr_centers) {
	sampler.calcCenters(network, candidates, att, nr_centers);
	return sampler.getCenters();
    }

    //returns a network with edges cut out so that only edges inside groups
    //on the current level of the hierarchy exist
    public Network cutOutEdges(Network copyNet) {
	// Edges whose endpoints carry different cluster ids are hidden; the same network object is
	// returned.
	O eHider = new O(copyNet.getGraph2D());
	e eCursor = copyNet.getGraph2D().edges();
	eCursor.toFirst();
	while (eCursor.ok()) {
	    if ( assign[eCursor.edge().c().d()] != assign[eCursor.edge().d().d()] ) {
		eHider.hide(eCursor.edge());
	    }
	    eCursor.next();
	}
	return copyNet;
    }

    /**
     * Rows follow center order and columns are node indices; a sampler's own rows take precedence
     * when it offers any.
     */
    public double[][] getShortestPaths(Network copyNet, ArrayList centers,
				       AttributeInterface att) {
	if(sampler.getCenterDistances() != null)
	    return sampler.getCenterDistances();
	double[][] distances = new double[centers.size()][copyNet.getGraph2D().N()];
	for(int i = 0; i < centers.size(); i++)
	    y.a(copyNet.getGraph2D(), (q)centers.get(i), false, cost,
			    distances[i] );

	return distances;
    }

    public ArrayList doAssignments(ArrayList candidates, ArrayList centers,
				   double[][] distances, int offset) {
	double delta;
	double minDelta;
	int minCenter;
	ArrayList clusters = new ArrayList();
	for(int i = 0; i < centers.size(); i++) {
	    ArrayList cluster = new ArrayList();
	    //each center is contained in his cluster
	    cluster.add((q)centers.get(i));
	    // Adding offset keeps ids distinct from clusters built by earlier calls in the same round.
	    assign[((q)centers.get(i)).d()] = offset + i;
	    clusters.add(cluster);
	}
	for(Iterator iter = candidates.iterator(); iter.hasNext(); ) {
	    q currNode = (q)iter.next();
	    //centers are already assigned to their clusters.
	    if(centers.contains(currNode))
		continue;
	    minDelta = Double.POSITIVE_INFINITY;
	    minCenter = 0;
	    for(int j = 0; j < centers.size(); j++) {
		delta = distances[j][currNode.d()];
		// Strict less-than gives ties to the lower center index; a node whose distances are all
		// positive infinity goes to center 0.
		if(delta < minDelta) {
		    minDelta = delta;
		    minCenter = j;
		}
	    }
	    ((ArrayList)clusters.get(minCenter)).add(currNode);
	    assign[currNode.d()] = offset + minCenter;
	}
	return clusters;
    }
}
