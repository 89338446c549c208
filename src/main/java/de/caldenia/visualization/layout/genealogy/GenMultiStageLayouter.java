/*
 * Runs the inherited layout pipeline on the network as a multistage layouter. It first strips
 * bends, and when the flag is set it reverses every edge before the run and again after it, so
 * edges end in their original direction. Two helpers build group nodes and add shared bends for
 * groups of members.
 */
package de.caldenia.visualization.layout.genealogy;

import de.caldenia.base.HierarchyNetwork;
import de.caldenia.transformation.simplify.DeleteBends;

import java.util.Iterator;
import java.util.LinkedList;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.y;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;

public class GenMultiStageLayouter extends Coordinates
		implements ag {

	private void doLayout() {
		DeleteBends db = new DeleteBends(false);
		db.setNetwork(this.net);
		db.doTransformation();

		if (this.reverseEdges) {
			for (d e : this.net.getGraph2D().getEdgeArray()) {
				this.net.reverseDirection(e);
			}
		}
		this.mainrun();
		if (this.reverseEdges) {
			for (d e : this.net.getGraph2D().getEdgeArray()) {
				this.net.reverseDirection(e);
			}
		}

	}

	private void compactChildrenToGroupNode() {
		bt graph = this.net.getGraph2D();
		HierarchyNetwork hnet = (HierarchyNetwork) this.net;

		y compactChildrenNodes = new y();
		for (q n : graph.getNodeArray()) {

			y l = new y();
			e ec = n.l();
			while (ec.ok()) {
				d e = ec.edge();
				q other = e.a(n);
				// Collects opposite ends reached through l() whose a() is 1. A group is made only
				// when there are at least two, and every group is closed after the loop.
				if (other.a() == 1)
					l.add(other);
				ec.next();
			}
			if (l.size() > 1) {
				q group = hnet.createGroupNode((q) null);
				hnet.groupSubgraph(l, group);
				compactChildrenNodes.add(group);
			}
		}
		for (q n : (Iterable<q>) compactChildrenNodes)
			hnet.closeGroupNode(n);
	}

	private q finishGroup(LinkedList l, q group) {
		if (group != null && l.size() > 1) {
			bt graph = this.net.getGraph2D();
			double x = 0;
			for (Iterator it = l.iterator(); it.hasNext();) {
				q mem = (q) it.next();
				x += graph.getCenterX(mem);
			}
			x /= l.size();
			// The bend sits at the members' mean x, and in y halfway between the group and the
			// first member.
			double y = (graph.getCenterY(group) - graph
					.getCenterY((q) l.get(0)))
					/ 2
					+ graph.getCenterY((q) l.get(0));
			for (Iterator it = l.iterator(); it.hasNext();) {
				q mem = (q) it.next();
				graph.getRealizer(group.c(mem)).appendBend(x, y);
			}
		}
		// The list is cleared and null is returned in every case, including when no bends were
		// added.
		l.clear();
		return null;
	}

	public void setReverseEdges(boolean b) {
		this.reverseEdges = b;
	}

	@Override
	public boolean canLayout(Y graph) {
		return true;
	}

	@Override
	public void doLayout(Y graph) {
		this.doLayout();
	}
}
