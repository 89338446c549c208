package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.centrality.HomophilyEdges;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.util.NodeAttributeComboBox;

public class HomophilyEdgesCard extends AbstractAnalysisControl {
	
	NodeAttributeComboBox m_nodeAttComboBox;
	
	public HomophilyEdgesCard(String name, Mediator mediator, HomophilyEdges algo) {
		super(name, mediator, algo);
	}

	@Override
	protected void initializePanel() {
		// Node attributes of every category are offered.
		m_nodeAttComboBox =	new NodeAttributeComboBox(true, AttributeCategory.All);
		addOptionItem(m_nodeAttComboBox, "node atrribute");
	}

	/**
	 * The algorithm receives the data map of the chosen attribute, resolved in the given network,
	 * rather than the attribute itself; a uniform choice passes null.
	 */
	@Override
	public void setParameters(Network network) {
		AttributeInterface attribute = (AttributeInterface) m_nodeAttComboBox.getValue().getAttribute(network);
		((HomophilyEdges)getAlgo()).setNodeAttribute(attribute == null ? null : attribute.getDataMap());
	}
	
	@Override
	public String getURL() {
		return "http://caldenia.info/wiki/index.php?title=";
	}
}
