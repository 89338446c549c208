/*
 * Option card for the radial layouter, which it creates itself with the mediator. The panel offers
 * a node attribute for centrality, an edge length, a flag to lay out components separately, a
 * minimum component offset and an iteration count. The offset field is enabled only while the
 * components flag is set. setParameters resolves the chosen attribute against the network, passes
 * every value, and hands over the network last.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DoubleOptionItem;
import de.caldenia.gui.tabs.option.IterationsOptionItem;
import de.caldenia.gui.tabs.option.LengthOptionItem;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.gui.util.NodeAttributeComboBox;
import de.caldenia.visualization.layout.stress.RadialLayouter;

public final class RadialCard extends AbstractLayoutAlgorithmCard {

	private static final String CENTRALITY = "centrality";

	private static final String EDGE_LENGTH = "edge length";

	private static final String NUMBER_OF_ITERATIONS = "number of iterations";

	/**
	 * The HTML line break splits this long label over two lines.
	 */
	private static final String COMPONENT_LAYOUT_STYLE = "<html>layout components<br>separately</html>";

	private static final String OFFSET = "min component offset";

	private LengthOptionItem edgeLengthField;

	private static final int DEFAULT_EDGE_LENGTH = 200;

	private IterationsOptionItem numberOfIterationsField;

	private static final int DEFAULT_NUMBER_OF_ITERATIONS = 250;

	private NodeAttributeComboBox centralitiyBox;

	private BooleanOptionItem componentLayout;

	private DoubleOptionItem offsetField;

	private static final double DEFAULT_OFFSET = 20;

	private static final double MIN_OFFSET = 0;
	private static final double MAX_OFFSET = 100;

	public RadialCard(String title, Mediator mediator) {
		super(title, mediator, new RadialLayouter(mediator));
	}

	/**
	 * The offset is passed even when separate component layout is off and its field is disabled.
	 * The attribute lookup and setNetwork both use the same network argument.
	 */
	@Override
	public void setParameters(Network network) {

		((RadialLayouter) algorithm).setLayoutComponentsSeparately(componentLayout
				.getValue());

		((RadialLayouter) algorithm).setAttr((AttributeInterface) centralitiyBox
				.getValue().getAttribute(network));

		((RadialLayouter) algorithm).setEdgeLength(edgeLengthField.getValue());
		((RadialLayouter) algorithm)
				.setNumOfIter(numberOfIterationsField.getValue());
		((RadialLayouter) algorithm).setOffset(offsetField.getValue());
		((RadialLayouter) algorithm).setNetwork(network);
	}

	@Override
	protected void initializePanel() {

		centralitiyBox = CollectionComboBoxFactory.getNodeWeightComboBox();
		centralitiyBox.setToolTip("<html>the node value that will be "
				+ "visualized in the layout</html>");
		addOptionItem(centralitiyBox, CENTRALITY);

		edgeLengthField = new LengthOptionItem(DEFAULT_EDGE_LENGTH);
		addOptionItem(edgeLengthField, EDGE_LENGTH);

		componentLayout = new BooleanOptionItem();
		// Separate layout starts on, which matches an enabled offset field under
		// toggleOptionItemsEnabled.
		componentLayout.setValue(true);
		componentLayout
				.setToolTip("<html>if set, each connected components is positioned "
						+ "in a separate diagram</html>");
		affectsOthers(componentLayout);
		addOptionItem(componentLayout, COMPONENT_LAYOUT_STYLE);

		// The offset ranges from 0 to 100 and starts at 20; DoubleOptionItem interprets the 0.1
		// argument.
		offsetField = new DoubleOptionItem(DEFAULT_OFFSET, MIN_OFFSET,
				MAX_OFFSET, 0.1);
		offsetField
				.setToolTip("<html>minimal amount of space between two components</html>");
		addOptionItem(offsetField, OFFSET);

		numberOfIterationsField = new IterationsOptionItem(
				DEFAULT_NUMBER_OF_ITERATIONS);
		addOptionItem(numberOfIterationsField, NUMBER_OF_ITERATIONS);
	}

	@Override
	protected void toggleOptionItemsEnabled() {
		// The offset field follows the checkbox directly: checked enables it and unchecked
		// disables it.
		offsetField.setEnabled(componentLayout.getValue());
	}
}
