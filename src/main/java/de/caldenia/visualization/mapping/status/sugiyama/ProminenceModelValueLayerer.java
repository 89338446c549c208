/*
 * Groups the nodes of a prominence model's network into layers by their distance value. Nodes with
 * exactly the same value share a layer, and the TreeMap keeps the layers in ascending value order.
 */
package de.caldenia.visualization.mapping.status.sugiyama;

import de.caldenia.visualization.mapping.ProminenceModel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.calderio.graphml.base.NodeCursor;
import org.calderio.graphml.base.NodeList;

public class ProminenceModelValueLayerer {

	private static final Logger logger = Logger.getLogger(ProminenceModelValueLayerer.class);

	public ProminenceModelValueLayerer() {
		super();
	}

	public NodeList[] calculateLayers(ProminenceModel model) {
		// Keys are boxed doubles, so values must match exactly. For example, values 0.2, 0.5 and
		// 0.2 give layer 0 with two nodes and layer 1 with one node, and an empty graph yields an
		// empty array.
		TreeMap map = new TreeMap();
		NodeCursor nc = model.getNetwork().getGraph2D().nodes();
		while (nc.ok()) {
			double value = model.getDistance().getDouble(nc.node());
			if (!map.containsKey(value))
				map.put(value, new HashSet());
			HashSet nodes = (HashSet) map.get(value);
			nodes.add(nc.node()); // group nodes with identical ranking
									// values

			nc.next();
		}

		NodeList[] nds = new NodeList[map.keySet().size()];
		for (int i = 0; i < nds.length; i++) {
			nds[i] = new NodeList();
		}

		int i = 0;
		for (Iterator iter = map.values().iterator(); iter.hasNext(); i++) {
			HashSet curValue = (HashSet) iter.next();
			// Node order within a layer follows HashSet iteration, not the graph's node order.
			nds[i].addAll(curValue);
			logger.debug("added " + nds[i].toString() + " to layer " + i);
		}
		return nds;
	}

}
