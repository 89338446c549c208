package de.caldenia.rSiena;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.attributes.IDAttribute;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkCollection;
import de.caldenia.collections.NetworkCollectionManager;
import de.caldenia.rSiena.gui.SienaCard;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.rosuda.REngine.REXPDouble;
import org.rosuda.REngine.REXPInteger;
import org.rosuda.REngine.REngine;

/**
 * Transmits the networks of a collection and their attributes to R as RSiena variables, and maps
 * nodes to their Siena ids.
 * <p>
 * The Siena id of a node is its 0-based row in the R matrices. Nodes are ordered by the
 * identifying attribute of the network collection holding the network, so the same actor has the
 * same id in every network of the collection; a network in no collection is ordered by its ID
 * attribute.
 * <p>
 * The create methods assign R variables named after the cleaned project name ("&lt;project&gt;.network"
 * for the dependent network, "&lt;project&gt;.&lt;kind&gt;.&lt;attribute&gt;" for the others). They return the R
 * names in row 0 and the caldenia names in row 1 (createRNetworks returns the R name only).
 */
public final class DataTransmitter {

	private static final Logger logger = Logger.getLogger(DataTransmitter.class);

	private static final String TMP = "caldenia.tmp";

	private DataTransmitter() {
	}

	/** Compares attribute values: numbers by value, everything else by text; null first. */
	private static final Comparator VALUE_ORDER = new Comparator() {
		@Override
		public int compare(Object a, Object b) {
			if (a == null || b == null) {
				return a == null ? (b == null ? 0 : -1) : 1;
			}
			if (a instanceof Number && b instanceof Number) {
				return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
			}
			return String.valueOf(a).compareTo(String.valueOf(b));
		}
	};

	/** The identifying attribute of a collection holding the network, or null. */
	private static AttributeInterface getSienaAttribute(Network network) {
		Mediator m = Mediator.getInstance();
		NetworkCollectionManager manager = m == null ? null : m.getNetworkCollectionManager();
		if (manager != null) {
			for (Object o : manager.getNetworkCollections()) {
				NetworkCollection c = (NetworkCollection) o;
				if (c.contains(network) && c.getAttribute() != null) {
					return (AttributeInterface) network.getNodeAttributeManager().getAttribute(c.getAttribute());
				}
			}
		}
		return null;
	}

	public static int getSienaId(Network network, q node) {
		AttributeInterface attr = getSienaAttribute(network);
		if (attr == null) {
			return network.getNodeAttributeManager().getIDAttribute().getPosition(node);
		}
		// the rank of the node's value among the values of all nodes
		Object value = attr.get(node);
		int id = 0;
		for (q other : network.getGraph2D().getNodeArray()) {
			if (VALUE_ORDER.compare(attr.get(other), value) < 0) {
				id++;
			}
		}
		return id;
	}

	public static q[] getNodesSortedBySienaId(Network network) {
		final AttributeInterface attr = getSienaAttribute(network);
		final IDAttribute idAttr = network.getNodeAttributeManager().getIDAttribute();
		q[] nodes = network.getGraph2D().getNodeArray().clone();
		Arrays.sort(nodes, new Comparator<q>() {
			@Override
			public int compare(q a, q b) {
				if (attr == null) {
					return idAttr.getPosition(a) - idAttr.getPosition(b);
				}
				return VALUE_ORDER.compare(attr.get(a), attr.get(b));
			}
		});
		return nodes;
	}

	/**
	 * Creates the dependent network variable from the networks (n x n x waves; 1 for a tie, an
	 * undirected edge is a tie both ways). Cells whose value in the dyad attribute
	 * <code>missings</code> is nonzero or NaN become NA; cells whose value in the dyad attribute
	 * <code>structDets</code> is 10 or 11 get that value (any other nonzero value fixes the
	 * observed state: 11 for a tie, 10 for none).
	 */
	public static String createRNetworks(List networks, String missings, String structDets, REngine engine) {
		String name = prefix() + SienaConnector.NETWORK_NAME;
		int w = networks.size();
		int n = ((Network) networks.get(0)).nodeCount();
		double[] data = new double[n * n * w];
		for (int k = 0; k < w; k++) {
			Network net = (Network) networks.get(k);
			q[] nodes = getNodesSortedBySienaId(net);
			Map pos = positions(nodes);
			for (e ec = net.getGraph2D().edges(); ec.ok(); ec.next()) {
				d edge = ec.edge();
				int s = (Integer) pos.get(edge.c());
				int t = (Integer) pos.get(edge.d());
				if (s != t) {
					data[s + t * n + k * n * n] = 1;
					if (!net.isDirected(edge)) {
						data[t + s * n + k * n * n] = 1;
					}
				}
			}
			DyadAttribute miss = dyadAttribute(net, missings);
			DyadAttribute struct = dyadAttribute(net, structDets);
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < n; j++) {
					int cell = i + j * n + k * n * n;
					if (i == j) {
						continue;
					}
					double s = value(struct, nodes[i], nodes[j]);
					if (s == 10 || s == 11) {
						data[cell] = s;
					} else if (s != 0 && !Double.isNaN(s)) {
						data[cell] = data[cell] == 1 ? 11 : 10;
					}
					double m = value(miss, nodes[i], nodes[j]);
					if (m != 0) {
						data[cell] = REXPDouble.NA;
					}
				}
			}
		}
		eval(engine, name, data, "sienaDependent(array(" + TMP + ", dim=c(" + n + "," + n + "," + w + ")))");
		return name;
	}

	/** Creates one behavior variable (n x waves, integer) per node attribute. */
	public static String[][] createRBehavior(List networks, List behaviors, REngine engine) {
		String[][] names = names(behaviors, "beh");
		int w = networks.size();
		int n = ((Network) networks.get(0)).nodeCount();
		for (int b = 0; b < behaviors.size(); b++) {
			int[] data = new int[n * w];
			for (int k = 0; k < w; k++) {
				Network net = (Network) networks.get(k);
				AttributeInterface attr = (AttributeInterface) net.getNodeAttributeManager().getAttribute(
						(String) behaviors.get(b));
				q[] nodes = getNodesSortedBySienaId(net);
				for (int i = 0; i < n; i++) {
					Object v = attr == null ? null : attr.get(nodes[i]);
					data[i + k * n] = v instanceof Number ? ((Number) v).intValue() : REXPInteger.NA;
				}
			}
			try {
				engine.assign(TMP, data);
				run(engine, names[0][b] + " <- sienaDependent(matrix(" + TMP + ", nrow=" + n + ", ncol=" + w
						+ "), type='behavior')");
			} catch (Exception ex) {
				logger.error("could not transmit behavior " + names[1][b] + ": " + ex.getMessage(), ex);
			}
		}
		return names;
	}

	/**
	 * Creates constant covariates from one network: a vector (coCovar) per node attribute, or an
	 * n x n matrix (coDyadCovar) per dyad attribute.
	 */
	public static String[][] createConstRCovar(Network network, List covars, boolean node, REngine engine) {
		String[][] names = names(covars, node ? "cCov" : "dycCov");
		int n = network.nodeCount();
		for (int c = 0; c < covars.size(); c++) {
			double[] data = new double[node ? n : n * n];
			fill(data, 0, network, (String) covars.get(c), node);
			eval(engine, names[0][c], data, node ? "coCovar(" + TMP + ")" : "coDyadCovar(matrix(" + TMP + ", nrow=" + n
					+ ", ncol=" + n + "))");
		}
		return names;
	}

	/**
	 * Creates changing covariates, one value set per period (the networks but the last): an
	 * n x periods matrix (varCovar) per node attribute, or an n x n x periods array (varDyadCovar)
	 * per dyad attribute.
	 */
	public static String[][] createVarRCovar(List networks, List covars, boolean node, REngine engine) {
		String[][] names = names(covars, node ? "vCov" : "dyvCov");
		int periods = networks.size() - 1;
		int n = ((Network) networks.get(0)).nodeCount();
		int size = node ? n : n * n;
		for (int c = 0; c < covars.size(); c++) {
			double[] data = new double[size * periods];
			for (int k = 0; k < periods; k++) {
				fill(data, k * size, (Network) networks.get(k), (String) covars.get(c), node);
			}
			eval(engine, names[0][c], data, node ? "varCovar(matrix(" + TMP + ", nrow=" + n + ", ncol=" + periods + "))"
					: "varDyadCovar(array(" + TMP + ", dim=c(" + n + "," + n + "," + periods + ")))");
		}
		return names;
	}

	/** Writes the attribute's values in Siena order (column-major for dyads) from offset on. */
	private static void fill(double[] data, int offset, Network net, String attName, boolean node) {
		q[] nodes = getNodesSortedBySienaId(net);
		int n = nodes.length;
		if (node) {
			AttributeInterface attr = (AttributeInterface) net.getNodeAttributeManager().getAttribute(attName);
			for (int i = 0; i < n; i++) {
				Object v = attr == null ? null : attr.get(nodes[i]);
				data[offset + i] = v instanceof Number ? ((Number) v).doubleValue() : REXPDouble.NA;
			}
		} else {
			DyadAttribute attr = (DyadAttribute) net.getDyadAttributeManager().getAttribute(attName);
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < n; j++) {
					double v = attr == null ? Double.NaN : value(attr, nodes[i], nodes[j]);
					data[offset + i + j * n] = Double.isNaN(v) ? REXPDouble.NA : v;
				}
			}
		}
	}

	private static Map positions(q[] nodes) {
		Map pos = new HashMap();
		for (int i = 0; i < nodes.length; i++) {
			pos.put(nodes[i], i);
		}
		return pos;
	}

	/** The dyad attribute of this name, or null for none ("- none -" or absent in the network). */
	private static DyadAttribute dyadAttribute(Network net, String name) {
		if (name == null || SienaCard.EMPTY_ATTRIBUTES.equals(name)) {
			return null;
		}
		return (DyadAttribute) net.getDyadAttributeManager().getAttribute(name);
	}

	/** The numeric dyad value, 0 without attribute or value, NaN for a non-numeric value. */
	private static double value(DyadAttribute attr, q from, q to) {
		Object v = attr == null ? null : attr.get(from, to);
		if (v == null) {
			return 0;
		}
		return v instanceof Number ? ((Number) v).doubleValue() : Double.NaN;
	}

	private static String prefix() {
		return SienaConnector.getInstance().getCleanedProjectName() + ".";
	}

	/** R names ("&lt;project&gt;.&lt;kind&gt;.&lt;cleaned name&gt;") in row 0, the attribute names in row 1. */
	private static String[][] names(List attributes, String kind) {
		String[][] names = new String[2][attributes.size()];
		for (int i = 0; i < attributes.size(); i++) {
			names[1][i] = (String) attributes.get(i);
			names[0][i] = prefix() + kind + "." + names[1][i].replaceAll("[^\\p{Alnum}._]", ".");
		}
		return names;
	}

	/** Assigns the data to a temporary R variable and then <code>name &lt;- expression</code>. */
	private static void eval(REngine engine, String name, double[] data, String expression) {
		try {
			engine.assign(TMP, data);
			run(engine, name + " <- " + expression);
		} catch (Exception ex) {
			logger.error("could not transmit " + name + " to R: " + ex.getMessage(), ex);
		}
	}

	private static void run(REngine engine, String command) throws Exception {
		engine.parseAndEval(command);
		engine.parseAndEval("rm(" + TMP + ")");
	}
}
