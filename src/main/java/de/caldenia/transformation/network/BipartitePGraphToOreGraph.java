/*
 * Rebuilds a bipartite graph of person and FAMILY nodes, told apart by the GedcomType node
 * attribute, as a graph of persons only. Each FAMILY node is replaced by edges that join the nodes
 * at the ends of its edges, and is then removed. New edges starting at a FEMALE node get line type
 * dh.h. Every edge left afterwards is made directed.
 */
package de.caldenia.transformation.network;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.transformation.TransformationAlgorithm;
import de.caldenia.util.ScopedGraphHider;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.dh;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

/**
 * creates a graph where the edges are directed according to an Oré graph
 */
public class BipartitePGraphToOreGraph extends TransformationAlgorithm {
	private final static String FEMALE = "FEMALE";
	private final static String FAMILY = "FAMILY";

	@Override
	protected void doTransformation() {
		bt graph = network.getGraph2D();
		AttributeInterface gedcomTypeAttribute = (AttributeInterface) network.getNodeAttributeManager().getAttribute("GedcomType");
		if (gedcomTypeAttribute == null) {
			throw new RuntimeException("Given Graph has no GedcomType Attribute.");
		}
		try (ScopedGraphHider hider = new ScopedGraphHider(graph)) {
			try (ScopedGraphHider filter = new ScopedGraphHider(graph)) { // only temporary

				for (q n : graph.getNodeArray()) {
					if (((String) gedcomTypeAttribute.get(n)).equals(FAMILY)) {
						// With n.b() equal to 2, the nodes at the first two edges of cursor n.k()
						// get one edge in each direction, both handed to the outer hider.
						if (n.b() == 2) {
							e ec = n.k();
							q source = ec.edge().a(n);
							ec.next();
							q target = ec.edge().a(n);
							hider.hide(graph.createEdge(source, target));
							hider.hide(graph.createEdge(target, source));
						}
						e ec = n.l();
						while (ec.ok()) { // connect the neighbours of the family node directly
							d edge = ec.edge();
							q incomingNode = edge.a(n);
							e ec2 = n.k();
							while (ec2.ok()) {
								q target = ec2.edge().a(n);
								// There is one new edge per pair of edges: 1 edge on n.l() and 2
								// on n.k() give 2 new edges, all passed to the temporary filter.
								d e = graph.createEdge(target, incomingNode);
								filter.hide(e);
								// mark edges starting at a woman
								if (gedcomTypeAttribute.get(target).equals(FEMALE)) {

									graph.getRealizer(e).setLineType(dh.h);
								}
								ec2.next();
							}
							graph.removeEdge(edge);
							ec.next();
						}
						graph.removeNode(n);
					}
				}
			}
			// make all edges directed
			for (d ee : graph.getEdgeArray()) {
				network.makeDirected(ee);
			}
		}
	}
}
