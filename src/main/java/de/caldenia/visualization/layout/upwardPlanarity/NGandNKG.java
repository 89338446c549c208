package de.caldenia.visualization.layout.upwardPlanarity;

import de.caldenia.util.GeneralPair;

import java.util.HashMap;
import java.util.Objects;
import java.util.Vector;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;

/**
 * NG and NKG store pairs flat, two entries per pair, which is why printCardinalities halves their
 * sizes.
 */
public class NGandNKG {

	public Vector NG = new Vector();
	public Vector NKG = new Vector();

	/**
	 * Determines the non adjacent edge pairs of an input graph 'G'. The
	 * pairwise adjacency was determined in the map ('adjacancy').
	 * 
	 * @param G
	 */
	void calculateNG(bt G, HashMap adjacancy) {

		d[] edges = G.getEdgeArray();

		// Each unordered edge pair is tested once, with i < j.
		for (int i = 0; i < edges.length - 1; i++) {

			for (int j = i + 1; j < edges.length; j++) {

				GeneralPair epair1 = new GeneralPair(edges[i].d(),
						edges[j].c());
				GeneralPair epair2 = new GeneralPair(edges[j].d(),
						edges[i].c());

				// adjacancy must hold an Integer for every (d(), c()) pair tested. A pair counts
				// only when both cross directions give 0.
				if (((Integer) adjacancy.get(epair1)) == 0
						&& ((Integer) adjacancy.get(epair2)) == 0) {
					NG.addElement(edges[i]);
					NG.addElement(edges[j]);
				}

			}
		}
	}

	/**
	 * Determines the distinct pairs of independent paths that contain a non
	 * adjacent edge pair
	 * 
	 * @param G
	 *            graph for testing
	 */
	void calculateNKG(bt G, HashMap adjacency, HashMap pathColor) {
		d[] edges = G.getEdgeArray();
		HashMap alreadyCounted = new HashMap();

		for (int i = 0; i < edges.length - 1; i++) {

			for (int j = i + 1; j < edges.length; j++) {

				GeneralPair epair1 = new GeneralPair(edges[i].d(),
						edges[j].c());
				GeneralPair epair2 = new GeneralPair(edges[j].d(),
						edges[i].c());

				if (((Integer) adjacency.get(epair1)) == 0
						&& ((Integer) adjacency.get(epair2)) == 0
						&& !Objects.equals(pathColor.get(edges[i]), pathColor.get(edges[j]))) {

					GeneralPair colorPair = new GeneralPair(
							pathColor.get(edges[i]), pathColor.get(edges[j]));
					// Both orders are recorded, so a color pair counts once whichever edge comes
					// first.
					GeneralPair colorPair2 = new GeneralPair(
							pathColor.get(edges[j]), pathColor.get(edges[i]));

					// Edges of the same path were already excluded by the color test above.
					if (alreadyCounted.get(colorPair) == null) {
						NKG.addElement(pathColor.get(edges[i]));
						NKG.addElement(pathColor.get(edges[j]));

						alreadyCounted.put(colorPair, 1);
						alreadyCounted.put(colorPair2, 1);
					}

				}

			}
		}

	}

	void printCardinalities() { // nicer printer for the results
		System.out.println();
		System.out.println("|N(G)|= " + NG.size() / 2 + "     |NK(G)|= "
				+ NKG.size() / 2);
		System.out.println();

	}
}
