/*
 * Computes two relinking-index ratios for the network and stores them as decimal network
 * attributes, then counts a catalogue of small node-and-edge configurations in the same graph.
 * doMainAnalysis runs the index calculation first, reverses every edge, and has dfsMod fill five
 * node maps (layers) from each node whose b() is 0. Each find method then reads the graph and
 * those layers, appends matched node lists (y) and edge lists (f) to the lists it is given, and
 * returns a count that is printed. The edges are reversed back in a finally block, so the finders
 * see one orientation and later code sees the other.
 */
package de.caldenia.analysis.genealogy;

import de.caldenia.analysis.AnalysisAlgorithm;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.AttributeStructureManager;
import de.caldenia.attributes.NetworkAttribute;
import de.caldenia.util.ScopedGraphHider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.planarity.k;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.f;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.y;

/**
 * The entry point is doMainAnalysis; network is the inherited field that supplies both the graph
 * and the attribute manager used here.
 */
public class RelinkingMarriagePattern extends AnalysisAlgorithm {

	/**
	 * Message of the IllegalArgumentException thrown when the graph has no nodes.
	 */
	private static final String GRAPH_MUST_NOT_BE_EMPTY = "Graph must not be empty.";

	/**
	 * Attribute name under which the whole-graph index ri is stored; an existing attribute of this
	 * name is reused.
	 */
	private static final String RELINKING_INDEX = "RelinkingIndex";

	/**
	 * Attribute name for the index computed on the largest bicomponent only.
	 */
	private static final String RIBIGGEST_BICOMPONENT = "RIBiggestBicomponent";
	
	/**
	 * Renders the five layer sets of node as one string, e.g. "1(x,y,)2()3(z,)4()5()" when
	 * layers[0] holds x and y and layers[2] holds z. A missing set prints as empty brackets, each
	 * member keeps a trailing comma, and member order follows HashSet iteration. layers must have
	 * at least five entries.
	 */
	private String getNeighbours(q node,A_2[] layers) {
		String neighbours = "";
		for (int j = 0; j < 5; j++) {
			
			neighbours += j+1;
			neighbours += "(";

			// The map yields null for a node that dfsMod never gave a set on this layer.
			HashSet nei = (HashSet)(layers[j].get(node));

			if (nei != null) {
				Iterator i = nei.iterator();
				while (i.hasNext()) {
					q neighbour = (q) i.next();
					neighbours += neighbour + ",";
				}
			}
			neighbours += ")";
		}
		return neighbours;
	}
	
	/**
	 * Reads or creates both attributes, then computes ri for the whole graph and
	 * biggest_bicomponent_ri for the largest edge list from k.d, and sets both. The empty-graph
	 * check comes after the attributes are created, so they can exist even when the exception is
	 * thrown.
	 */
	protected void calculateRelinkingIndexBiggestComponent() {

		AttributeStructureManager asm = network.getNetworkAttributeManager();

		NetworkAttribute ri_biggest_component_attribute = null;
		NetworkAttribute ri_attribute = null;

		// Check if need to create or read Relinking Index Biggest Component
		// Attribute
		if ((ri_biggest_component_attribute = (NetworkAttribute) asm
				.getAttribute(RIBIGGEST_BICOMPONENT)) == null) {
			ri_biggest_component_attribute = (NetworkAttribute) asm
					.createAttribute(RIBIGGEST_BICOMPONENT,
							AttributeType.Decimal);
		}

		// Check if need to create or read Relinking Index Attribute
		// Attribute
		if ((ri_attribute = (NetworkAttribute) asm.getAttribute(RELINKING_INDEX)) == null) {
			ri_attribute = (NetworkAttribute) asm.createAttribute(
					RELINKING_INDEX, AttributeType.Decimal);
		}

		bt graph = network.getGraph2D();

		// graph must not be empty
		if (graph.N() == 0) {
			throw new IllegalArgumentException(GRAPH_MUST_NOT_BE_EMPTY);
		}

		// cyclomatic_number is just the length of the array k.a returns for the graph.
		double cyclomatic_number = k.a(graph).length;
		double nodecount = graph.N();
		double edgecount = graph.E();
		// isolated_count counts nodes whose c() is 0 in the full graph, before anything is hidden.
		double isolated_count = 0;
		q[] node_array = graph.getNodeArray();
		for (q node : node_array) {
			if (node.c() == 0) {
				isolated_count++;
			}
		}

		// Each entry of bicomponents is an edge list; only lists of at least three edges enter
		// biconnected_component_count, which is printed and not used in either ratio.
		f[] bicomponents = k.d(graph);
		int biconnected_component_count = 0;
		for (f elist : bicomponents) {
			if (elist.size() >= 3)
				biconnected_component_count++;
		}

		System.out.println("Number of BiComponents:"
				+ biconnected_component_count);
		// Picks the first list with the greatest size; a later list of equal size does not replace
		// it, e.g. sizes [3, 5, 5] give max_indx 1.
		int max_indx = 0;
		for (int i = 1; i < bicomponents.length; i++)
			if (bicomponents[i].size() > bicomponents[max_indx].size())
				max_indx = i;

		// All hiding goes through sgh inside this try-with-resources block, and sgh is closed when
		// the block exits, also on an exception; N() and E() below are read while the hiding is in
		// effect.
		try (ScopedGraphHider sgh = new ScopedGraphHider(graph)) {
			
			// Hide all BiComponents but the Biggest !
			for (d edge : graph.getEdgeArray()) {
				if (!bicomponents[max_indx].contains(edge)) {
					sgh.hide(edge);
				}
			}
			int iso_count = 0;
			for (q node : graph.getNodeArray()) {
				// Nodes whose a() is 0 are hidden; of the rest, those whose c() is 0 are counted
				// in iso_count, which takes the place of isolated_count in the component formula.
				if (node.a() == 0) {
					sgh.hide(node);
				} else if (node.c() == 0) {
					iso_count++;
				}
			}
			System.out.println("Size of biggest BiComponent:"
					+ graph.N());

			double biggest_bicomponent_nodecount = graph.N();
			double biggest_bicomponent_edgecount = graph.E();
			double biggest_bicomponent_isolated_count = iso_count;
			double biggest_bicomponent_ri = 0;
			double ri = 0;
			// With one node or none left, both indices stay 0; the whole-graph ri is gated on this
			// component count too, not on nodecount.
			if (biggest_bicomponent_nodecount > 1) {
				// Example: 5 edges, 4 nodes and iso_count 0 give (5 - 4 + 1) / (4 - 0 + 1) = 2 / 5
				// = 0.4.
				biggest_bicomponent_ri = (biggest_bicomponent_edgecount
						- biggest_bicomponent_nodecount + 1)
						/ (biggest_bicomponent_nodecount
								- 2 * biggest_bicomponent_isolated_count + 1);
				// Uses the full-graph counts taken before hiding, e.g. cyclomatic_number 2, 10
				// edges, 8 nodes and 1 isolated node give (2 + 10 - 8) / (2 + 8 - 2) = 4 / 8 =
				// 0.5.
				ri = (cyclomatic_number + edgecount - nodecount)
						/ (cyclomatic_number + nodecount - 2 * isolated_count);
			}

			// set takes no node argument here, so each attribute receives a single value for the
			// whole network.
			ri_attribute.set(ri);
			ri_biggest_component_attribute.set(biggest_bicomponent_ri);
			System.out.println("Relinking Index"
					+ ri);
			System.out.println("RI Biggest BiComponent:"
					+ biggest_bicomponent_ri);
		}

	}

	/**
	 * Order matters. The index is computed on the graph as given, and only afterwards are edges
	 * reversed, layers built and the finders run. Each finder appends to the same patterns and
	 * patterns_edges lists, so their entries are grouped in call order. findB64 gets fresh lists,
	 * so its matches stay out of the shared ones.
	 */
	@Override
	protected void doMainAnalysis() {

		calculateRelinkingIndexBiggestComponent();

		bt graph = network.getGraph2D();
		AttributeStructureManager asm = network.getNetworkAttributeManager();
		List patterns = new LinkedList();
		List patterns_edges = new LinkedList();

		
		// Every edge is reversed here and reversed again at the end, so dfsMod and all finders see
		// reversed directions. The second reversal also runs if a finder throws.
		for (d edge : graph.getEdgeArray()) {
			// reverseDirection is applied once to every edge; applying it a second time restores
			// each edge, which the finally block relies on.
			network.reverseDirection(edge);
		}
		try {
		
		// layers[i] maps a node to a HashSet of nodes i + 1 steps back along the paths dfsMod
		// walks; a node with no such nodes maps to null.
		A_2[] layers = new A_2[5];
		for (int i = 0; i < 5; i++) {
			layers[i] = graph.createNodeMap();
		}

		// Only nodes whose b() is 0 start a walk; a node reached from none of them keeps null in
		// all five maps.
		for (q node : graph.getNodeArray())
			if (node.b() == 0)
				dfsMod(node, layers, null);
		
		
		// neighbours stores the getNeighbours string for each node; it is a separate node map from
		// the five layers.
		A_2 neighbours = graph.createNodeMap();
		
		for (q node : graph.getNodeArray())
			neighbours.set(node, getNeighbours(node, layers));
		
		
		for (q node : graph.getNodeArray()){
		}
		
		// findA2 reads no layers and only returns a count.
		int A2 = findA2(graph, patterns, patterns_edges);
		System.out.println("A2:" + A2);
		int A3 = findA3(graph, layers, patterns, patterns_edges);
		System.out.println("A3:" + A3);
		int A41 = findA41(graph, layers, patterns, patterns_edges);
		System.out.println("A4.1:" + A41);
		int B4 = findB4(graph, layers, patterns, patterns_edges);
		System.out.println("B4:" + B4);
		// findATrans is called with level 3, 4 and 5 for A4.2, A5.2 and A6.3, reading layers[2],
		// layers[3] and layers[4].
		int A42 = findATrans(graph, layers, patterns, patterns_edges, 3);
		System.out.println("A4.2:" + A42);
		int A51 = findA51(graph, layers, patterns, patterns_edges);
		System.out.println("A51:" + A51);
		int A52 = findATrans(graph, layers, patterns, patterns_edges, 4);
		System.out.println("A5.2:" + A52);
		int B5 = findB5(graph, layers, patterns, patterns_edges);
		System.out.println("B5:" + B5);
		int A61 = findA61(graph, layers, patterns, patterns_edges);
		System.out.println("A6.1:" + A61);
		int A62 = findA62(graph, layers, patterns, patterns_edges);
		System.out.println("A62:" + A62);
		int A63 = findATrans(graph, layers, patterns, patterns_edges, 5);
		System.out.println("A6.3:" + A63);
		int C6 = findC6(graph, layers, patterns, patterns_edges);
		System.out.println("C6:" + C6);
		int B61 = findB61(graph, layers, patterns, patterns_edges);
		System.out.println("B6.1:" + B61);
		int B62 = findB62(graph, layers, patterns, patterns_edges);
		System.out.println("B6.2:" + B62);
		int B63 = findB63(graph, layers, patterns, patterns_edges);
		System.out.println("B6.3:" + B63);
		int B64 = findB64(graph, layers, new LinkedList(),
				new LinkedList());
		System.out.println("B6.4:" + B64);

		} finally {
		// This also runs after a finder throws; getEdgeArray is read again here, so it covers the
		// edges as they are now.
		for (d edge : graph.getEdgeArray()) {
			network.reverseDirection(edge);
		}
		}

	}
	
	/**
	 * Gathers every node from the y lists in patterns and every edge from the f lists in
	 * patterns_edges, then removes from graph each node and each edge not gathered, so only
	 * matched elements remain. The removals act on graph itself. Empty lists mean every node is
	 * removed.
	 */
	private void highlightPatterns(bt graph, List patterns,
			List patterns_edges) {
		HashSet selectedNodes = new HashSet();
		HashSet selectedEdges = new HashSet();
		HashSet nodeIds = new HashSet();
		int counter = 0;
		for (Iterator list_iterator = patterns.iterator(); list_iterator
				.hasNext();) {
			y nlist = (y) list_iterator.next();
			for (q node : (Iterable<q>) nlist) {
				selectedNodes.add(node);
			}
		}
		for (Iterator list_iterator = patterns_edges.iterator(); list_iterator
				.hasNext();) {
			f nlist = (f) list_iterator.next();
			for (d edge : (Iterable<d>) nlist) {
				selectedEdges.add(edge);
			}
		}

		for (q node : graph.getNodeArray()) {
			if (!selectedNodes.contains(node)) {
				graph.removeNode(node);
			}
		}

		// getEdgeArray is read after the node removals, so it lists only the edges still present
		// at that point.
		for (d edge : graph.getEdgeArray()) {
			if (!selectedEdges.contains(edge)) {
				graph.removeEdge(edge);
			}
		}

	}

	
	/**
	 * For a node with b() 2 whose first two cursor edges lead to distinct nodes un1 and un2, looks
	 * for a node in both of their layers[0] sets that is also in curNode's layers[1] and is
	 * neither un1 nor un2. A match stores four nodes and four edges, two of them from
	 * curUNode.c(...) to un1 and un2.
	 */
	private int findA41(bt graph, A_2[] layers, List patterns,
			List patterns_edges) {
		// a41comp holds the sorted d() values of the four matched nodes, so the same four nodes
		// found again in other roles are stored and counted once.
		HashSet a41comp = new HashSet();
		int a41Counter = 0;
		for (q curNode : graph.getNodeArray()) {
			if (curNode.b() == 2) {
				HashSet uNodes = (HashSet) layers[1].get(curNode);
				if (uNodes != null) {
					// Only the first two edges of curNode.k() are read; the b() == 2 test selects
					// the nodes this is done for.
					e eC = curNode.k();
					d ue1 = eC.edge();
					q un1 = ue1.a(curNode);
					eC.next();
					d ue2 = eC.edge();
					q un2 = ue2.a(curNode);
					if (!un1.equals(un2)) {
						for (Iterator uIt = uNodes.iterator(); uIt.hasNext();) {
							q curUNode = (q) uIt.next();
							HashSet un1Preds = (HashSet) layers[0].get(un1);
							HashSet un2Preds = (HashSet) layers[0].get(un2);
							for (Iterator un1It = un1Preds.iterator(); un1It
									.hasNext();) {
								q acomp1 = (q) un1It.next();
								for (Iterator un2It = un2Preds.iterator(); un2It
										.hasNext();) {
									q acomp2 = (q) un2It.next();
									// Together the two loops test whether curUNode lies in both
									// predecessor sets: acomp1 must equal acomp2 and both must
									// equal curUNode.
									if (acomp1.equals(acomp2)
											&& acomp1.equals(curUNode)
											&& !un1.equals(curUNode) 
											&& !un2.equals(curUNode)
											) {
										ArrayList aBeg = new ArrayList();
										y nodeList = new y();
										f edgeList = new f();
										aBeg.add(new Integer(curNode.d()));
										aBeg.add(new Integer(acomp1.d()));
										aBeg.add(new Integer(un2.d()));
										aBeg.add(new Integer(un1.d()));
										nodeList.add(curNode);
										nodeList.add(acomp1);
										nodeList.add(un2);
										nodeList.add(un1);
										edgeList.add(ue1);
										edgeList.add(ue2);
										edgeList.add(curUNode.c(un1));
										edgeList.add(curUNode.c(un2));
										Collections.sort(aBeg);
										if (!a41comp.contains(aBeg)) {
											patterns.add(nodeList);
											patterns_edges.add(edgeList);
											a41comp.add(aBeg);
											a41Counter++;
											// break leaves only the un2Preds loop; the un1Preds
											// loop and the curUNode loop go on, and further hits
											// on the same four nodes are turned away by a41comp.
											break;
										}
									}
								}

							}
						}
					}

				}
			}
		}
		return a41Counter;
	}

	/**
	 * For a node with b() 2 and a layers[1] set, counts each member of that set that is un1 or
	 * un2, the nodes reached by its first two edges. If both are in the set the node contributes
	 * two patterns. Each stores curNode, the member, un1 and un2, with three edges.
	 */
	private int findA3(bt graph, A_2[] layers, List patterns,
			List patterns_edges) {
		int a3Counter = 0;
		for (q curNode : graph.getNodeArray()) {
			if (curNode.b() == 2) {
				HashSet uNodes = (HashSet) layers[1].get(curNode);
				if (uNodes != null) {
					e eC = curNode.k();
					d ue1 = eC.edge();
					q un1 = ue1.a(curNode);
					eC.next();
					d ue2 = eC.edge();
					q un2 = ue2.a(curNode);

					for (Iterator uIt = uNodes.iterator(); uIt.hasNext();) {
						q curUNode = (q) uIt.next();

						if (un1.equals(curUNode) || un2.equals(curUNode)) {
							y nL = new y();
							f nE = new f();
							nL.add(curNode);
							nL.add(curUNode);
							nL.add(un1);
							nL.add(un2);
							nE.add(ue1);
							nE.add(ue2);
							// The third edge is looked up from un1 via un1.c(curUNode); when that
							// is null, un2.c(curUNode) is added instead.
							d tempe = un1.c(curUNode);
							if (tempe != null)
								nE.add(tempe);
							else {
								nE.add(un2.c(curUNode));
							}
							patterns_edges.add(nE);
							patterns.add(nL);
							a3Counter++;
						}
					}

				}
			}
		}
		return a3Counter;

	}

	/**
	 * Counts nodes with b() 2 whose first two cursor edges both lead to the same node. Only the
	 * count is returned; nL and nE are not added to the lists.
	 */
	private int findA2(bt graph, List patterns, List patterns_edges) {
		int cop = 0; // counter for a2 pattern
		for (q curNode : graph.getNodeArray()) {
			if (curNode.b() == 2) {
				e eC = curNode.k();
				d ue1 = eC.edge();
				q un1 = ue1.a(curNode);
				eC.next();
				d ue2 = eC.edge();
				q un2 = ue2.a(curNode);
				if (un1.equals(un2)) {
					y nL = new y();
					f nE = new f();
					nL.add(curNode);
					nL.add(un1);
					nE.add(ue2);
					nE.add(ue1);
					cop++;
				}

			}
		}
		return cop;
	}

	/**
	 * Compares pairs of nodes with b() 2, each pair once since j starts at i + 1, and counts pairs
	 * whose first two cursor edges lead to the same two nodes in either order; e.g. ends (x, y) at
	 * curNode and (y, x) at curNode2 match. Four nodes and four edges are stored per match.
	 */
	private int findB4(bt graph, A_2[] layers, List patterns,
			List patterns_edges) {
		int b4Counter = 0;
		q[] nodes = graph.getNodeArray();
		q curNode = null;
		for (int i = 0; i < nodes.length; i++) {
			curNode = nodes[i];
			if (curNode.b() == 2) {
				q curNode2 = null;
				for (int j = i + 1; j < nodes.length; j++) {
					curNode2 = nodes[j];
					if (curNode.equals(curNode2)) {
						continue;
					}
					if (curNode2.b() == 2) {
						// New cursors are taken for both nodes in every inner iteration, because
						// next() moves a cursor on.
						e eC = curNode.k();
						e eC2 = curNode2.k();

						d ue1 = eC2.edge();
						d ve1 = eC.edge();
						eC2.next();
						eC.next();
						d ue2 = eC2.edge();
						d ve2 = eC.edge();

						q un1 = ue1.a(curNode2);
						q un2 = ue2.a(curNode2);
						q vn1 = ve1.a(curNode);
						q vn2 = ve2.a(curNode);

						if ((vn1.equals(un1) && vn2.equals(un2))
								|| (vn1.equals(un2) && vn2.equals(un1))) {
							y nL = new y();
							f nE = new f();
							nL.add(curNode);
							nL.add(curNode2);
							nL.add(vn1);
							nL.add(vn2);
							nE.add(ue2);
							nE.add(ve2);
							nE.add(ue1);
							nE.add(ve1);
							patterns.add(nL);
							patterns_edges.add(nE);
							b4Counter++;
						}

					}

				}
			}
		}
		return b4Counter;

	}

	/**
	 * For a node with b() 2, a layers[3] set and two different first edges, looks for acomp1 in
	 * un1's layers[2] and in un2's layers[0], distinct from un1 and un2, that is also in curNode's
	 * layers[3]. Each hit stores curNode, un1, curUNode and un2, but only the two edges ue1 and
	 * ue2.
	 */
	private int findA62(bt graph, A_2[] layers, List patterns,
			List patterns_edges) {

		int a62Counter = 0;
		for (q curNode : graph.getNodeArray()) {
			// Prints a marker to standard output for any node whose string is "1"; the count does
			// not depend on it.
			if (curNode.toString().equals("1")){
				System.out.println("hier");
			}
			if (curNode.b() == 2) {
				HashSet uNodes = (HashSet) layers[3].get(curNode);
				if (uNodes != null) {
					e eC = curNode.k();
					d ue1 = eC.edge();
					q un1 = ue1.a(curNode);
					eC.next();
					d ue2 = eC.edge();
					q un2 = ue2.a(curNode);
					if (!ue2.equals(ue1)) {
						
						HashSet un1Succs = (HashSet) layers[2].get(un1);
						HashSet un2Succs = (HashSet) layers[2].get(un2);
						HashSet un2Preds = (HashSet) layers[0].get(un2);
						HashSet un1Preds = (HashSet) layers[0].get(un2);
						// Without un1's layers[2] set or un2's layers[0] set the node yields
						// nothing.
						if (un1Succs != null && un2Preds != null) {
							for (Iterator un1It = un1Succs.iterator(); un1It
									.hasNext();) {
								q acomp1 = (q) un1It.next();
								for (Iterator un2It = un2Preds.iterator(); un2It
										.hasNext();) {
									q acomp2 = (q) un2It.next();
									if (acomp1.equals(acomp2)
											&& !acomp1.equals(un1)
											&& !acomp1.equals(un2)
										){
										
										
										for (Iterator uIt = uNodes.iterator(); uIt
												.hasNext();) {
											q curUNode = (q) uIt.next();
											if (acomp1.equals(curUNode)
													&& !curUNode.equals(un1)
													&& !curUNode.equals(un2)) {
												y nodeList = new y();
												f edgeList = new f();
												nodeList.add(curNode);
												nodeList.add(un1);
												nodeList.add(curUNode);
												nodeList.add(un2);
												edgeList.add(ue1);
												edgeList.add(ue2);
												patterns.add(nodeList);
												patterns_edges.add(edgeList);
												a62Counter++;
											}
		
											
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return a62Counter;
	}

	/**
	 * Works on each node with b() 2 that has a layers[2] set. For every ordered pair of distinct
	 * edges from curNode.k(), with ends un1 and un2, and each aCompNode in that set: one l() edge
	 * of aCompNode must reach un2, another must reach some n1 other than un1 or un2, and an l()
	 * edge of n1 must reach un1. A hit stores five nodes and five edges; with no duplicate check,
	 * swapped roles can count again.
	 */
	private int findA51(bt graph, A_2[] layers, List patterns,
			List patterns_edges) {
		int a51Counter = 0;
		for (q curNode : graph.getNodeArray()) {
			if (curNode.b() == 2) {
				HashSet aCompNodes = (HashSet) layers[2].get(curNode);
				if (aCompNodes != null) {
					e uC = curNode.k();
					// uC and vC each walk all entries of curNode.k(), so both orders of each edge
					// pair are tried; the pair where ue1 equals ue2 is skipped below.
					while (uC.ok()) {
						e vC = curNode.k();
						while (vC.ok()) {
							d ue1 = uC.edge();
							q un1 = ue1.a(curNode);
							d ue2 = vC.edge();
							q un2 = ue2.a(curNode);
							if (!ue2.equals(ue1)) {

								// This loop finds the Acomps
								for (Iterator acNIt = aCompNodes.iterator(); acNIt
										.hasNext();) {
									q aCompNode = (q) acNIt.next();
									e a1C = aCompNode.l();
									while (a1C.ok()) {
										d e1 = a1C.edge();
										q n1 = e1.a(aCompNode);
										e a2C = aCompNode.l();
										while (a2C.ok()) {
											d e2 = a2C.edge();
											q n2 = e2.a(aCompNode);
											// n2 must be un2 and n1 must differ from n2, un2 and
											// un1; n1 is the extra node on the way back to un1.
											if (!n1.equals(n2) && !n1.equals(un2) && n2.equals(un2) && !n1.equals(un1)) {
												
												e bC = n1.l();
												while (bC.ok()) {
													d e3 = bC.edge();
													q n3 = e3.a(n1);
													if (n3.equals(un1)) {
														y nodeList = new y();
														f edgeList = new f();
														nodeList.add(curNode);
														nodeList.add(un1);
														nodeList.add(un2);
														nodeList.add(n1);
														nodeList.add(aCompNode);
														edgeList.add(ue1);
														edgeList.add(ue2);
														edgeList.add(e1);
														edgeList.add(e2);
														edgeList.add(e3);
														patterns.add(nodeList);
														patterns_edges
																.add(edgeList);
														a51Counter++;
													}
													bC.next();
												}
											}
											a2C.next();
										}
										a1C.next();
									}

								}
							}
							vC.next();
						}
						uC.next();
					}
				}

			}
		}
		return a51Counter;
	}

	/**
	 * For a node with b() 2, every ordered pair of cursor edges with distinct ends un1 and un2 is
	 * tried. It needs a k() edge from un2 to some n1 other than un1, an l() edge from n1 to n3,
	 * and an l() edge from un1 to n2, where n2 equals n3 and is neither curNode nor un2. That
	 * closes the ring curNode, un1, n2, n1, un2. There is no duplicate check.
	 */
	private int findB5(bt graph, A_2[] layers, List patterns,
			List patterns_edges) {
		int b5Counter = 0;
		for (q curNode : graph.getNodeArray()) {
			if (curNode.b() == 2) {
				// edge u
				e uC = curNode.k();
				while (uC.ok()) {
					// edge v
					e vC = curNode.k();
					while (vC.ok()) {
						d ue1 = uC.edge();
						q un1 = ue1.a(curNode);
						d ue2 = vC.edge();
						q un2 = ue2.a(curNode);
						if (!un1.equals(un2)) {
							e a1C = un2.k();
							while (a1C.ok()) {
								d e1 = a1C.edge();
								q n1 = e1.a(un2);
								if (!n1.equals(un1)) {
									e a3C = n1.l();

									while (a3C.ok()) {
										d e3 = a3C.edge();
										q n3 = e3.a(n1);

										// un1's cursor is opened again for each n3, because the
										// inner loop runs it to the end.
										e a2C = un1.l();
										while (a2C.ok()) {
											d e2 = a2C.edge();
											q n2 = e2.a(un1);

											if (n2.equals(n3)
													&& !n2.equals(curNode)
													&& !n2.equals(un2)
													&& !n3.equals(un1)) {
												y nodeList = new y();
												f edgeList = new f();
												nodeList.add(curNode);
												nodeList.add(un1);
												nodeList.add(un2);
												nodeList.add(n1);
												nodeList.add(n2);
												edgeList.add(ue1);
												edgeList.add(ue2);
												edgeList.add(e2);
												edgeList.add(e3);
												edgeList.add(e1);
												patterns.add(nodeList);
												patterns_edges.add(edgeList);
												b5Counter++;
											}
											a2C.next();
										}
										a3C.next();
									}
								}
								a1C.next();
							}

						}
						vC.next();
					}
					uC.next();
				}
			}
		}

		return b5Counter;
	}

	/**
	 * For each ordered pair of distinct nodes a and b with b() 2, tries ordered edge pairs at a
	 * (distinct ends u, v) and at b (distinct ends x, w), with w equal to v and u not b. Then any
	 * c other than b, reached by a k() edge of u, must have a k() edge reaching x. Six edges are
	 * stored per hit, but no node list. Both (a, b) and (b, a) are tried, with no duplicate check.
	 */
	private int findB64(bt graph, A_2[] layers, List patterns,
			List patterns_edges) {
		int B64counter = 0;
		HashSet emp = new HashSet();

		for (q a : graph.getNodeArray()) {
			if (a.b() == 2) {
				for (q b : graph.getNodeArray()) {
					if (b.b() == 2 && !a.equals(b)) {
						e uC = a.k();
						while (uC.ok()) {
							d ue = uC.edge();
							q u = ue.a(a);
							e vC = a.k();
							while (vC.ok()) {
								d ve = vC.edge();
								q v = ve.a(a);
								if (!u.equals(v)) {
									e xC = b.k();
									while (xC.ok()) {
										d xe = xC.edge();
										q x = xe.a(b);
										e wC = b.k();
										while (wC.ok()) {
											d we = wC.edge();
											q w = we.a(b);
											if (!x.equals(w) && v.equals(w) && !u.equals(b)) {

												e uiC = u.k();
												while (uiC.ok()) {
													d uie = uiC.edge();
													q c = uie.a(u);
													if (!c.equals(b)) {
														e ciC = c.k();
														while (ciC.ok()) {
															d cie = ciC.edge();
															// This edge closes the ring a, u, c, x, b, v back to
															// a.
															if (cie.a(c).equals(x)) {
																f edgeList = new f();
																y nodeList = new y();
																nodeList.add(a);
																nodeList.add(b);
																nodeList.add(u);
																nodeList.add(v);
																nodeList.add(x);
																nodeList.add(c);
																edgeList.add(ue);
																edgeList.add(ve);
																edgeList.add(we);
																edgeList.add(xe);
																edgeList.add(uie);
																edgeList.add(cie);
																patterns_edges.add(edgeList);
																B64counter++;
															}
															ciC.next();
														}
													}
													uiC.next();
												}
											}
											wC.next();
										}
										xC.next();
									}
								}
								vC.next();
							}
							uC.next();
						}
					}
				}
			}
		}
		return B64counter;
	}

	/**
	 * Takes the first two edges of each node with b() 2, with distinct ends un1 and un2. It then
	 * tries k() neighbours jn1 of un1 and jn2 of un2 with jn1 ≠ jn2, jn2 ≠ un1 and jn1 ≠ un2, and
	 * finally any node reached from both jn1 and jn2 by k() edges. That gives the ring curNode,
	 * un1, jn1, hn1, jn2, un2; only the listed inequalities are tested, and there is no duplicate
	 * check.
	 */
	private int findA61(bt graph, A_2[] layers, List patterns,
			List patterns_edges) {
		int a61Counter = 0;
		for (q curNode : graph.getNodeArray()) {
			if (curNode.b() == 2) {
				e uC = curNode.k();
				d ue1 = uC.edge();
				q un1 = ue1.a(curNode);
				uC.next();
				d ue2 = uC.edge();
				q un2 = ue2.a(curNode);
				if (!un2.equals(un1)) {
					e jC = un1.k();
					while (jC.ok()) {
						// adjacent edges of un1
						d je1 = jC.edge();
						q jn1 = je1.a(un1);

						e iC = un2.k(); // adjacent edges of un2
						while (iC.ok()) {
							d ie1 = iC.edge();
							q jn2 = ie1.a(un2);
							if (!jn2.equals(jn1) && !jn2.equals(un1)
									&& !jn1.equals(un2)) {
								
								e hC = jn1.k();
								while (hC.ok()) {
									d he1 = hC.edge();
									q hn1 = he1.a(jn1);
									e gC = jn2.k();
									while (gC.ok()) {
										d ge1 = gC.edge();
										q gn1 = ge1.a(jn2);
										if (hn1.equals(gn1)) {
											y nodeList = new y();
											f edgeList = new f();
											nodeList.add(curNode);
											nodeList.add(un1);
											nodeList.add(un2);
											nodeList.add(jn1);
											nodeList.add(jn2);
											nodeList.add(hn1);
											edgeList.add(ue1);
											edgeList.add(ue2);
											edgeList.add(je1);
											edgeList.add(ie1);
											edgeList.add(he1);
											edgeList.add(ge1);
											patterns.add(nodeList);
											patterns_edges.add(edgeList);
											a61Counter++;
										}
										gC.next();
									}
									hC.next();
								}
							}
							iC.next();
						}
						jC.next();
					}
				}
			}
		}
		return a61Counter;
	}

	/**
	 * Each pair a, b with b() 2 is tried once. For ordered edge pairs at a (ends u1, u2) and at b
	 * (ends v1, v2), u1 must equal v1 as a shared neighbour, with u2 ≠ v2 and u2 ≠ v1. Then l()
	 * edges from u2 and from v2 must meet at u3, which differs from a, b, u1 and v2, with u1 ≠ v2.
	 * That forms the ring a, u2, u3, v2, b, u1.
	 */
	private int findC6(bt graph, A_2[] layers, List patterns,
			List patterns_edges) {
		// c6comp keeps the sorted d() values of the six nodes, so a ring reached again through
		// other edge orders is stored and counted once.
		HashSet c6comp = new HashSet();
		int c6Counter = 0;
		q[] nodes = graph.getNodeArray();

		// With these bounds a is never the last node and b always comes after a.
		for (int aNum = 0; aNum < nodes.length - 1; aNum++) {

			q a;
			if ((a = nodes[aNum]).b() == 2) {
				for (int bNum = aNum + 1; bNum < nodes.length; bNum++) {
					q b;
					if ((b = nodes[bNum]).b() == 2) {

						e ie = a.k();
						while (ie.ok()) {
							e je = a.k();
							while (je.ok()) {
								d ui = ie.edge();
								q u1 = ui.a(a);
								d uj = je.edge();
								q u2 = uj.a(a);
								if (!u1.equals(u2)) {

									e ke = b.k();
									while (ke.ok()) {
										e le = b.k();
										while (le.ok()) {
											d vi = ke.edge();
											q v1 = vi.a(b);
											d vj = le.edge();
											q v2 = vj.a(b);

											if (u1.equals(v1) && !u2.equals(v2)
													&& !u2.equals(v1)) {
												e me = u2.l();
												while (me.ok()) {
													d ue3 = me.edge();
													q u3 = ue3.a(u2);

													e ne = v2.l();
													while (ne.ok()) {
														d ve3 = ne.edge();
														q v3 = ve3.a(v2);
														if (u3.equals(v3)
																&& !u3.equals(a)
																&& !u3.equals(b)
																&& !u3.equals(u1)
																&& !u3
																		.equals(v2)
																&& !u1
																		.equals(v2)) {

															ArrayList aBeg = new ArrayList();
															y nodeList = new y();
															f edgeList = new f();
															aBeg
																	.add(Integer.valueOf(
																			a
																					.d()));
															aBeg
																	.add(Integer.valueOf(
																			b
																					.d()));
															aBeg
																	.add(Integer.valueOf(
																			u1
																					.d()));
															aBeg
																	.add(Integer.valueOf(
																			v2
																					.d()));
															aBeg
																	.add(Integer.valueOf(
																			u2
																					.d()));
															aBeg
																	.add(Integer.valueOf(
																			u3
																					.d()));
															Collections
																	.sort(aBeg);
															if (!c6comp.contains(aBeg)) {
																c6comp
																		.add(aBeg);
																nodeList.add(a);
																nodeList.add(b);
																nodeList
																		.add(u1);
																nodeList
																		.add(v2);
																nodeList
																		.add(u2);
																nodeList
																		.add(u3);

																edgeList
																		.add(ui);
																edgeList
																		.add(uj);
																edgeList
																		.add(vi);
																edgeList
																		.add(vj);
																edgeList
																		.add(ve3);
																edgeList
																		.add(ue3);
																patterns
																		.add(nodeList);
																patterns_edges
																		.add(edgeList);
																c6Counter++;
															}
														}
														ne.next();
													}

													me.next();
												}
											}

											le.next();
										}
										ke.next();
									}

								}
								je.next();
							}
							ie.next();
						}
					}
				}

			}
		}
		return c6Counter;
	}

	/**
	 * Pairs a before b, both with b() 2, take ordered distinct ends u, v at a and w, x at b. v
	 * must equal w, so a and b share v, and u must differ from x. Then any c other than v that is
	 * reached by a k() edge of u and by a k() edge of x completes the ring a, u, c, x, b, v. Each
	 * hit stores six nodes and six edges.
	 */
	private int findB63(bt graph, A_2[] layers, List patterns,
			List patterns_edges) {
		int b63Counter = 0;

		q w, x, u, v, c;

		q[] nodes = graph.getNodeArray();

		// The bound keeps a off the last node, since b is always taken from later positions.
		for (int i = 0; i < nodes.length - 1; i++) {
			q a = nodes[i];
			if (a.b() != 2)
				continue;

			e uC = a.k(); // adjacent edges of a
			while (uC.ok()) {
				e vC = a.k(); // adjacent edges of a
				while (vC.ok()) {
					u = uC.edge().a(a);
					v = vC.edge().a(a);

					if (u.equals(v)) {
						// Each continue moves its cursor on first; without next() the same edge
						// would be tested again endlessly.
						vC.next();
						continue;
					}

					for (int j = i + 1; j < nodes.length; j++) {
						q b = nodes[j];
						if (b.b() != 2)
							continue;

						e wC = b.k();
						while (wC.ok()) {
							e xC = b.k();
							while (xC.ok()) {
								w = wC.edge().a(b);
								x = xC.edge().a(b);

								if (w.equals(x)) {
									xC.next();
									continue;
								}

								// Needs the shared middle node: a's end v must be b's end w, and u
								// must differ from x.
								if (!v.equals(w) || u.equals(x)) {
									xC.next();
									continue;
								}

								e uiC = u.k();
								while (uiC.ok()) {
									c = uiC.edge().a(u);

									e ciC = x.k();
									while (ciC.ok()) {
										if (c.equals(ciC.edge().a(x))) {
											if (!c.equals(v)) {
												ArrayList aBeg = new ArrayList();
												aBeg
														.add(Integer.valueOf(a.d()));
												aBeg
														.add(Integer.valueOf(b.d()));
												aBeg
														.add(Integer.valueOf(u.d()));
												aBeg
														.add(Integer.valueOf(v.d()));
												aBeg
														.add(Integer.valueOf(x.d()));
												aBeg
														.add(Integer.valueOf(c.d()));
												Collections.sort(aBeg);
												y nodeList = new y();
												nodeList.add(a);
												nodeList.add(b);
												nodeList.add(u);
												nodeList.add(v);
												nodeList.add(x);
												nodeList.add(c);
												f edgeList = new f();
												edgeList.add(uC.edge());
												edgeList.add(vC.edge());
												edgeList.add(wC.edge());
												edgeList.add(xC.edge());
												edgeList.add(uiC.edge());
												edgeList.add(ciC.edge());
												patterns.add(nodeList);
												patterns_edges.add(edgeList);
												b63Counter++;

											}
										}
										ciC.next();
									}
									uiC.next();
								}

								xC.next();
							}
							wC.next();
						}
					}
					vC.next();
				}
				uC.next();
			}
		}
		return b63Counter;
	}

	/**
	 * Counts the a-b-cycles of pattern B6.2
	 *
	 * @param graph
	 *            the network
	 * @param layers
	 *            array of nodemaps
	 * @param patterns
	 *            resulting nodes will be added to
	 * @param patterns_edges
	 *            resulting edges will be added to
	 * @return the number of patterns found
	 */
	private int findB62(bt graph, A_2[] layers, List patterns,
			List patterns_edges) {
		int B62counter = 0;
		// Keys are the sorted d() values of a, b, u, v, w and x. Because b runs over every node,
		// not only later ones, the same ring is found from (a, b) and from (b, a), and this set
		// keeps the second find from being counted.
		HashSet B62comp = new HashSet();

		q a, b, w, x, u, v;

		q[] nodes = graph.getNodeArray();

		for (int i = 0; i < nodes.length; i++) {
			a = nodes[i];
			if (a.b() != 2)
				continue;
			e uC = a.k();
			while (uC.ok()) {
				e vC = a.k();
				while (vC.ok()) {
					u = uC.edge().a(a);
					v = vC.edge().a(a);
					if (!u.equals(v)) {
						for (int j = 0; j < nodes.length; j++) {
							b = nodes[j];
							if (b.b() != 2 || a.equals(b))
								continue;
							e wC = b.k();
							while (wC.ok()) {
								e xC = b.k();
								while (xC.ok()) {
									w = wC.edge().a(b);
									x = xC.edge().a(b);
									// These nine tests keep the ring's nodes apart: w and x are
									// b's distinct ends, neither is a, u or v, and u and v are not
									// b.
									if (!x.equals(w) && !u.equals(b)
											&& !v.equals(b) && !x.equals(a)
											&& !w.equals(a) && !u.equals(w)
											&& !u.equals(x) && !v.equals(w)
											&& !v.equals(x)) {

										e wiC = w.k();
										while (wiC.ok()) {
											q wNeighbour = wiC.edge().a(w);
											e xiC = x.k();
											while (xiC.ok()) {
												q xNeighbour = xiC.edge().a(x);
												// Closes the ring a, u, w, b, x, v: some edge of w
												// reaches u and some edge of x reaches v.
												if (wNeighbour.equals(u) && xNeighbour.equals(v)) {
													ArrayList aBeg = new ArrayList();
													aBeg.add(Integer.valueOf(a.d()));
													aBeg.add(Integer.valueOf(b.d()));
													aBeg.add(Integer.valueOf(u.d()));
													aBeg.add(Integer.valueOf(v.d()));
													aBeg.add(Integer.valueOf(w.d()));
													aBeg.add(Integer.valueOf(x.d()));

													Collections.sort(aBeg);
													if (!B62comp.contains(aBeg)) {
														B62comp.add(aBeg);
														y nList = new y();
														f eList = new f();
														nList.add(a);
														nList.add(b);
														nList.add(u);
														nList.add(v);
														nList.add(w);
														nList.add(x);
														eList.add(uC.edge());
														eList.add(vC.edge());
														eList.add(wC.edge());
														eList.add(xC.edge());
														eList.add(wiC.edge());
														eList.add(xiC.edge());
														patterns.add(nList);
														patterns_edges.add(eList);
														B62counter++;
													}

												}
												xiC.next();
											}

											wiC.next();
										}
									}
									xC.next();
								}
								wC.next();
							}
						}
					}
					vC.next();
				}

				uC.next();
			}
		}
		return B62counter;
	}

	private int findB61(bt graph, A_2[] layers, List patterns,
			List patterns_edges) {
		// Only counts and adds nothing to the lists. a comes before b, both with b() 2; ordered
		// distinct ends (u1, u2) at a and (v1, v2) at b qualify when u1 is not v1 or v2 and both
		// v1.a(u1) and u2.a(v2) are non-null.
		int B61counter = 0;

		q[] nodes = graph.getNodeArray();

		for (int i = 0; i < nodes.length - 1; i++) {
			q a = nodes[i];
			if (a.b() != 2)
				continue;

			e uC = a.k();
			while (uC.ok()) {
				e vC = a.k();
				while (vC.ok()) {
					q u1 = uC.edge().a(a);
					q u2 = vC.edge().a(a);

					if (u1.equals(u2)) {
						vC.next();
						continue;
					}

					for (int j = i + 1; j < nodes.length; j++) {
						q b = nodes[j];
						if (b.b() != 2)
							continue;

						e wC = b.k();
						while (wC.ok()) {
							e xC = b.k();
							while (xC.ok()) {
								q v1 = wC.edge().a(b);
								q v2 = xC.edge().a(b);
								if (!(v2.equals(v1))
										&& !(u1.equals(v1))
										&& !(u1.equals(v2))
										&& v1.a(u1) != null
										&& u2.a(v2) != null) {
									B61counter++;
								}
								xC.next();
							}
							wC.next();
						}
					}
					vC.next();
				}
				uC.next();
			}
		}
		return B61counter;
	}

	// Find pattern A4.2, A5.2, A6.3
	private int findATrans(bt graph, A_2[] layers, List pattern,
			List patternEdges, int level) {

		// level selects layers[level - 1], so 3, 4 and 5 read layers[2] to layers[4], the nodes 3
		// to 5 steps back, and level must lie between 1 and 5. For each node with b() 2, every
		// member of that set equal to un1 or un2 counts once and stores four nodes and the edges
		// ue1 and ue2. For example, un1 in curNode's layers[2] at level 3 counts one.
		int Acounter = 0;
		for (q curNode : graph.getNodeArray()) {
			if (curNode.b() == 2) {
				HashSet lNodes = (HashSet) layers[level - 1].get(curNode);
					
				if (lNodes != null) {
					e eC = curNode.k();
					d ue1 = eC.edge();
					q un1 = ue1.a(curNode);
					eC.next();
					d ue2 = eC.edge();
					q un2 = ue2.a(curNode);
					for (Iterator uIt = lNodes.iterator(); uIt.hasNext();) {
						q curLNode = (q) uIt.next();
						if (curLNode.equals(un2) || curLNode.equals(un1)) {
							Acounter++;
							y nL = new y();
							f nE = new f();
							nL.add(curNode);
							nL.add(un2);
							nL.add(un1);
							nL.add(curLNode);
							nE.add(ue1);
							nE.add(ue2);
							pattern.add(nL);
							patternEdges.add(nE);
						}
					}
				}
			}
		}
		return Acounter;
	}

	/**
	 * Recursive walk from node along its l() cursor. Each call adds pred to node's layers[0] and
	 * copies pred's layers[i] into node's layers[i + 1] for i from 0 to 3, so layers[i] gathers
	 * nodes i + 1 steps back. There is no visited set, so a node reached along several paths is
	 * handled once per path and its sets are merged. Example: for r, s, t linked in that order, t
	 * gets {s} on layer 0 and {r} on layer 1.
	 */
	public void dfsMod(q node, A_2[] layers, q pred) {
		
		// A root, called with pred null, still gets an empty set here, so every node the walk
		// reaches has a non-null layers[0].
		if (layers[0].get(node) == null) { // If we've not visited this node
											// before
			layers[0].set(node, new HashSet());
		}

		if (pred != null) {
			// Remember the predecessor of the current node
			((HashSet) layers[0].get(node)).add(pred);
		}

		if (pred != null) {
			// Only indices 0 to 3 of pred are copied, so layer 4 is the deepest one filled and
			// pred's own layer 4 is not carried on.
			for (int i = 0; i < 4; i++) {

				// Nodes on layer i of the predecessor go to layer i + 1 of
				// the current node
				HashSet nei = (HashSet) (layers[i].get(pred));
				if (nei != null) {
					for (Iterator nei_it = nei.iterator(); nei_it.hasNext();) {
						q this_nei = (q) nei_it.next();
						// We are interested in graph nodes that can be reached
						// from the one selected
						if (layers[i + 1].get(node) == null) {
							layers[i + 1].set(node, new HashSet());
						}
						((HashSet) (layers[i + 1].get(node))).add(this_nei);
					}
				}
			}
		}

		e ec = node.l();

		while (ec.ok()) {
			// Recursion adds one call frame per step, so depth grows with the length of the walked
			// path.
			dfsMod(ec.edge().a(node), layers, node);
			ec.next();
		}
	}

	/**
	 * Returns null; this algorithm's results are the two attributes and the printed counts.
	 */
	@Override
	public AttributeType getResultType() {
		return null;
	}

}
