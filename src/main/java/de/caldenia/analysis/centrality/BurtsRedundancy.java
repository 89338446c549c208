package de.caldenia.analysis.centrality;

import de.caldenia.attributes.AttributeStructure.AttributeType;

import java.util.HashSet;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * Computes Burt's redundancy or effective size for each node. Edge strengths switch to the
 * weighted formula, and any non-positive strength aborts the run.
 */
public class BurtsRedundancy extends CentralityAlgorithm {

	private static final Logger logger = Logger
			.getLogger(BurtsRedundancy.class);

	private final boolean type;
	/**
	 * Holds one NodeTuple per edge, in source-target order, so ties between neighbours can be
	 * tested by lookup.
	 */
	HashSet edgesSet = new HashSet();

	public BurtsRedundancy(boolean isRedundancy) {
		// true yields redundancy, false yields effective size.
		type = isRedundancy;
	}

	/**
	 * @see de.caldenia.analysis.centrality.CentralityAlgorithm#isAbsoluteValueEnabled()
	 */
	public boolean isAbsoluteValueEnabled() {
		return false;
	}
	
	/**
	 * @see de.caldenia.analysis.centrality.CentralityAlgorithm#isEdgeLengthEnabled()
	 */
	public boolean isEdgeLengthEnabled() {
		return false;
	}

	/**
	 * @see de.caldenia.analysis.centrality.CentralityAlgorithm#isEdgeStrengthEnabled()
	 */
	public boolean isEdgeStrengthEnabled() {
		return true;
	}

	
	
	/**
	 * @see de.caldenia.analysis.centrality.CentralityAlgorithm#isStandardizeEnabled()
	 */
	public boolean isStandardizeEnabled() {
		return false;
	}

	/**
	 * @see de.caldenia.analysis.centrality.CentralityAlgorithm#getResultType()
	 */
	public AttributeType getResultType() {
		return AttributeType.Decimal;
	}

	/**
	 * Calculates Burt's redundancy or effective size for all nodes and stores
	 * them in a map.
	 */
	protected void doCentralityAnalysis() {
		nodeResult = network.getGraph2D().createNodeMap(); 
		
		// create the edgesSet so fast access to the edges is possible

		for (d e : network.getGraph2D().getEdgeArray()) {

			q source = e.c();
			q target = e.d();
			NodeTuple nt = new NodeTuple(source, target);
			edgesSet.add(nt);

		}

		// weighted or unweighted?
		if (edgeStrength == null) {
			for (x nc = network.getGraph2D().nodes(); nc.ok(); nc
					.next()) {
				nodeResult.setDouble(nc.node(), computeNodeValue(nc.node()));
			}
		}
		// else weighted anaylsis: edge weights must be strictly positive
		else {
			for (e ec = network.getGraph2D().edges(); ec.ok(); ec
					.next()) {

				// Every weight is checked before any node is computed. A bad weight leaves no
				// partial result: the map is disposed and nulled, then the exception is thrown.
				if (edgeStrength.getDouble(ec.edge()) <= 0) {
					logger.warn("edge weight incorrect"
							+ edgeStrength.getDouble(ec.edge()));
					network.getGraph2D().disposeNodeMap(nodeResult);
					nodeResult = null;
					logger
							.warn("could not calculate Burt's redudancy due to edge weights<=0");
					throw new IllegalArgumentException("uncorrect edge weights");
				}
			}

			for (x nc = network.getGraph2D().nodes(); nc.ok(); nc
					.next()) {
				nodeResult.setDouble(nc.node(), computeNodeValueWeighted(nc
						.node()));
			}

		}

	}

	/**
	 * Returns the value for the given node regarding this analysis.
	 * 
	 * @param n
	 *            the node
	 * @return the value
	 */
	protected double computeNodeValue(q n) {

		int numTies = 0;
		double redundancy;

		for (x incidentNodeCursor = n.m(); incidentNodeCursor
				.ok(); incidentNodeCursor.next()) {

			q node = incidentNodeCursor.node();

			for (x neighbourcursor2 = n.m(); neighbourcursor2
					.ok(); neighbourcursor2.next()) {
				q neighbournode2 = neighbourcursor2.node();
				logger.debug(neighbournode2.d() + ": neighbourcursor 2");

				if (edgesSet.contains(new NodeTuple(node, neighbournode2))) {

					numTies++;

				}

			}

		}
		// With d = 3 and numTies = 2, redundancy is 5/3 and effective size is 3 + 1 - 5/3 = 7/3.
		// The returned redundancy is 2/3, which is numTies / d.
		double d = n.a();
		// For d == 0 this is 0/0, giving NaN, which the isolated branch below never returns.
		redundancy = (numTies + d) / d;
		double effectiveSize = d + 1 - redundancy;

		// if ego not isolated
		if (d > 0) {
			if (!type) {
				// check if type true for redundancycalculationis needed,
				// otherwise we have effective size
				return effectiveSize;
			} else {
				// in this case the result is the redundancy
				redundancy = redundancy - 1;
				return redundancy;

			}

		}
		// else: node is isolated
		else {
			// if redundancy wanted we put it to zero,otherweise we put it to
			// one
			if (!type) {
				return 1;
			} else
				return 0;
		}
	}

	/**
	 * weighted calculation of Burt's redundancy and effective size.
	 * 
	 */
	private double computeNodeValueWeighted(q n) {

		// Redundancy is the sum of propInvestment(n, q) times marginalStrength(j, q), over
		// neighbours j and every node q other than n and j. Effective size is n.a() minus that
		// sum.
		double sum = 0;
		for (x incidentNodeCursor = n.m(); incidentNodeCursor
				.ok(); incidentNodeCursor.next()) {
			q node = incidentNodeCursor.node();

			for (x nc = network.getGraph2D().nodes(); nc
					.ok(); nc.next()) {
				if (nc.node() != n && nc.node() != node) {
					sum += propInvestment(n, nc.node())
							* marginalStrength(node, nc.node());

				}
			}
		}
	
		if(!type){
			logger.debug("effecitive size of node n: "+(n.a()-sum));
			return n.a()-sum;
		}
		else{
			logger.debug("redundancy of node n: "+sum);
			return sum;
		}

	}

	/**
	 * computes proportion of ego's invested edgestength in the edgestrength to
	 * nodei.
	 * 
	 */
	protected double propInvestment(q n, q node) {

		// Both directions are added, so a tie counts whichever way it points; a null edge adds
		// nothing.
		d e1 = n.a(node);
		d e2 = node.a(n);
		double edgestrength = 0;

		// must be in numerator even if one edgestrength is zero
		if (e1 != null) {
			edgestrength += edgeStrength.getDouble(e1);
		}

		if (e2 != null) {
			edgestrength += edgeStrength.getDouble(e2);
		}

		// if numerator is zero, formula gives zero
		if (edgestrength == 0) {
			return edgestrength;
		} else {

			double divisor = 0;
			for (x nc = n.m(); nc.ok(); nc.next()) {
				d i1 = n.a(nc.node());
				d i2 = nc.node().a(n);
				if (i1 != null) {
					divisor += edgeStrength.getDouble(i1);
				}
				if (i2 != null) {
					divisor += edgeStrength.getDouble(i2);
				}
			}
			// If the nodes of n.m() have tie strengths 2, 3 and 5, the one with 3 gives 3 / 10 =
			// 0.3.
			double prop = edgestrength / divisor;
			return prop;
		}

	}

	/**
	 * computes the marginal strength of node j's tie in respect of ego's tie.
	 * 
	 * 
	 */
	protected double marginalStrength(q n, q node) {

		double maxinvestment;

		double edgestrength = getEdgeStrength(n.a(node), node.a(n));
		// if edgestrength regarding the tie ij is zero, the marginal strength
		// is zero, too.
		if (edgestrength == 0) {
			return edgestrength;
		} else {
			// Starting at the tie's own strength keeps the result within (0, 1]. With strengths 1,
			// 4 and 2 at n, the tie of 2 gives 2 / 4 = 0.5.
			maxinvestment = edgestrength;
			for (x nc = n.m(); nc.ok(); nc.next()) {
				double i1 = getEdgeStrength(n.a(nc.node()), nc.node()
						.a(n));
				if (i1 > maxinvestment) {
					maxinvestment = i1;
				}
			}
			return edgestrength / maxinvestment;
		}

	}

	/**
	 * adds the strengths of both edges, a missing edge counts as zero.
	 */
	private double getEdgeStrength(d e1, d e2) {
		double edgestrength = 0;
		if (e1 != null) {
			edgestrength += edgeStrength.getDouble(e1);
		}
		if (e2 != null) {
			edgestrength += edgeStrength.getDouble(e2);
		}
		return edgestrength;

	}

}
