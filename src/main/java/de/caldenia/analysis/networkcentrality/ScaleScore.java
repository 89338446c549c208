/*
 * Computes a per-node score from the balance of weighted out- and in-links, refined by the mean
 * score over the nodes that each node's m() iteration yields. doMainAnalysis zeroes the maps, sums
 * the degrees, seeds nodeResult, averages it into qs, then iterates in finalSi until every node
 * changes by at most 1e-10 or limit sweeps are reached. The order matters: seeding needs the
 * degrees, and qs needs the seeded scores.
 */
package de.caldenia.analysis.networkcentrality;

import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

public class ScaleScore extends AnalysisAlgorithm {

	private AttributeInterface weight;
	private A_2 qs;
	private q[] nodes;
	private A_2 inDegrees;
	private A_2 outDegrees;
	/**
	 * Sweep cap for finalSi; left at 0, the first sweep already reaches it, so only one sweep
	 * runs.
	 */
	private int limit;
	/**
	 * Weight of the mean term in each update; at 0 the score is just the degree balance.
	 */
	private double damp;

	@Override
	protected void doMainAnalysis() {

		bt currentGraph = network.getGraph2D();
		nodes = currentGraph.getNodeArray();
		qs = currentGraph.createNodeMap();
		nodeResult = currentGraph.createNodeMap();
		inDegrees = currentGraph.createNodeMap();
		outDegrees = currentGraph.createNodeMap();

		for (q v : nodes) {
			inDegrees.setDouble(v, 0);
			outDegrees.setDouble(v, 0);
			qs.setDouble(v, 0);
		}
		setDegrees();
		initSi();
		calculateQs();
		finalSi();
	}

	private void initSi() {
		double pi2 = Math.sqrt(2 * Math.PI);
		for (q i : nodes) {
			// Equals sqrt(2π)(out-in)/(2(out+in)); e.g. out 3 and in 1 give 2.507·2/8 ≈ 0.627. A
			// node with no links gives 0/0, NaN.
			nodeResult.setDouble(i, pi2
					* (2 * outDegrees.getDouble(i) - (outDegrees.getDouble(i) + inDegrees
							.getDouble(i))) / (2 * (outDegrees.getDouble(i) + inDegrees
							.getDouble(i))));
		}
	}

	private void finalSi() {
		double sqnew = 0;
		int calls = 0;
		boolean conv = false;
		double prev = 0;
		while (!conv) {
			conv = true;
			calls++;
			for (q i : nodes) {
				prev = nodeResult.getDouble(i);
				// qs is recomputed only after a whole sweep, so every node in one sweep uses the
				// same means.
				sqnew = 2
						* (outDegrees.getDouble(i) - inDegrees.getDouble(i))
						/ (outDegrees.getDouble(i) + inDegrees.getDouble(i)) + damp
						* qs.getDouble(i);
				nodeResult.setDouble(i, sqnew);

				if (calls >= limit) {
					System.out.println("s_i does not converge, stop after "
							+ limit + " recursive calls");
				}
				// A NaN difference never compares greater, so NaN scores do not keep the loop
				// running.
				if (Math.abs(sqnew - prev) > 0.0000000001 && calls < limit) {
					conv = false;
				}
			}
			if (!conv)
				calculateQs();
		}
	}

	private void setDegrees() {
		for (e ec = network.getGraph2D().edges(); ec.ok(); ec.next()) {
			q o = ec.edge().c();
			q j = ec.edge().d();
			// the uniform choice gives no attribute: every link weighs 1
			double w = weight == null ? 1 : weight.getDouble(ec.edge());
			outDegrees.setDouble(o, outDegrees.getDouble(o) + w);
			inDegrees.setDouble(j, inDegrees.getDouble(j) + w);
		}
	}

	private void calculateQs() {
		for (q v : nodes) {
			int i = 0;
			qs.setDouble(v, 0);
			for (x nc = v.m(); nc.ok(); nc.next()) {
				qs.setDouble(v, qs.getDouble(v)
						+ nodeResult.getDouble(nc.node()));
				i++;
			}
			// A node whose iteration yields nothing divides 0 by 0 and gets NaN.
			qs.setDouble(v, qs.getDouble(v) / i);
		}
	}

	@Override
	public AttributeType getResultType() {
		return AttributeType.Decimal;
	}

	public void setWeight(AttributeInterface weight) {
		this.weight = weight;
	}

	public void setDamp(double damp) {
		this.damp = damp;

	}

	public void setLimit(int limit) {
		this.limit = limit;

	}

}
