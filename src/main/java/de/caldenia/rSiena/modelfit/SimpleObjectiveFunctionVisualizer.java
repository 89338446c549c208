package de.caldenia.rSiena.modelfit;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.base.Network;
import de.caldenia.rSiena.DataTransmitter;
import de.caldenia.rSiena.Effect;
import de.caldenia.rSiena.EffectsWrapper;
import de.caldenia.rSiena.SienaConnector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;

/**
 * Shows the value of the objective function f_i(x) = sum_k theta_k s_ik(x) of every actor in every
 * network of the active collection, for the current parameters of the selected effects: the value
 * is stored in the node attribute {@link #ATTRIBUTE} and the node is filled green when it is at
 * least the mean over all actors and networks, red otherwise.
 */
public class SimpleObjectiveFunctionVisualizer {

	public static final String ATTRIBUTE = "objective function";

	public void showObjectiveFunction() {
		SienaConnector connector = SienaConnector.getInstance();
		EffectsWrapper wrapper = connector.getEffectsWrapper();
		String[] effects = wrapper.getShortNamesOfSelectedEffects();
		double[] theta = new double[effects.length];
		ArrayList copies = wrapper.getCopyOfEffects();
		int k = 0;
		// the rate effects are not among the short names and are passed over
		for (Integer rId : (LinkedList<Integer>) wrapper.getSelectedIndices()) {
			Effect effect = (Effect) copies.get(wrapper.mapRidToJavaId(rId));
			String hint = effect.getHint();
			if (k < effects.length && effects[k].equals(hint.substring(0, hint.indexOf("|") - 1))) {
				theta[k++] = effect.getValue();
			}
		}

		List<Network> networks = connector.getActiveNetworkCollection().getNetworks();
		Map values = new HashMap();
		double sum = 0;
		int count = 0;
		for (Network net : networks) {
			q[] nodes = DataTransmitter.getNodesSortedBySienaId(net);
			Map pos = new HashMap();
			for (int i = 0; i < nodes.length; i++) {
				pos.put(nodes[i], i);
			}
			int[][] adjacency = new int[nodes.length][nodes.length];
			for (e ec = net.getGraph2D().edges(); ec.ok(); ec.next()) {
				d edge = ec.edge();
				int s = (Integer) pos.get(edge.c());
				int t = (Integer) pos.get(edge.d());
				adjacency[s][t] = 1;
				if (!net.isDirected(edge)) {
					adjacency[t][s] = 1;
				}
			}
			RSienaStatisticsCounter counter = new RSienaStatisticsCounter(adjacency, effects);
			AttributeInterface attr = (AttributeInterface) net.getNodeAttributeManager().createAttribute(ATTRIBUTE,
					AttributeType.Decimal);
			for (int i = 0; i < nodes.length; i++) {
				double[] statistics = counter.countStatistics(i);
				double f = 0;
				for (int j = 0; j < statistics.length; j++) {
					f += theta[j] * statistics[j];
				}
				attr.setDouble(nodes[i], f);
				values.put(nodes[i], f);
				sum += f;
				count++;
			}
		}

		double mean = count == 0 ? 0 : sum / count;
		for (Network net : networks) {
			for (q node : net.getGraph2D().getNodeArray()) {
				net.getGraph2D().getRealizer(node).setFillColor(
						(Double) values.get(node) >= mean ? ObjectiveFunctionVisualizer.POSITIVE_COLOR
								: ObjectiveFunctionVisualizer.NEGATIVE_COLOR);
			}
			net.getGraph2D().updateViews();
		}
	}
}
