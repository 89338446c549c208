/*
 * Finds edges whose reversal breaks the cycles, by peeling nodes off a copy of the graph, then
 * reverses those edges in the real graph and colours them magenta. The copy maps each new edge
 * back to its original, so the peeling can delete freely while the result still names real edges.
 */
package de.caldenia.visualization.layout.genealogy;

import de.caldenia.base.Network;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.h;
import org.calderio.graphml.h.q;

public class Cycles {

	private Set edgesToReverse;
	protected Network net;

	public void setNetwork(Network net) {
		this.net = net;
	}

	protected void mainrun() {
		bt g = this.net.getGraph2D();
		this.edgesToReverse = new HashSet();
		bt g_new = new bt();
		// NodeMap Old ->New
		A_2 m = g.createNodeMap();
		for (q n : g.getNodeArray())
			m.set(n,
					g_new.createNode(g.getRealizer(n).createCopy()));
		// EdgeMap New -> old
		h e = g_new.createEdgeMap();
		for (d eg : g.getEdgeArray())
			e.set(g_new.createEdge((q) m.get(eg.c()),
					(q) m.get(eg.d())), eg);
		g.disposeNodeMap(m);
		while (g_new.N() > 0) {
			// delete sources
			boolean sources = true;
			// Repeats the removal because each removal can expose new nodes with b() or, below,
			// c() equal to zero.
			while (sources) {
				sources = false;
				for (q n : g_new.getNodeArray())
					if (n.b() == 0) {
						sources = true;
						g_new.removeNode(n);
					}
			}
			// delete sinks
			boolean sinks = true;
			while (sinks) {
				sinks = false;
				for (q n : g_new.getNodeArray())
					if (n.c() == 0) {
						sinks = true;
						g_new.removeNode(n);
					}
			}
			// delete single nodes
			for (q n : g_new.getNodeArray())
				if (n.a() == 0)
					g_new.removeNode(n);

			if (g_new.N() == 0)
				break;
			// delete the node with the largest degree difference
			q maxNode = null;
			// Starting at Integer.MIN_VALUE guarantees that maxNode is set whenever nodes remain.
			// Among equal differences, the first node with the largest c() minus b() wins.
			int delta = Integer.MIN_VALUE;
			for (q n : g_new.getNodeArray())
				if (n.c() - n.b() > delta) {
					delta = n.c() - n.b();
					maxNode = n;
				}
			// add edges to edgesToReverse
			e outEdgesCursor = maxNode.k();
			while (outEdgesCursor.ok()) {
				// Records the originals of the chosen node's k() edges. The set ignores repeats.
				this.edgesToReverse.add((d) e.get(outEdgesCursor.edge()));
				outEdgesCursor.next();
			}
			// delete node
			g_new.removeNode(maxNode);
		}
		for (d ek : (Set<d>) this.edgesToReverse) {
			this.net.getGraph2D().reverseEdge(ek);
			this.net.getGraph2D().getRealizer(ek).setLineColor(
					Color.MAGENTA);
		}
		this.net.getGraph2D().updateViews();
	}

	public Set getEdgesToReverse() {
		return this.edgesToReverse;
	}

}
