package de.caldenia.eventnet.network;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.DefaultNetwork;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.base.NetworkBundle;
import de.caldenia.eventnet.network.eventprocessor.EventProcessor;
import de.caldenia.eventnet.network.events.EdgeEvent;
import de.caldenia.io.graphml.GraphMLIOHandler;
import de.caldenia.util.LayoutUtils;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;

/**
 * A weighted network of named actors that events change over time. Each link carries one weight
 * per link attribute; an event adds to them what the weight functions of its type give, and as
 * time passes every weight decays with the half-time of its attribute: after t time units a weight
 * w has become w * 0.5^(t / halfTime). A half-time of 0 or less keeps the weights without decay.
 * The network can be copied into a caldenia network (nodes with their names in the node attribute
 * "label", links with one decimal attribute per link attribute).
 */
public class EventNetwork {

	private static final Logger logger = Logger.getLogger(EventNetwork.class);

	/** The node attribute holding the actors' names. */
	public static final String LABEL_ATTRIBUTE = "label";

	private final EventProcessor m_processor;
	private final String[] m_attributeNames;
	private final double[] m_halfTimes;
	private final Map m_attributeIndex = new HashMap();

	private final TreeSet m_nodes = new TreeSet();

	/** sender -> receiver -> Tie */
	private final TreeMap m_ties = new TreeMap();

	/** The weights of a link and the number of events that reached it. */
	private static final class Tie {
		final double[] weights;
		int events;

		Tie(int attributes) {
			weights = new double[attributes];
		}
	}

	/**
	 * @param halfTimes the half-time of each attribute, in time units
	 * @param nodeIds the actors known from the start; others join with their first event
	 */
	public EventNetwork(EventProcessor processor, String[] attributeNames, double[] halfTimes, Collection nodeIds) {
		m_processor = processor;
		m_attributeNames = attributeNames.clone();
		m_halfTimes = halfTimes.clone();
		for (int i = 0; i < m_attributeNames.length; i++) {
			m_attributeIndex.put(m_attributeNames[i], i);
		}
		m_nodes.addAll(nodeIds);
	}

	/** Applies the event: its actors join the network and its type's increments are added. */
	public void processEvent(EdgeEvent event) {
		m_nodes.add(event.getSource());
		m_nodes.add(event.getTarget());
		m_processor.process(event, this);
	}

	/** Lets the given number of time units pass: every weight decays with its half-time. */
	public void elapse(long timeUnits) {
		if (timeUnits <= 0) {
			return;
		}
		double[] factors = new double[m_halfTimes.length];
		for (int a = 0; a < factors.length; a++) {
			factors[a] = m_halfTimes[a] > 0 ? Math.pow(0.5, timeUnits / m_halfTimes[a]) : 1;
		}
		for (Iterator s = m_ties.values().iterator(); s.hasNext();) {
			for (Iterator t = ((Map) s.next()).values().iterator(); t.hasNext();) {
				double[] weights = ((Tie) t.next()).weights;
				for (int a = 0; a < weights.length; a++) {
					weights[a] *= factors[a];
				}
			}
		}
	}

	/**
	 * Counts an event on the link.
	 * 
	 * @return the number of events that reached the link before this one
	 */
	public int countEvent(String sender, String receiver) {
		return tie(sender, receiver).events++;
	}

	/** Adds the increment to the link's weight of the attribute; unknown attributes are ignored. */
	public void addToWeight(String attribute, String sender, String receiver, double increment) {
		Integer a = (Integer) m_attributeIndex.get(attribute);
		if (a != null) {
			tie(sender, receiver).weights[a.intValue()] += increment;
		}
	}

	/** @return the link's weight of the attribute, 0 where there is no link */
	public double getWeight(String attribute, String sender, String receiver) {
		Integer a = (Integer) m_attributeIndex.get(attribute);
		Map row = (Map) m_ties.get(sender);
		Tie tie = row == null ? null : (Tie) row.get(receiver);
		return a == null || tie == null ? 0 : tie.weights[a.intValue()];
	}

	/** @return the actors' names, sorted */
	public Set getNodeIds() {
		return m_nodes;
	}

	public String[] getAttributeNames() {
		return m_attributeNames.clone();
	}

	private Tie tie(String sender, String receiver) {
		Map row = (Map) m_ties.get(sender);
		if (row == null) {
			row = new TreeMap();
			m_ties.put(sender, row);
		}
		Tie tie = (Tie) row.get(receiver);
		if (tie == null) {
			tie = new Tie(m_attributeNames.length);
			row.put(receiver, tie);
		}
		return tie;
	}

	/**
	 * Copies the current state into the empty network: one node per actor, one directed link per
	 * link that an event reached.
	 * 
	 * @param runPostshow whether the nodes are then placed by the default layout
	 * @param label the name under which the network is shown
	 */
	public void fillIntoGivenCaldeniaNetwork(boolean runPostshow, Network network, String label) {
		DefaultNetwork net = (DefaultNetwork) network;
		net.fireNetworkModificationPreEvent("eventnet");
		try {
			AttributeInterface names = (AttributeInterface) net.getNodeAttributeManager().getAttribute(LABEL_ATTRIBUTE);
			if (names == null) {
				names = (AttributeInterface) net.getNodeAttributeManager().createAttribute(LABEL_ATTRIBUTE,
						AttributeType.Text);
			}
			AttributeInterface[] weights = new AttributeInterface[m_attributeNames.length];
			for (int a = 0; a < weights.length; a++) {
				weights[a] = (AttributeInterface) net.getEdgeAttributeManager().createAttribute(m_attributeNames[a],
						AttributeType.Decimal);
			}
			Map nodes = new HashMap();
			for (Iterator it = m_nodes.iterator(); it.hasNext();) {
				String name = (String) it.next();
				q node = net.getGraph2D().createNode();
				names.set(node, name);
				nodes.put(name, node);
			}
			for (Iterator s = m_ties.entrySet().iterator(); s.hasNext();) {
				Map.Entry row = (Map.Entry) s.next();
				for (Iterator t = ((Map) row.getValue()).entrySet().iterator(); t.hasNext();) {
					Map.Entry entry = (Map.Entry) t.next();
					d edge = net.createEdge((q) nodes.get(row.getKey()), (q) nodes.get(entry.getKey()), true);
					for (int a = 0; a < weights.length; a++) {
						weights[a].setDouble(edge, ((Tie) entry.getValue()).weights[a]);
					}
				}
			}
			net.getNodeAttributeManager().setLabelAttribute(LABEL_ATTRIBUTE);
		} finally {
			net.fireNetworkModificationPostEvent("eventnet");
		}
		net.initializeNetwork();
		if (runPostshow) {
			LayoutUtils.doDefaultLayout(net);
		}
		Mediator mediator = Mediator.getInstance();
		NetworkBundle bundle = mediator == null ? null : mediator.getBundle(net);
		if (bundle != null) {
			bundle.setTemporaryName(label);
		}
	}

	/** Copies the current state into a new network, which is then shown under the label. */
	public Network createCaldeniaNetwork(boolean runPostshow, String label) {
		Mediator mediator = Mediator.getInstance();
		DefaultNetwork net = mediator.createDummyNetwork();
		fillIntoGivenCaldeniaNetwork(runPostshow, net, label);
		mediator.setNetwork(net);
		NetworkBundle bundle = mediator.getBundle(net);
		if (bundle != null) {
			bundle.setTemporaryName(label);
		}
		return net;
	}

	/** Writes the current state as a GraphML file; also without a running program (called from R). */
	public void writeNetworkToDisc(boolean runPostshow, String file) {
		Mediator mediator = Mediator.getInstance();
		DefaultNetwork net = mediator == null ? new DefaultNetwork() : mediator.createDummyNetwork();
		fillIntoGivenCaldeniaNetwork(runPostshow, net, file);
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
			new GraphMLIOHandler().write(out, net);
		} catch (IOException e) {
			logger.error("could not write " + file + ": " + e.getMessage(), e);
		}
	}
}
