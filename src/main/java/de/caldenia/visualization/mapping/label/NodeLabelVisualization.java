/*
 * Node counterpart of the edge label visualization: formatting and the label attribute go to the
 * network's node attribute manager.
 */
package de.caldenia.visualization.mapping.label;

import de.caldenia.attributes.AttributeManager.LabelFormatting;
import de.caldenia.base.Network;
import de.caldenia.visualization.mapping.NodeVisualization;

public class NodeLabelVisualization extends LabelVisualization implements NodeVisualization {

	public void changeRepresentation(Network n, LabelFormatting r) {
		n.getNodeAttributeManager().setLabelRepresentation(r);

	}

	
	/**
	 * Passes the attribute set by setWeight, which stays null until that call, to node labels.
	 */
	public void doLayout() {
		network.getNodeAttributeManager().setLabelAttribute(this.weight);
		
	}

	public String getName() {
		return "Node Label";
	}
	
	public String getProperty() {
		return "Property.NodeLabel";
	}


}
