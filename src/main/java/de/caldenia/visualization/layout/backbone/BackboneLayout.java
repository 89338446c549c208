/*
 * Turns a network's edges into a backbone and lays the network out by it. Edge strengths come
 * either from the Simmelian analysis (quadrilateral or triadic types) or from an attribute given
 * through setEdgeWeight (attribute types). The sparsifier then turns them into a boolean backbone
 * attribute, except for the binary type, which uses the given attribute directly. doLayout then
 * removes or hides non-backbone edges, runs the default layout, can recolor edges and stacks
 * backbone edges on top. setBackboneType must come before setEdgeWeight, because the type decides
 * which object gets the weight.
 */
package de.caldenia.visualization.layout.backbone;

import de.caldenia.analysis.centrality.AbstractSimmelianBackbone;
import de.caldenia.analysis.centrality.SimmelianBackboneQuadrilateral;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.util.LayoutUtils;
import de.caldenia.util.ScopedGraphHider;
import de.caldenia.visualization.mapping.EdgeZLayerVisualization;
import de.caldenia.visualization.mapping.color.EdgeColorVisualization;

import java.awt.Color;

import org.apache.log4j.Logger;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;

public class BackboneLayout implements ag {

	
	private final static Logger logger = Logger.getLogger(BackboneLayout.class);

	/**
	 * The labels are display names; the default branch cannot be reached by any of the four
	 * constants.
	 */
	public enum BackboneType {
		QUADRILATERAL, SIMMELIAN, ATTRIBUTE_NUMERIC, ATTRIBUTE_BINARY;

		@Override
		public String toString() {
			switch (this) {
			case QUADRILATERAL:
				return "quadrilateral Simmelian";
			case SIMMELIAN:
				return "triadic Simmelian";
			case ATTRIBUTE_NUMERIC:
				return "attribute (numeric)";
			case ATTRIBUTE_BINARY:
				return "attribute (binary)";
			default:
				throw new IllegalArgumentException("This case is not implemented yet.");
			}
		}
	};
	
	/**
	 * Used only by the QUADRILATERAL and SIMMELIAN types; the attribute types never call it.
	 */
	AbstractSimmelianBackbone simmelianBackbone;
	BackboneSparsification sparsifyer;

	// mode.
	BackboneType backboneType = BackboneType.QUADRILATERAL;

	// parameters.
	boolean keepConnectivity = true;
	/**
	 * When true, non-backbone edges are deleted from the graph for good, not just hidden during
	 * layout.
	 */
	boolean removeEdges = false;
	boolean doLayout = true;

	/**
	 * Off by default; the three colors stay null until setHighlightColors is called.
	 */
	boolean highlightBackbone;
	Color colorMin, colorMax, colorBackbone;

	public BackboneLayout() {
		this(new SimmelianBackboneQuadrilateral());
	}

	public BackboneLayout(AbstractSimmelianBackbone simmelianBackbone) {
		this.simmelianBackbone = simmelianBackbone;
		sparsifyer = new BackboneSparsification();
	}

	@Override
	public boolean canLayout(Y graph) {
		return true;
	}
	
	/**
	 * Runs only the strength and sparsification steps, leaving the result attributes on the
	 * network's edge attribute manager without touching geometry or colors.
	 */
	public void doLayoutWithoutDrawing(Network net){
		if(net == null){
			return;
		}
		
		// step 1: calculate backbone edge weights.
		AttributeInterface edgeStrengthAttr = null;
		
		if(backboneType == BackboneType.ATTRIBUTE_NUMERIC ||
				backboneType == BackboneType.ATTRIBUTE_BINARY) {
			// For the attribute types the weight must already have been given to the sparsifier
			// through setEdgeWeight; otherwise this is whatever the sparsifier holds.
			edgeStrengthAttr = sparsifyer.mEdgeWeight;
			
		}  else {
			simmelianBackbone.setNetwork(net);
			simmelianBackbone.doAnalysis();
			// The strength attribute is named after the sparsifier's result, e.g. result
			// "backbone" gives "backbone_strength", and is then fed back as the sparsifier's edge
			// weight.
			String strAttrId = sparsifyer.getResultName() + "_strength";
			simmelianBackbone.setToAttribute(strAttrId);
			edgeStrengthAttr = (AttributeInterface) net.getEdgeAttributeManager().getAttribute(
					strAttrId);
			sparsifyer.setEdgeWeight(edgeStrengthAttr);
		}
		
		// step 2: sparsify.
		AttributeInterface backboneAttr = null;
		// The binary type skips sparsification: the given attribute already says which edges
		// belong to the backbone.
		if (backboneType != BackboneType.ATTRIBUTE_BINARY) {
			sparsifyer.setNetwork(net);
			sparsifyer.doAnalysis();
			sparsifyer.setToAttribute(sparsifyer.getResultName());
			backboneAttr = (AttributeInterface) net.getEdgeAttributeManager()
					.getAttribute(sparsifyer.getResultName());
		} else {
			backboneAttr = edgeStrengthAttr;
		}		
		sparsifyer.disposeMaps();
	}
	
	public void doLayout(Network net) {
		if(net == null){
			return;
		}
		AttributeInterface edgeStrengthAttr = null;

		// measure time:
		long startTimer = System.currentTimeMillis();
		if(backboneType == BackboneType.ATTRIBUTE_NUMERIC ||
				backboneType == BackboneType.ATTRIBUTE_BINARY) {
			edgeStrengthAttr = sparsifyer.mEdgeWeight;
		} else {
			simmelianBackbone.setNetwork(net);
			simmelianBackbone.doAnalysis();
			String strAttrId = sparsifyer.getResultName() + "_strength";
			simmelianBackbone.setToAttribute(strAttrId);
			edgeStrengthAttr = (AttributeInterface) net.getEdgeAttributeManager().getAttribute(
					strAttrId);
			sparsifyer.setEdgeWeight(edgeStrengthAttr);
		}
		
		// step 2: sparsify.
		AttributeInterface backboneAttr = null;
		if (backboneType != BackboneType.ATTRIBUTE_BINARY) {
			sparsifyer.setNetwork(net);
			sparsifyer.doAnalysis();
			sparsifyer.setToAttribute(sparsifyer.getResultName());
			backboneAttr = (AttributeInterface) net.getEdgeAttributeManager()
					.getAttribute(sparsifyer.getResultName());
		} else {
			backboneAttr = edgeStrengthAttr;
		}
		// Elapsed milliseconds become seconds, e.g. 1500 ms gives 1.5.
		double backboneTime = 1.0*(System.currentTimeMillis() - startTimer)/1000.;
		if(Mediator.DEVEL_MODE) System.out.println("Simmelian backbone (total) time:" + backboneTime);
		// end of measuring time.

		// step 3: layout.
		bt g2d = net.getGraph2D();

		// non-backbone edges are either removed from the graph or hidden while the layouter
		// runs; hidden edges are shown again afterwards.
		if (removeEdges) {
			// whenever the user says, remove non-backbone edges, that implies that she doesn't want
			// to see non-backbone edges; if so, we can remove edges right away.
			for (d edge : g2d.getEdgeArray()) {
				// Deleting here, before any hider exists, means later steps see only backbone
				// edges.
				if (!backboneAttr.getBool(edge))
					g2d.removeEdge(edge);
			}
		}

		try (ScopedGraphHider hider = new ScopedGraphHider(g2d)) {
			// Hiding is only needed when edges were not already removed and a layout will actually
			// run.
			if (!removeEdges && doLayout) {
				// hide the non-backbone edges so that only the backbone determines the layout.
				for (d edge : g2d.getEdgeArray()) {
					if (!backboneAttr.getBool(edge)) {
						hider.hide(edge);
					}
				}
			}
			// layout:
			if (doLayout)
				LayoutUtils.doDefaultLayout(net);
		}

		// step 4: highlight backbone edges.
		if (highlightBackbone) {
			// This time the backbone edges are hidden, so the color mapping reaches only the
			// non-backbone edges; closing the hider brings them back.
			try (ScopedGraphHider hider = new ScopedGraphHider(g2d)) {
				// color only the non-backbone edges by their strength.
				for (d edge : g2d.getEdgeArray()) {
					if (backboneAttr.getBool(edge)) {
						hider.hide(edge);
					}
				}
				if (backboneType == BackboneType.ATTRIBUTE_BINARY) {
					// Binary strengths have no gradient, so both ends of the color range are
					// colorMin and all non-backbone edges get one color.
					interpolateEdgeColors(net, colorMin, colorMin, edgeStrengthAttr);
				} else {
					interpolateEdgeColors(net, colorMin, colorMax, edgeStrengthAttr);
				}
			}
			// all edges visible again.

			e ec = g2d.edges();
			// Runs after the hider closed, so every edge is visited again and backbone edges get
			// colorBackbone.
			for (; ec.ok(); ec.next()) {
				if (backboneAttr.getBool(ec.edge())) {
					g2d.getRealizer(ec.edge()).setLineColor(colorBackbone);
				}
			}
		}

		// OK, now let's make sure that backbone edges are on top of all hairball edges.
		applyZLayerEdgeOrdering(net, edgeStrengthAttr);
		// The backbone ordering runs last, so it decides the final stacking and puts backbone
		// edges over the strength-ordered rest.
		applyZLayerEdgeOrdering(net, backboneAttr);
		sparsifyer.disposeMaps();
	}

	private void interpolateEdgeColors(Network net, Color c1, Color c2, AttributeInterface attr) {
		// A null attribute, e.g. an attribute type with no weight set, leaves the colors
		// unchanged.
		if (attr == null) {
			return;
		}
		EdgeColorVisualization r = new de.caldenia.visualization.mapping.color.EdgeColorVisualization();
		r.setNetwork(net);
		r.setRespectSelection(false);
		r.setWeight(attr);
		r.setBicolor(c1, c2);
		r.doLayout();
	}

	private static void applyZLayerEdgeOrdering(Network net, AttributeInterface attr) {
		if (attr == null) {
			return;
		}
		EdgeZLayerVisualization r = new de.caldenia.visualization.mapping.EdgeZLayerVisualization();
		r.setNetwork(net);
		r.setWeight(attr);
		r.doLayout();
	}

	// accessor methods:
	public BackboneSparsification getSparsifyer() {
		return sparsifyer;
	}

	/**
	 * Only the Simmelian types change the ranking; attribute types leave the analysis object as it
	 * was.
	 */
	public void setBackboneType(BackboneType type) {
		backboneType = type;
		// set the ranking type used to calculate edge strengths
		switch (backboneType) {
		case QUADRILATERAL:
			simmelianBackbone
					.setRankingType(de.caldenia.analysis.centrality.AbstractSimmelianBackbone.RankingType.QUADRILATERAL);
			break;
		case SIMMELIAN:
			simmelianBackbone
					.setRankingType(de.caldenia.analysis.centrality.AbstractSimmelianBackbone.RankingType.SIMMELIAN);
			break;
		default:
			break;
		}
	}

	public BackboneType getBackboneType() {
		return backboneType;
	}

	// object methods:
	@Override
	public void doLayout(Y graph) {
		// The graph-only entry point cannot reach the network's attributes, so callers must use
		// doLayout(Network).
		throw new IllegalArgumentException("please call method with network argument.");
	}

	/**
	 * The current type picks the receiver, so setting the type afterwards leaves the weight on the
	 * wrong object.
	 */
	public void setEdgeWeight(AttributeInterface e) {
		if(backboneType == BackboneType.ATTRIBUTE_NUMERIC ||
				backboneType == BackboneType.ATTRIBUTE_BINARY){
			sparsifyer.setEdgeWeight(e);
		} else {
			simmelianBackbone.setEdgeWeight(e);
		}
	}

	public void setDeleteWeakEdges(boolean b) {
		removeEdges = b;
	}

	public void setDoLayout(boolean b) {
		doLayout = b;
	}

	public void setHighlightStrongEdges(boolean b) {
		highlightBackbone = b;
	}

	/**
	 * These colors matter only while highlighting is switched on.
	 */
	public void setHighlightColors(Color cMin, Color cMax, Color cBack) {
		colorMin = cMin;
		colorMax = cMax;
		colorBackbone = cBack;
	}
}
