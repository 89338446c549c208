/*
 * Turns a bipartite graph of ego and FAMILY nodes into a graph where each FAMILY node stands for a
 * couple. For a FAMILY node, the nodes at the first two edges of cursor n.k() are the couple, with
 * a FEMALE one taken as wife. Their names become the family's name attributes and label. Each
 * member's edges are replaced by new edges to the family node, and members left with no edges are
 * deleted. Finally every node is relabelled from its name attributes, and every edge is made
 * directed and then reversed.
 */
package de.caldenia.transformation.network;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.transformation.TransformationAlgorithm;
import de.caldenia.util.ScopedGraphHider;

import java.awt.Color;

import org.calderio.graphml.P.aZ;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.dh;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

/**
 * takes a caldenia network that is of type p-graph and bipartite (ego- and family-nodes) and creates a standard p-graph
 */
public class BipartitePGraphToPGraph extends TransformationAlgorithm {
	private final static String FEMALE = "FEMALE";
	private final static String FAMILY = "FAMILY";

	@Override
	protected void doTransformation() {
		bt graph = network.getGraph2D();
		AttributeManager nodeAtMgr = network.getNodeAttributeManager();
		AttributeInterface gedcomTypeAttribute = (AttributeInterface) nodeAtMgr.getAttribute("GedcomType");
		AttributeInterface gedcomFirstName = (AttributeInterface) nodeAtMgr.getAttribute("GedFirstName");
		AttributeInterface gedcomLastName = (AttributeInterface) nodeAtMgr.getAttribute("GedLastName");

		// A Text attribute "name" is created on edges and nodes to hold the couple labels built
		// below.
		AttributeInterface nameAttributeEdge = (AttributeInterface) network.getEdgeAttributeManager().createAttribute("name",
				AttributeType.Text);
		AttributeInterface nameAttributeNode = (AttributeInterface) network.getNodeAttributeManager().createAttribute("name",
				AttributeType.Text);
		if (gedcomTypeAttribute == null) {
			throw new RuntimeException("Given Graph has no GedcomType Attribute.");
		}
		try (ScopedGraphHider hider = new ScopedGraphHider(graph)) {

			for (q n : graph.getNodeArray()) {
				if (((String) gedcomTypeAttribute.get(n)).equals(FAMILY)) {
					e ec = n.k();
					q source = null;
					q target = null;
					if (ec.ok()) {
						source = ec.edge().a(n);
						ec.next();
					}
					if (ec.ok()) {
						target = ec.edge().a(n);
					}
					q female = null;
					q male = null;
					// Wife is source if source is FEMALE, else target if target is FEMALE, else
					// source by default; so two non-FEMALE nodes give female = source, male =
					// target.
					if ((source != null) || (target != null)) {
						if ((source != null) && (gedcomTypeAttribute.get(source).equals(FEMALE))) {
							female = source;
							male = target;
						} else if ((target != null) && gedcomTypeAttribute.get(target).equals(FEMALE)) {
							female = target;
							male = source;
						} else {
							female = source;
							male = target;
						}
					}
					String wname = "";
					String wsurname = "";
					if (female != null) {
						if (gedcomFirstName.get(female) != null) {
							wname = gedcomFirstName.get(female).toString();
						}
						if (gedcomLastName.get(female) != null) {
							wsurname = gedcomLastName.get(female).toString();
						}
					}
					// For first name Anna and last name Berg this gives "Anna /Berg/"; with no
					// wife or no names it is " //".
					String womanlabel = wname + " /" + wsurname + "/";
					String mname = "";
					String mlabel = "";
					if (male != null) {
						if (gedcomFirstName.get(male) != null) {
							mname = gedcomFirstName.get(male).toString();
						}
						if (gedcomLastName.get(male) != null) {
							mlabel = gedcomLastName.get(male).toString();
						}
					}
					String manlabel = mname + " /" + mlabel + "/";

					// The wife label is stored as first name and the husband label as last name,
					// so the relabel loop below joins them with " & ".
					gedcomFirstName.set(n, womanlabel);
					gedcomLastName.set(n, manlabel);
					String label = new String(womanlabel + " & " + manlabel);
					nameAttributeNode.set(n, label);
					System.out.println(label);
					graph.getRealizer(n).setLabelText(label);
					((aZ) graph.getRealizer(n)).setFillColor(Color.LIGHT_GRAY);
					graph.getRealizer(n).setSize(250, 35);

					ec = n.k();
					while (ec.ok()) { // create all the edges and remove old ones
						d edge = ec.edge();
						q ego = edge.a(n);
						e ec2 = ego.k();

						while (ec2.ok()) {
							d e2 = ec2.edge();
							// For every edge e2 on the ego's cursor, an edge from e2.c() to the
							// family node is created and passed to the hider.
							d e = graph.createEdge(e2.c(), n);
							hider.hide(e);
							if (gedcomTypeAttribute.get(ego).equals(FEMALE)) {
								graph.getRealizer(e).setLineType(dh.h);
								nameAttributeEdge.set(e, womanlabel);
							} else {
								nameAttributeEdge.set(e, manlabel);
							}
							// e2 is removed only while ego.c() equals 1.
							if (ego.c() == 1) {
								graph.removeEdge(e2);
							}
							ec2.next();
						}
						graph.removeEdge(edge);
						// Once its edge to the family is gone, an ego whose c() is 0 is deleted.
						if (ego.c() == 0) {
							graph.removeNode(ego);
						}

						ec.next();
					}
				}
			}
		}
		// set label of nodes to name attributes
		for (q n : graph.getNodeArray()) {
			// With first "Anna" and last "Berg" the label is "Anna & Berg". With only last "Berg"
			// it is " Berg", with only first "Anna" it is "Anna".
			String label = "";
			if (gedcomFirstName.get(n) != null) {
				label += gedcomFirstName.get(n).toString();
			}
			if (gedcomLastName.get(n) != null) {
				if (label.equals("")) {
					label += " ";
				} else {
					label += " & ";
				}
				label += gedcomLastName.get(n).toString();
			}
			graph.getRealizer(n).setLabelText(label);
		}
		// make all edges directed
		for (d ee : graph.getEdgeArray()) {
			network.makeDirected(ee);
		}
		// Reversal runs after every edge was made directed, and each realizer is marked dirty
		// after its edge is reversed.
		for (d edge : graph.getEdgeArray()) {
			// reverse all edges
			network.reverseEdge(edge);
			network.getGraph2D().getRealizer(edge).setDirty();
		}
	}
}
