package de.caldenia.visualization.layout.stress.sparse;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.visualization.layout.PivotMDS;
import de.caldenia.visualization.layout.stress.StressLayouter;

import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;

/**
 * The full stress majorization (all pairs of nodes, weights d^-2) from a pivot MDS start: the
 * reference the sparse stress layouts are measured against.
 */
public class BrandesPich implements ag {

	private double edgeCosts = 200;
	private AttributeInterface edgeCostsAttr;
	private int numberOfIterations = 200;
	private boolean doMDS = true;
	private double time;

	public void setEdgeCosts(double edgeCosts) {
		this.edgeCosts = edgeCosts;
	}

	/** the link lengths, or null for the uniform cost */
	public void setEdgeCostsAttr(AttributeInterface edgeCostsAttr) {
		this.edgeCostsAttr = edgeCostsAttr;
	}

	public void setNumberOfIterations(int numberOfIterations) {
		this.numberOfIterations = numberOfIterations;
	}

	public void doMDS(boolean doMDS) {
		this.doMDS = doMDS;
	}

	/** @return the seconds the last layout took */
	public double getTime() {
		return time;
	}

	@Override
	public boolean canLayout(Y graph) {
		return graph.N() > 1;
	}

	@Override
	public void doLayout(Y graph) {
		final long start = System.nanoTime();
		if (doMDS) {
			final PivotMDS mds = new PivotMDS();
			mds.setEdgeLength(edgeCosts);
			mds.setEdgeCosts(edgeCostsAttr);
			mds.doLayout(graph);
		}
		final StressLayouter stress = new StressLayouter();
		stress.setUniformEdgeLength(edgeCosts);
		stress.setEdgeAttr(edgeCostsAttr);
		stress.setNumOfIter(numberOfIterations);
		stress.doLayout(graph);
		time = (System.nanoTime() - start) / 1e9;
	}
}
