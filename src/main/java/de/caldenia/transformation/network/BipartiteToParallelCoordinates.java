package de.caldenia.transformation.network;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.transformation.TransformationAlgorithm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import org.calderio.graphml.P.bt;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;

/**
 * Each node in the selected partition is replaced by a chain of new nodes, one per edge, ordered
 * by the other end's x value. Each copy takes the ego's writeable attributes, its y from the edge
 * and its x from the other end. A chain of 3 edges gives 3 nodes joined by 2 edges.
 */
public class BipartiteToParallelCoordinates extends TransformationAlgorithm {
	private AttributeFactory partitionAttribute; // attribute selected for partitioning
													// (categorical Attribute)

	private Object selectedAttributeValuePartition; // partition exported
	private AttributeFactory xAttribute; // attribute values used on x axis (numerical or
											// ordinal Attribute)

	private AttributeFactory yEdgeAttribute; // attribute values used on y-axis (numerical
												// attribute on edge)
	private String yAttribute; // values used on y-axis (numerical node-Attribute to be
								// filled in the old nodes)
	private Boolean normalizeY; // y-values normalized to unit-interval
	private String yList; // y-values also stored in list attribute

	@Override
	protected void doTransformation() {
		if ((partitionAttribute == null) && (selectedAttributeValuePartition == null) && (xAttribute == null)
				&& (yAttribute == null)) {
			return;
		}

		if (network == null) {
			return;
		}

		AttributeInterface partitionAt = (AttributeInterface) partitionAttribute.getAttribute(network);
		AttributeInterface xAtt = (AttributeInterface) xAttribute.getAttribute(network);
		AttributeInterface yAtt = (AttributeInterface) yEdgeAttribute.getAttribute(network);
		ArrayList<q> filteredNodes = new ArrayList<q>();

		bt graph = network.getGraph2D();
		String partitionLabel = selectedAttributeValuePartition.toString();
		for (q n : graph.getNodeArray()) {
			// Values are compared by their string form, so any value whose toString equals the
			// selected one matches.
			if (partitionAt.get(n).toString().equals(partitionLabel)) {
				filteredNodes.add(n);
			}
		}

		AttributeManager am = network.getNodeAttributeManager();
		AttributeInterface yValues = (AttributeInterface) am.getAttribute(yAttribute);
		if (yValues == null) {
			// A missing y attribute is created with default 0. The list attribute is created with
			// no default.
			yValues = (AttributeInterface) am.createAttribute(yAttribute, AttributeType.Decimal, new Double(0));
		}
		AttributeInterface yListAtt = (AttributeInterface) am.getAttribute(yList);
		if (yListAtt == null) {
			yListAtt = (AttributeInterface) am.createAttribute(yList, AttributeType.DecimalList, null);
		}

		HashMap<q, ArrayList<q>> normalizationGroups = new HashMap<q, ArrayList<q>>();
		for (q ego : filteredNodes) {
			e ec = ego.j();
			ArrayList<d> e = new ArrayList<d>(ec.size());
			ec.ok();
			while (ec.ok()) {
				e.add((d) ec.current());
				ec.next();
			}
			// Edges whose other end has no x value sort as 0. Collections.sort is stable, so ties
			// keep their incident order.
			Collections.sort(e, new EdgeSorter(graph, ego, xAtt));

			q predecessor = null;
			Object origX = null;
			for (d ee : e) {
				q alter = ee.a(ego);
				q newNode = graph.createNode();
				if (normalizeY) {
					// All copies made for the same alter are grouped across every ego, so
					// normalization spans the whole alter rather than one chain.
					ArrayList<q> al = normalizationGroups.get(alter);
					if (al == null) {
						al = new ArrayList<q>(alter.a());
					}
					normalizationGroups.put(alter, al);
					al.add(newNode);
				}
				q tmp = predecessor;
				predecessor = newNode;
				Set<AttributeInterface> atSet = am.getAttributes();
				for (AttributeInterface at : atSet) {
					// yValues is skipped because it is set from the edge just below.
					if (!at.equals(yValues)) {
						if (at.isWriteable()) {
							at.set(newNode, at.get(ego));
						}
					}
				}
				yValues.set(newNode, (Double) yAtt.getDouble(ee, 0));
				// Because of the sort, x never decreases along a chain.
				xAtt.set(newNode, xAtt.get(alter));
				if (tmp != null) {
					// Only consecutive copies are linked, so the first copy has no predecessor.
					graph.createEdge(tmp, predecessor);
				}
			}
			graph.removeNode(ego);
		}
		if (normalizeY) {
			Set<q> keys = normalizationGroups.keySet();
			for (q k : keys) {
				ArrayList<q> al = normalizationGroups.get(k);
				// The extreme start values let the first value set both min and max.
				double min = Double.MAX_VALUE;
				double max = -Double.MAX_VALUE;
				for (q l : al) {
					double yval = yValues.getDouble(l);
					if (yval < min) {
						min = yval;
					}
					if (yval > max) {
						max = yval;
					}
				}
				double rng = max - min;
				if (rng == 0) {
					rng = 1;
				}
				for (q l : al) {
					// Values are scaled within each alter group, e.g. 2, 4, 6 become 0, 0.5, 1.
					yValues.setDouble(l, (yValues.getDouble(l) - min) / rng);
				}
			}
		}

		HashSet<q> copy = new HashSet<q>();
		for (q n : graph.getNodeArray()) {
			copy.add(n);
		}
		// Group keys are dropped as start points. They are only filled when normalizeY is set.
		copy.removeAll(normalizationGroups.keySet());
		q[] nodes = copy.toArray(new q[0]);
		// detect connected components
		for (q n : nodes) {
			// Nodes already taken into an earlier component are skipped.
			if (!copy.contains(n)) {
				continue;
			}
			HashSet<q> component = new HashSet<q>();
			LinkedList<q> queue = new LinkedList<q>();
			queue.add(n);
			while (queue.size() > 0) {
				q cur = queue.pop();
				// A node queued twice is added only once.
				if (component.contains(cur)) {
					continue;
				}
				component.add(cur);
				copy.remove(cur);
				x nc = cur.m();
				while (nc.ok()) {
					queue.add((q) nc.current());
					nc.next();
				}
			}

			// export component value-list
			ArrayList<Double> vals = new ArrayList<Double>();
			for (q l : component) {
				vals.add(yValues.getDouble(l));
			}
			// Every node of the component gets the same list object. Its order follows HashSet
			// iteration, not chain order.
			for (q l : component) {
				yListAtt.set(l, vals);
			}
		}
	}

	public void setPartitionAttribute(AttributeFactory partitionAttribute) {
		this.partitionAttribute = partitionAttribute;
	}

	public void setSelectedPartition(Object selectedPartition) {
		selectedAttributeValuePartition = selectedPartition;
	}

	public void setXAttribute(AttributeFactory x) {
		xAttribute = x;
	}

	public void setYAttribute(AttributeFactory yEdgeAttribute) {
		this.yEdgeAttribute = yEdgeAttribute;
	}

	public void setYNodeAttribute(String ynode) {
		yAttribute = ynode;
	}

	public void setNormalizeY(Boolean flag) {
		normalizeY = flag;
	}

	public void setYList(String newYList) {
		yList = newYList;
	}

	/**
	 * Sorts an edge on a sort attribute, where the value of the sort attribution is
	 * determined by an attribute value on the node, at the other end of the edge.
	 */
	class EdgeSorter implements Comparator<d> {
		/**
		 * the graph to be observed
		 */
		private final bt graph;

		/**
		 * the node that is the root of the observation
		 */
		private final q rootNode;
		/**
		 * the attribute designated as sort attribution
		 */
		private final AttributeInterface sortAttribute;

		/**
		 * standard constructor.
		 * 
		 * @param graph
		 *            The graph to be observed
		 * @param rootNode
		 *            The node that is the root of the observation
		 * @param sortAttribute
		 *            The attribute designated as sort attribution
		 */
		public EdgeSorter(bt graph, q rootNode, AttributeInterface sortAttribute) {
			this.graph = graph;
			this.rootNode = rootNode;
			this.sortAttribute = sortAttribute;
		}

		/**
		 * compares two edges of the observed graph. It compares the attribute
		 * value of the alter to the center nodes, given by the sortAttribute.
		 */
		@Override
		public int compare(d edge1, d edge2) {
			// An end without a value sorts as 0.
			double val1 = sortAttribute.getDouble(edge1.a(rootNode), 0);
			double val2 = sortAttribute.getDouble(edge2.a(rootNode), 0);
			if (val1 < val2) {
				return -1;
			} else if (val1 > val2) {
				return 1;
			} else {
				return 0;
			}
		}
	}
}
