/*
 * Positions a graph by pivot MDS, then stress majorization, then a final pass of compLayouter, or
 * by a single sparse stress run when the largest group returned for the graph reaches a
 * configurable size. The layouters are built once in the constructor and reused on every call, so
 * pivot counts set through setNumberOfPivots apply to later runs. Both entry points clear the node
 * selection before layout and restore it afterwards.
 */
package de.caldenia.visualization.layout;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;
import de.caldenia.util.ConfigurationManager;
import de.caldenia.util.Helper4Selections;
import de.caldenia.visualization.layout.stress.sparse.SparseStress;
import de.caldenia.visualization.layout.stress2.StressMajorization;
import de.caldenia.visualization.layout.stress2.interfaces.StressMajorizationCaller;
import de.caldenia.visualization.layout.stress2.manager.TermManager;
import de.caldenia.visualization.layout.stress2.terms.StressTermObject;

import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.y;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;
import org.calderio.graphml.multistage.k;

/**
 * Quick layout algorithm: pivot MDS followed by stress majorization, or sparse
 * stress if a connected component is too large.
 */
public class QuickLayouter implements ag {
	
	/**
	 * Configuration key for the size threshold. doLayout falls back to 1500 when it is not set,
	 * and only a largest group strictly below the threshold takes the full-stress path.
	 */
	public static final String MAX_NODES_FOR_STRESS = "general.quicklayout.maxNodesFullStress";
	
	private final PivotMDS mdsLayouter;
	private final StressMajorization stress;
	private final SparseStress sparseStress;
	private final k compLayouter;
	
	
	
	/**
	 * Uses 200 pivots for both pivot MDS and sparse stress.
	 */
	public QuickLayouter() {
		this(200);
	}
	
	public QuickLayouter(int nbrPivots) {
		mdsLayouter = new PivotMDS();
		mdsLayouter.setNumberOfPivots(nbrPivots);
		
		// used instead if the largest component has at least MAX_NODES_FOR_STRESS nodes
		sparseStress = new SparseStress();
		sparseStress.setNbrPivots(nbrPivots);
		sparseStress.setNbrPivotsMDS(nbrPivots);
		
		// and all the others get this treatment
		stress = new StressMajorization(
				new StressMajorizationCaller() {
					public List getTermList() {
						ArrayList terms = new ArrayList(1);
						// A single quality stress term with localized weights over shortest-path
						// distances. The term, the 250 iterations and the uniform edge cost of 200
						// are fixed here, and setNumberOfPivots does not change them.
						terms.add(new StressTermObject(TermManager.STRESS_TYPE.QUALITY, TermManager.WEIGHT_TYPE.LOCALIZED,
								TermManager.DISTANCE_TYPE.SHORTEST_PATH, 2, 0));
						return terms;
					}

					public int getNumberOfIterations() {
						return 250;
					}

					public boolean hasFixedXCoords() { return false; }
					public boolean hasFixedYCoords() { return false; }
					public double getUniformEdgeCosts() { return 200; }

					public AttributeInterface getAttributeInterface() { return null; }
					public AttributeInterface getCentralities() { return null; }
					public Network getActiveNetwork() { return null; }
					public double getMinInterpolationValue() { return 0; }
					public double getMaxInterpolationValue() { return 0; }
					public boolean useProcrustes() { return false; }
					public boolean interpolateMinMax() { return false; }
				}
		);
			
		compLayouter = new k();
	}
	
	public void setNumberOfPivots(int nbr) {
		mdsLayouter.setNumberOfPivots(nbr);
		sparseStress.setNbrPivots(nbr);
		sparseStress.setNbrPivotsMDS(nbr);
	}
	
	/**
	 * True only if all four layouters accept the graph, because doLayout may run either branch.
	 */
	public boolean canLayout(Y graph) {
		return mdsLayouter.canLayout(graph) && sparseStress.canLayout(graph)
			&& stress.canLayout(graph) && compLayouter.canLayout(graph);
	}
	
	
	
	
	/**
	 * Lays out the graph with pivot MDS and stress majorization (unweighted shortest
	 * path distances), or with sparse stress if the largest connected component has
	 * at least the configured maximum number of nodes.
	 */
	public void doLayout(Y graph) {
		// The cast requires the graph to be a bt; otherwise a ClassCastException is thrown before
		// the selection is touched.
		bt graph2d = (bt) graph;
		// The selection stays cleared for the duration of the layout, and the returned nodes are
		// reselected at the end.
		q[] selected = Helper4Selections.unselectNodes(graph2d);
				
		int maxSizeStress = ConfigurationManager.getInt(MAX_NODES_FOR_STRESS, 1500);
		y[] comps = org.calderio.graphml.f.k.a(graph2d);

		int maxSize = 0;
		for (y comp : comps) {
			maxSize = Math.max(comp.size(), maxSize);
		}

		// Example: with the default threshold, a largest group of 1499 nodes takes this branch and
		// one of 1500 goes to sparse stress. The sparse path skips both pivot MDS and
		// compLayouter.
		if (maxSize < maxSizeStress) {
			mdsLayouter.doLayout(graph);
			stress.doConnectedComponentLayout(true);
			stress.doLayout(graph);
			compLayouter.doLayout(graph);
		} else {
			// use sparse stress
			sparseStress.doLayout(graph2d);
		}		

		Helper4Selections.selectNodes(graph2d, selected);
	}
	
	/**
	 * Runs the same sequence as the small-graph branch of doLayout but with no size check, so full
	 * stress runs even on graphs above the configured threshold.
	 */
	public void doLayoutWithFullStress(Y graph) {
		bt graph2d = (bt) graph;
		q[] selected = Helper4Selections.unselectNodes(graph2d);
		
		mdsLayouter.doLayout(graph);
		stress.doConnectedComponentLayout(true);
		stress.doLayout(graph);
		compLayouter.doLayout(graph);
		
		Helper4Selections.selectNodes(graph2d, selected);
	}
	
}
