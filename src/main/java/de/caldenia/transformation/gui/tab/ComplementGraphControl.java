/*
 * Panel for the complement graph transformation with three settings: whether new links are
 * directed, whether loops are considered, and how link attribute values are handled.
 * initializePanel creates the items with both checkboxes off. setParameters copies their values
 * into the ComplementGraph made by the constructor.
 */
package de.caldenia.transformation.gui.tab;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.transformation.ComplementGraph;
import de.caldenia.transformation.ComplementGraph.AttributeValue;

/**
 * This is a class which provides a user interface for the algorithm Complement Graph.
 */
public class ComplementGraphControl extends AbstractTransformationControl {

	/**
	 * These constants serve as the visible labels of the three option items.
	 */
	private static final String DIRECT = "new links directed";
	private static final String LOOPS = "consider loops";
	private static final String EDGEATTRIBUTES = "link attribute values";

	private BooleanOptionItem isDirect;
	private BooleanOptionItem considerLoops;
	private DropdownOptionItem edgeAttributes;

	public ComplementGraphControl(String name, Mediator mediator) {
		// Each panel gets its own ComplementGraph, and the copy flag is fixed to true.
		super(name, mediator, new ComplementGraph(), true);
	}

	@Override
	protected void setParameters(Network network) {
		((ComplementGraph) algo).setNewDirected(isDirect.getValue());
		((ComplementGraph) algo).setConsiderLoops(considerLoops.getValue());
		((ComplementGraph) algo).setEdgeAttributes((AttributeValue) edgeAttributes.getValue());
	}

	@Override
	protected void initializePanel() {
		isDirect = new BooleanOptionItem();
		isDirect.setValue(false);
		addOptionItem(isDirect, DIRECT);

		considerLoops = new BooleanOptionItem();
		considerLoops.setValue(false);
		addOptionItem(considerLoops, LOOPS);

		// The dropdown offers every AttributeValue constant, which is what lets setParameters cast
		// its value to AttributeValue.
		edgeAttributes = new DropdownOptionItem(AttributeValue.values());
		addOptionItem(edgeAttributes, EDGEATTRIBUTES);
	}

	@Override
	public String getURL() {
		return "http://docs.example/wiki/index.php?title=Complement_Graph&action=render";
	}

}
