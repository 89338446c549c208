/*
 * Extracts a backbone from the network by keeping edges whose endpoints share many top-ranked
 * neighbors. doTransformation runs the steps in order. It first picks an edge weight: triad-based
 * when no ranking is provided, otherwise the weight set beforehand or a uniform one. It then ranks
 * each node's edges by decreasing weight, scores each edge by the overlap of its endpoints'
 * rank-limited neighborhoods, and deletes edges scored below a threshold. setParameterized
 * switches between a fixed rank limit with a minimum common-neighbor count and a search for the
 * best overlap ratio.
 */
package de.caldenia.transformation;

import de.caldenia.analysis.gui.tab.TriadCensusCard;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Mediator;
import de.caldenia.transformation.edgeTransformation.Split;
import de.caldenia.util.LayoutUtils;

import java.util.HashSet;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

public class BackboneTransformation extends TransformationAlgorithm {

	/** Logger for this class */
	private static final Logger logger = Logger.getLogger(BackboneTransformation.class);

	private int maxRanking;
	private int minOverlap;
	private boolean restricted;

	private boolean reciprocityCheck;

	private boolean findBest;

	private AttributeInterface edgeWeight;
	private boolean rankingProvided;

	private Mediator mediator;

	private boolean doLayout;

	/**
	 * Ranks the edges locally, computes their redundancy and removes the weak
	 * ties.
	 */
	@Override
	protected void doTransformation() {
		logger.debug("transformation started");

		// When no ranking is provided, any weight given through setEdgeWeight is replaced by the
		// triad-based weight.
		if (!rankingProvided) {
			setSimmelianStrength();
		}
		/* creating attributes */
		logger.debug("create new edge attributes for ranking and redundancy");
		if (edgeWeight == null) {
			edgeWeight = (AttributeInterface) network.getEdgeAttributeManager().createAttribute(
					"backbone-weight (uniform)", AttributeType.Integer, Integer.valueOf(1));
		}
		String attName = edgeWeight.getName();
		// A weight attribute named ranking or redundancy is renamed so its name differs from the
		// two attributes created below.
		if (attName.equals("ranking") || attName.equals("redundancy")) {
			edgeWeight.setName("backbone-weight " + "(" + attName + ")");
		}
		AttributeInterface ranking = (AttributeInterface) network.getEdgeAttributeManager().createAttribute(
				"ranking", AttributeType.Integer);

		AttributeInterface strength = (AttributeInterface) network
				.getEdgeAttributeManager().createAttribute("redundancy",
						AttributeType.Decimal);

		logger.debug("local ranking calculation");
		localRanking(edgeWeight, ranking);

		logger.debug("local redundancy calculation");
		localRedundancy(ranking, strength);


		/* cut edges with low redundancy */
		logger.debug("remove weak ties");
		// In best-overlap mode redundancy holds a ratio in [0,1] compared with 0.5; otherwise it
		// holds a common-neighbor count compared with minOverlap.
		removeWeakTies(strength, findBest?0.5:minOverlap);

		if (doLayout) {
			logger.debug("quick layout");
			LayoutUtils.doDefaultLayout(network);
		}

		logger.debug("transformation finished");
	}

	public void localRanking(AttributeInterface weight, AttributeInterface ranking) {
		// Undirected edges are first turned into directed ones, so each edge gets a per-node rank
		// below.
		splitUndirectedEdges();
		// sort neighbors according to decreasing weight
		network.getGraph2D().sortEdges(null, new EdgeComparator(weight, false));

		x nC = network.getGraph2D().nodes();
		while (nC.ok()) {
			q n = nC.node();
			// Ranks follow competition ranking: weights 5, 3, 3, 1 give ranks 1, 2, 2, 4, because
			// lastRankingCounter counts the tied edges to skip once a smaller weight appears.
			double lastWeight = Double.MAX_VALUE;
			int lastRanking = 0;
			int lastRankingCounter = 1;

			e eC = n.l();
			while (eC.ok()) {
				d edge = eC.edge();

				// TODO how to handle weight of value Double.MAX_VALUE?

				double currentWeight = weight.getDouble(edge);

				// This relies on the sort above leaving each node's edge list in decreasing weight
				// order.
				if (currentWeight < lastWeight) {
					lastRanking += lastRankingCounter;
					ranking.setInt(edge, lastRanking);
					lastWeight = currentWeight;
					lastRankingCounter = 1;
				} else {
					ranking.setInt(edge, lastRanking);
					lastRankingCounter++;
				}
				eC.next();
			}
			nC.next();
		}

	}

	public void localRedundancy(AttributeInterface ranking,
			AttributeInterface redundancy) {
		x nC = network.getGraph2D().nodes();
		while (nC.ok()) {
			q n = nC.node();
			e eC = n.l();
			while (eC.ok()) {
				d edge = eC.edge();

				// Edges arrive in increasing rank, so once one exceeds maxRanking the rest do too;
				// those edges get no redundancy value, and removeWeakTies later reads them as
				// negative infinity and deletes them.
				if (findBest || !restricted || ranking.getInt(edge)<=maxRanking) {
					redundancy.setDouble(edge, redundancyCalculation(edge, ranking));
				}else{
					break;
				}
				eC.next();
			}
			nC.next();
		}
	}

	private double redundancyCalculation(d edge, AttributeInterface ranking) {

		int commonNeighborCounter = 0;
		double strength = 0;

		e eC1 = edge.c().l();
		HashSet<q> neighbors1 = new HashSet<q>();
		e eC2 = edge.d().l();
		HashSet<q> neighbors2 = new HashSet<q>();
		// In best mode the limit is the longer edge list, since a competition rank never exceeds a
		// node's edge count.
		int rangeLimit = findBest?Math.max(eC1.size(), eC2.size()):maxRanking;

		// Both endpoints' lists are consumed one rank level at a time; a rank skipped because of
		// ties simply matches no edge at that level.
		for (int range = 1; range <= rangeLimit; range++) {
			while (eC1.edge()!=null && ranking.getInt(eC1.edge()) == range) {
				q n1 = eC1.edge().d();
				// Without reciprocityCheck the other endpoint of the edge is not counted as a
				// neighbor.
				if (!reciprocityCheck && n1.equals(edge.d())) {
					eC1.next();
					continue;
				}
				// A neighbor seen on both sides moves from the unmatched set into the common
				// count, so it is counted once.
				if (neighbors2.contains(n1)) {
					commonNeighborCounter++;
					neighbors2.remove(n1);
				} else {
					neighbors1.add(n1);
				}
				eC1.next();
			}
			while (eC2.edge()!=null && ranking.getInt(eC2.edge()) == range) {
				q n2 = eC2.edge().d();

				if (!reciprocityCheck && n2.equals(edge.c())) {
					eC2.next();
					continue;
				}

				// With reciprocityCheck the source found in the target's list is counted as the
				// target, so it matches the target found in the source's list, and a reciprocated
				// tie adds one common neighbor.
				if (reciprocityCheck && n2.equals(edge.c())) {
					n2 = edge.d();
				}

				if (neighbors1.contains(n2)) {
					commonNeighborCounter++;
					neighbors1.remove(n2);
				} else {
					neighbors2.add(n2);
				}
				eC2.next();
			}

			// Overlap is common / (common + unmatched on both sides); for example, 2 common with 1
			// + 1 unmatched gives 0.5. With nothing seen yet this is 0/0 = NaN, which fails the
			// comparison and leaves strength unchanged.
			double s = 1.0 * commonNeighborCounter
					/ (commonNeighborCounter + neighbors1.size() + neighbors2
							.size());
			if (s > strength) {
				strength = s;
			}
		}
		// Best mode returns the highest ratio over all levels; otherwise it returns the common
		// count after maxRanking levels.
		return findBest?strength:commonNeighborCounter;
	}

	private void setSimmelianStrength() {
		logger.debug("calculating triad cenus for Simmelian strength");
		new TriadCensusCard(null, null).runAlgorithm(network);
		// The triad census output triadType300 becomes the weight; if it is absent, it is created
		// with default 0.
		edgeWeight = (AttributeInterface) network.getEdgeAttributeManager().getAttribute("triadType300");
		if (edgeWeight == null) {
			edgeWeight = (AttributeInterface) network.getEdgeAttributeManager().createAttribute(
					"triadType300", AttributeType.Integer, Integer.valueOf(0));
		}
	}


	public void splitUndirectedEdges() {
		Split split = new Split();
		// split undirected edges into directed ones
		split.setUndirectdToDirected(true);
		split.doTransformation(network, "copy undirected links");
	}

	private void removeWeakTies(AttributeInterface attribute,
			double threshold) {
		logger.debug("remove links with "+attribute.getName()+" value smaller than "+threshold);
		e eC = network.getGraph2D().edges();
		while(eC.ok()){
			d edge = eC.edge();
			if(attribute.getDouble(edge, Double.NEGATIVE_INFINITY)<threshold){
				network.getGraph2D().removeEdge(edge);
			}
			eC.next();
		}
	}

	public void setEdgeWeight(AttributeInterface weightAtt) {
		logger.debug("set edge weight to " + (weightAtt == null ? "uniform" : weightAtt.getName()));
		edgeWeight = weightAtt;
	}

	public void setRankingProvided(boolean provided) {
		logger.debug("set ranking provided to " + provided);
		rankingProvided = provided;
	}

	public void setMaxRanking(int max) {
		logger.debug("set maximum ranking to " + max);
		maxRanking = max;
	}

	public void setMinOverlap(int min) {
		logger.debug("set minimum overlap to " + min);
		minOverlap = min;
	}

	public void setRestricted(Boolean b) {
		logger.debug("set restricted comparison to " + b);
		restricted = b;
	}

	public void setMediator(Mediator med) {
		logger.debug("save mediator as local field");
		mediator = med;
	}

	public void setDoLayout(Boolean doLayout) {
		logger.debug("set layout choice to " + doLayout);
		this.doLayout = doLayout;
	}

	public void setParameterized(Boolean pz) {
		logger.debug("set parameterized to " + pz);
		// Parameterized means the fixed rank limit and minOverlap apply, so findBest is its
		// negation.
		findBest=!pz;
	}

	public void setUseEgoAsAlter(Boolean b) {
		logger.debug("set reciprocity to " + b);
		reciprocityCheck=b;
	}

}
