/*
 * Edge version of the merge panel: it supplies a merge table for edge attributes and adds a
 * dropdown of merge methods. setParameters sets that method before the shared merge settings.
 */
package de.caldenia.transformation.gui.tab;

import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.transformation.MergeTableOptionItem;
import de.caldenia.transformation.edgeTransformation.EdgeMerge;

public class EdgeMergeCard extends AbstractMergeCard {

	private DropdownOptionItem method;
	private final EdgeMerge.MergeMethod[] methods;

	public EdgeMergeCard(String name, Mediator mediator, EdgeMerge algo) {
		super(name, mediator, algo);
		// The six merge methods are read from the algorithm instance and appear in the dropdown in
		// this order.
		methods = new EdgeMerge.MergeMethod[] { algo.ALL, algo.UNDIRECTED, algo.SAME_DIRECTION, algo.OPPOSITE_DIRECTION, algo.SAME_CONFIRMATION, algo.OPPOSITE_CONFIRMATION };
	}

	@Override
	protected MergeTableOptionItem createTable() {
		return new MergeTableOptionItem(AttributeScope.EDGE);
	}

	@Override
	protected void fillSpecificOptions() {
		method = new DropdownOptionItem(methods);
		addOptionItem(method, "merge");
	}

	@Override
	protected void setParameters(Network network) {
		((EdgeMerge) algo).setMethod((EdgeMerge.MergeMethod) method.getValue());
		// The method is set first, then the superclass passes the shared merge settings.
		super.setParameters(network);
	}

}
