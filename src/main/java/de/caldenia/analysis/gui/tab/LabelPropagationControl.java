/*
 * Panel control for LabelPropagation. It builds its own algorithm instance and, after the
 * inherited group clustering options, adds an initial clustering node attribute box, an edge
 * weight box and a degree ordered checkbox. setParameters copies the three choices into the
 * algorithm. A uniform selection in either box is passed as null; otherwise the chosen attribute's
 * data map for the given network is passed.
 */
package de.caldenia.analysis.gui.tab;

import de.caldenia.analysis.clustering.LabelPropagation;
import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.gui.util.EdgeAttributeComboBox;
import de.caldenia.gui.util.NodeAttributeComboBox;

public class LabelPropagationControl extends GroupClusteringControl {

	private NodeAttributeComboBox m_clusteringComboBox;
	private EdgeAttributeComboBox m_edgeWeightsComboBox;
	private BooleanOptionItem m_bOptionItem;
	
	public LabelPropagationControl(String cardName, Mediator m) {
		super(cardName, m, new LabelPropagation());
	}

	@Override
	protected void initializePanel() {
		super.initializePanel();
		addEdgeWeightComboBox();
	}

	private void addEdgeWeightComboBox() {
		m_clusteringComboBox = CollectionComboBoxFactory.getNodeWeightComboBox();
		addOptionItem(m_clusteringComboBox, "initial clustering");
		m_edgeWeightsComboBox = CollectionComboBoxFactory.getEdgeWeightComboBox();
		addOptionItem(m_edgeWeightsComboBox, "edge weights");
		// Degree ordering starts switched on.
		m_bOptionItem = new BooleanOptionItem();
		m_bOptionItem.setValue(true);
		addOptionItem(m_bOptionItem, "degree ordered");
	}
	
	@Override
	public void setParameters(Network net) {
		((LabelPropagation)getAlgo()).isDegreeOrdered(m_bOptionItem.getValue());
		// A uniform value stands for no input, so setClustering gets null rather than a map of
		// equal values. The edge weights below follow the same rule.
		if (m_clusteringComboBox.isValueUniform()) {
			((LabelPropagation) getAlgo()).setClustering(null);
		} else {
			((LabelPropagation) getAlgo()).setClustering(((AttributeInterface) m_clusteringComboBox.getValue().getAttribute(net)).getDataMap());
		}
		if (m_edgeWeightsComboBox.isValueUniform()) {
			((LabelPropagation) getAlgo()).setEdgeWeights(null);
		} else {
			((LabelPropagation) getAlgo()).setEdgeWeights(((AttributeInterface) m_edgeWeightsComboBox.getValue().getAttribute(net)).getDataMap());
		}
		
		
	}
	
	@Override
	public String getURL() {
		return "http://caldenia.info/wiki/index.php?title=Louvain_Clustering&action=render";
	}
	
	@Override
	public String getHelpText() {
		return "Blondel";
	}
	
}
