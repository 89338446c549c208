/*
 * Offers the node templates of the template manager as candidates and names each by its position
 * in that list.
 */
package de.caldenia.gui.tabs.option;

import de.caldenia.base.Mediator;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;
import de.caldenia.gui.tabs.option.xml.NodeTemplateDeSerializer;

import java.util.List;

/**
 * Maps attribute values to the node templates of the template manager.
 */
public class AttributeNodeTemplateControl extends AttributePropertyControl {

	public AttributeNodeTemplateControl(Mediator mediator) {
		this.mediator = mediator;
	}

	@Override
	protected List getPossibleValues() {
		// Read anew on each call, so templatesChanged sees templates added or removed since.
		return mediator.getTemplateManager().getAllNodeRealizers();
	}

	@Override
	protected String toText(Object property) {
		// Position counts from one: index 0 gives "template 1", and an object not in the list
		// gives "template 0".
		return "template " + (getPossibleValues().indexOf(property) + 1);
	}

	@Override
	protected CaldeniaOptionItemDeSerializer getPropertyDeSerializer() {
		return new NodeTemplateDeSerializer();
	}
}
