/*
 * Splits edges of the network in up to three ways: an undirected edge becomes two directed edges
 * in opposite directions, a confirmed edge gets a copy, and an edge whose multiplicity count is n
 * > 1 is expanded into n parallel edges. doTransformation works on the selected edges, or on all
 * edges if none are selected, and runs split before splitWithMultiplicity over the same edge
 * cursor. Every edge it creates gets a copy of the source edge's realizer and its writable
 * attributes, and is selected when working in selection mode.
 */
package de.caldenia.transformation.edgeTransformation;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.base.Network;
import de.caldenia.transformation.TransformationAlgorithm;

import java.util.Set;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;

public final class Split extends TransformationAlgorithm {

	/**
	 * Undirected to directed
	 */
	private boolean utd;

	/**
	 * Confirmed to unconfirmed
	 */
	private boolean ctu;

	/**
	 * Split the multiplicity
	 */
	private boolean mult;

	/**
	 * Edge attribute that holds the integer multiplicity. If it is null, doTransformation switches
	 * multiplicity splitting off.
	 */
	private AttributeInterface multAttr;

	/**
	 * Set only by doTransformation, so that edges created from a selection end up selected as
	 * well.
	 */
	private boolean isSelectionMode;
	
	
	public Split() {
		
	}

	public Split(boolean utd, boolean ctu, boolean mult, String multAttr,
			Network net) {

		this.utd = utd;
		this.ctu = ctu;
		this.mult = mult;
		this.multAttr = (AttributeInterface) net.getEdgeAttributeManager()
				.getAttribute(multAttr);
		setNetwork(net);
	}
	
	

	private void split(e edges) {
		while (edges.ok()) {
			d edge = edges.edge();
			d reverse = null;
			if (utd && !network.isDirected(edge)) {
				network.makeDirected(edge);
				// The reverse edge runs from target to source and reuses a copy of the original's
				// realizer.
				reverse = network.getGraph2D().createEdge(edge.d(), edge.c(),
						network.getGraph2D().getRealizer(edge).createCopy());

				network.setDirected(reverse, true);
				network.setConfirmation(reverse, network.getConfirmation(edge));

				copyAttributes(edge, reverse);

				if (isSelectionMode) {
					network.getGraph2D().setSelected(reverse, true);

				}

			}
			// This also sees an edge that was just made directed, plus its reverse, so an
			// undirected confirmed edge ends up as four edges.
			if (ctu && network.isConfirmed(edge)) {
				copyConfirmation(edge);
				if (reverse != null) {
					copyConfirmation(reverse);
				}

			}
			edges.next();
		}

		// Rewinds the cursor so that splitWithMultiplicity can walk the same edges again.
		edges.toFirst();
	}

	private void copyConfirmation(d edge) {
		// The original keeps confirmation value 1 and the copy gets 2.
		network.setConfirmation(edge, 1);
		Network tmpNet = network;
		d copy = tmpNet.getGraph2D().createEdge(edge.c(), edge.d());
		tmpNet.getGraph2D().setRealizer(copy,
				network.getGraph2D().getRealizer(edge).createCopy());

		network.setConfirmation(copy, 2);
		network.setDirected(copy, network.isDirected(edge));
		copyAttributes(edge, copy);

		if (isSelectionMode) {
			network.getGraph2D().setSelected(copy, true);

		}

	}

	private void splitWithMultiplicity(e edges) {
		AttributeInterface m = multAttr;
		while (edges.ok()) {
			d edge = edges.edge();
			// A missing value reads as 0, so counts of 0 or 1 leave the edge alone. For example, a
			// count of 3 creates 2 copies, and all three edges then carry 1.
			int count = m.getInt(edge, 0);
			// if one that means this is a normal edge and can just
			// jump to the next one
			if (count > 1) {
				for (int i = 1; i < count; i++) {
					d f = network.getGraph2D().createEdge(edge.c(), edge.d());
					network.getGraph2D().setRealizer(f,
							network.getGraph2D().getRealizer(edge).createCopy());

					copyAttributes(edge, f);
					if (isSelectionMode) {
						network.getGraph2D().setSelected(f, true);
					}
					network.setDirected(f, network.isDirected(edge));
					network.setConfirmation(f, network.getConfirmation(edge));
					m.setInt(f, 1);

				}
				m.setInt(edge, 1);
			}
			edges.next();
		}

	}

	@Override
	protected void doTransformation() {
		if (multAttr == null) {
			mult = false;
		}
		if (!utd && !ctu && !mult)
			return;
		e edges;
		isSelectionMode = false;
		if (network.getGraph2D().selectedEdges().size() > 0) {
			edges = network.getGraph2D().selectedEdges();
			isSelectionMode = true;
		} else {
			edges = network.getGraph2D().edges();
		}
		if (utd || ctu) {
			split(edges);
		}
		if (mult) {

			splitWithMultiplicity(edges);

		}
	}

	private void copyAttributes(d edge, d target) {
		final AttributeManager am = network.getEdgeAttributeManager();
		for (AttributeInterface attr : (Set<AttributeInterface>) am.getAttributes()) {
			// Read-only attributes and "id" are skipped, so a copy does not take on the original's
			// identifier.
			if (attr.isWriteable()
					&& (attr.getName().compareTo("id") != 0))
				attr.set(target, attr.get(edge));
		}
	}

	public void setUndirectdToDirected(boolean state) {
		utd = state;
	}

	public void setConfirmedToUnconfirmed(boolean state) {
		ctu = state;
	}

	public void setMultiplicity(boolean state) {
		mult = state;
	}

	public void setAttr(AttributeInterface attr) {
		multAttr = attr;
	}

}
