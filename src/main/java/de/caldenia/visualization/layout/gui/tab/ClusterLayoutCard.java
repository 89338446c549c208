/*
 * Builds the option panel of the cluster layout and passes its values to the ClusterLayouter
 * before each run. The node attribute chosen as clusters is looked up in the network being laid
 * out, so one selection works on any network.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.LengthOptionItem;
import de.caldenia.gui.util.NodeAttributeComboBox;
import de.caldenia.visualization.layout.ClusterLayouter;

/**
 * The card of the cluster layout: the node attribute whose values are the clusters, and the link
 * length.
 */
public class ClusterLayoutCard extends AbstractLayoutAlgorithmCard {

	private NodeAttributeComboBox clusterAttribute;
	private LengthOptionItem edgeLength;

	public ClusterLayoutCard(String title, Mediator mediator, ClusterLayouter layouter) {
		super(title, mediator, layouter);
	}

	/**
	 * The network is set before the attribute and link length. The chosen attribute is resolved
	 * against this same network on every call.
	 */
	@Override
	protected void setParameters(Network network) {
		((ClusterLayouter) algorithm).setNetwork(network);
		((ClusterLayouter) algorithm).setClusterAttribute((AttributeInterface) clusterAttribute.getValue().getAttribute(network));
		((ClusterLayouter) algorithm).setEdgeLength(edgeLength.getValue());
	}

	@Override
	protected void initializePanel() {
		// Only node attributes of the simple category are offered as cluster keys. The link length
		// starts at 200.
		clusterAttribute = new NodeAttributeComboBox(false, AttributeCategory.Simple);
		addOptionItem(clusterAttribute, "clusters");
		edgeLength = new LengthOptionItem(200);
		addOptionItem(edgeLength, "link length");
	}
}
