/*
 * Sends label settings for a network's edges to its edge attribute manager: formatting is applied
 * at once, while the label attribute is applied only on layout.
 */
package de.caldenia.visualization.mapping.label;

import de.caldenia.attributes.AttributeManager.LabelFormatting;
import de.caldenia.base.Network;
import de.caldenia.visualization.mapping.EdgeVisualization;

public class EdgeLabelVisualization extends LabelVisualization implements
		EdgeVisualization {

	public void changeRepresentation(Network n, LabelFormatting r) {
		n.getEdgeAttributeManager().setLabelRepresentation(r);

	}

	/**
	 * Uses the stored network, so setNetwork must be called first.
	 */
	public void doLayout() {
		network.getEdgeAttributeManager().setLabelAttribute(this.weight);
	}

	public String getName() {
		return "Edge Label";
	}

	public String getProperty() {
		return "Property.EdgeLabel";
	}

}
