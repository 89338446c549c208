/*
 * Merges groups of edges in the network by a selectable MergeMethod. getItems collects the
 * selected edges, or every edge when none is selected, and keeps those that the method's
 * filterEdge accepts. compare orders them by the method's canonical source and target index before
 * the inherited order, and doMerge passes a list on to the method. A merge keeps the first edge of
 * the list, merges attributes into it and removes the rest; some methods then reset direction or
 * confirmation on the kept edge.
 */
package de.caldenia.transformation.edgeTransformation;

import de.caldenia.attributes.AttributeManager;
import de.caldenia.base.Network;
import de.caldenia.transformation.AbstractMerge;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;

public class EdgeMerge extends AbstractMerge {

	public final MergeMethod ALL = new MergeMethod("all") {
		protected boolean filterEdge(d e) {
			return true;
		}

		protected void doMerge(List edges) {
			d ret = doMergeEdges(edges);
			network.setDirected(ret, false);
			network.setConfirmation(ret, 3);
		}

	};

	public final MergeMethod UNDIRECTED = new MergeMethod("undirected") {
		public boolean filterEdge(d e) {
			if (network.isDirected(e))
				return false;
			if (!network.isConfirmed(e))
				return false;
			return true;
		}

	};

	/**
	 * Keeps the two index values in order, so an edge with c().d()=2 and d().d()=5 keys as (2,5),
	 * and one with 5 and 2 keys as (5,2); the two never compare equal.
	 */
	public final MergeMethod SAME_DIRECTION = new MergeMethod(
			"same direction") {
		public boolean filterEdge(d e) {
			if (!network.isConfirmed(e))
				return false;
			if (network.isDirected(e))
				return true;
			return false;
		}

		protected int canonicalSourceIndex(d e) {
			return e.c().d();
		}

		protected int canonicalTargetIndex(d e) {
			return e.d().d();
		}
	};

	public final MergeMethod OPPOSITE_DIRECTION = new MergeMethod(
			"opposite direction") {

		public boolean filterEdge(d e) {
			if (!network.isConfirmed(e))
				return false;
			if (network.isDirected(e))
				return true;
			return false;
		}

		// method is the outer field, here OPPOSITE_DIRECTION itself, so the canonical source is
		// the smaller index. A list is merged only if it has edges in both orientations, such as
		// (2,5) and (5,2); a list with one orientation is left as it is.
		protected void doMerge(List edges) {
			boolean forward = false;
			boolean backward = false;
			for (Iterator i = edges.iterator(); i.hasNext();) {
				d e = (d) i.next();
				if (e.c().d() == method.canonicalSourceIndex(e))
					forward = true;
				else
					backward = true;
			}

			if (!forward || !backward)
				return;

			d ret = doMergeEdges(edges);
			network.setDirected(ret, false);
		}
	};

	/**
	 * Accepts only edges that isConfirmed rejects, and keys them by the confirmation sender and
	 * receiver index instead of by c() and d().
	 */
	public final MergeMethod SAME_CONFIRMATION = new MergeMethod(
			"similar confirmed") {
		public boolean filterEdge(d e) {
			if (network.isConfirmed(e))
				return false;
			return true;
		}

		protected int canonicalSourceIndex(d e) {
			return getConfirmationSource(e);
		}

		protected int canonicalTargetIndex(d e) {
			return getConfirmationTarget(e);
		}
	};

	public final MergeMethod OPPOSITE_CONFIRMATION = new MergeMethod(
			"contrary confirmed") {
		public boolean filterEdge(d e) {
			if (network.isConfirmed(e))
				return false;
			return true;
		}

		protected void doMerge(List edges) {
			boolean forward = false;
			boolean backward = false;
			for (Iterator i = edges.iterator(); i.hasNext();) {
				d e = (d) i.next();
				if (getConfirmationSource(e) == method
						.canonicalSourceIndex(e))
					forward = true;
				else
					backward = true;
			}
			if (forward && backward) {
				d ret = doMergeEdges(edges);
				network.setDirected(ret, false);
				network.setConfirmation(ret, 3);
			}
		}
	};

	/**
	 * Must be set through setMethod before getItems, compare or doMerge, because all three call
	 * through it.
	 */
	MergeMethod method;

	protected void doMerge(List edges) {
		this.method.doMerge(edges);
	}

	protected int compare(d a, d b) {
		int diff = this.compareEdgeDirection(a, b);
		return diff != 0 ? diff : super.compare(a, b);
	}

	protected int compare(Object a, Object b) {
		return this.compare((d) a, (d) b);
	}

	protected ArrayList getItems() {
		ArrayList l = new ArrayList();
		e edges = network.getGraph2D().selectedEdges();
		if (edges.size() == 0) {
			edges = network.getGraph2D().edges();
			this.edgeCursorToList(l, edges);
		} else {
			this.edgeCursorToList(l, edges);
		}
		return l;
	}

	private void edgeCursorToList(ArrayList l, e edges) {
		for (; edges.ok(); edges.next()) {
			d e = edges.edge();
			if (this.method.filterEdge(e)) {
				l.add(e);
			}
		}
	}

	private int compareEdgeDirection(d a, d b) {
		int aSource = this.method.canonicalSourceIndex(a);
		int aTarget = this.method.canonicalTargetIndex(a);
		int bSource = this.method.canonicalSourceIndex(b);
		int bTarget = this.method.canonicalTargetIndex(b);

		// Compares the canonical source first and then the target, so edges over the same pair tie
		// here and fall through to super.compare.
		if (aSource != bSource)
			return aSource - bSource;
		return aTarget - bTarget;
	}

	final int getConfirmationSource(d e) {
		if (this.network.isConfirmationSender(e, e.c()))
			return e.c().d();
		return e.d().d();
	}

	final int getConfirmationTarget(d e) {
		if (this.network.isConfirmationReceiver(e, e.d()))
			return e.d().d();
		return e.c().d();
	}

	final d doMergeEdges(List edges) {
		// The first edge is the one kept; an empty list throws IndexOutOfBoundsException here.
		d result = (d) edges.get(0);
		// Runs before any removal, so every edge in the list is still in the graph while
		// attributes are merged.
		this.mergeAttributes(edges, result);
		for (Iterator i = edges.iterator(); i.hasNext();) {
			d e = (d) i.next();
			if (e != result) {
				this.network.getGraph2D().removeEdge(e);
			}
		}
		return result;
	}

	public void setMethod(MergeMethod method) {
		this.method = method;
	}

	protected AttributeManager getAttributeManager(Network network) {
		return network.getEdgeAttributeManager();
	}

	public abstract class MergeMethod {

		private final String name;

		protected MergeMethod(String name) {
			this.name = name;
		}

		public String toString() {
			return name;
		}

		protected void doMerge(List edges) {
			doMergeEdges(edges);
		}

		protected abstract boolean filterEdge(d e);

		/**
		 * The default key is the smaller and then the larger of the two index values, so both
		 * orientations key alike: 5 and 2 give (2,5).
		 */
		protected int canonicalSourceIndex(d e) {
			int index1 = e.c().d();
			int index2 = e.d().d();
			return index1 < index2 ? index1 : index2;
		}

		protected int canonicalTargetIndex(d e) {
			int index1 = e.c().d();
			int index2 = e.d().d();
			return index1 > index2 ? index1 : index2;
		}

	}

}
