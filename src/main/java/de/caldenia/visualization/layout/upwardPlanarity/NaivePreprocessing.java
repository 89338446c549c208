/*
 * Repeatedly scans every node of G, marking with setSelected each node where b() and c() are both
 * 1 or a() is 1, and removing its edges. For the first kind, its two neighbours are linked unless
 * an edge already joins them. removeSelection is called once after each pass, passes repeat until
 * one changes nothing, and the pass count is printed.
 */
package de.caldenia.visualization.layout.upwardPlanarity;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * Repeatedly removes all nodes with total degree 1 and replaces every node
 * with in- and out-degree 1 by an edge between its neighbours.
 */
public class NaivePreprocessing {

	void preprocess(bt G) {

		q[] nodes = G.getNodeArray();

		q n = null;
		q v = null;
		d b = null;
		d c = null;

		boolean isChanged = true;
		int counter = 0;

		while (isChanged) {
			isChanged = false;

			// The array is fetched again each pass, after the previous pass's removeSelection.
			nodes = G.getNodeArray();

			for (int i = 0; i < nodes.length; i++) {

				if (nodes[i].b() == 1 && nodes[i].c() == 1) {

					G.setSelected(nodes[i], true);
					isChanged = true;

					n = nodes[i];
					v = nodes[i];
					b = n.f();
					c = n.g();
					q a = nodes[i].f().d();
					q predecessor = nodes[i].g().c();
					G.removeEdge(b);
					G.removeEdge(c);
					if (!G.containsEdge(predecessor, a))
						G.createEdge(predecessor, a);

				} else if (nodes[i].a() == 1) {
					isChanged = true;

					G.setSelected(nodes[i], true);

					G.removeEdge(nodes[i].j().edge());
				}
			}
			G.removeSelection();

			counter++;
		}

		System.out.println();
		System.out.println("Number of iterations:" + counter);
		System.out.println();

	}
}
