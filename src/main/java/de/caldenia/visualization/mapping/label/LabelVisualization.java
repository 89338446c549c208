/*
 * Base for label visualizations that keeps the target network and the label attribute, which
 * subclasses pass to an attribute manager during layout.
 */
package de.caldenia.visualization.mapping.label;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeManager.LabelFormatting;
import de.caldenia.base.Network;
import de.caldenia.visualization.mapping.Visualization;

public abstract class LabelVisualization implements Visualization {

	protected Network network;
	protected AttributeInterface weight; // this is actually the Label Attribute
	
	/**
	 * Acts on the network passed in, not the stored one, so no prior setNetwork call is needed.
	 */
	public abstract void changeRepresentation(Network n, LabelFormatting r);


	
	public String getLevel() {
		return "Level.Label";
	}

	public void setNetwork(Network network) {
		this.network = network;
		
	}

	
	public void setWeight(AttributeInterface att) {
		this.weight=att;		
	}



	
}
