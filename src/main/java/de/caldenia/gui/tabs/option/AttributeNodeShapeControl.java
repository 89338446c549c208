/*
 * Offers the list from NodeShapes as candidates for attribute values and names each by its shape
 * type.
 */
package de.caldenia.gui.tabs.option;

import de.caldenia.base.Mediator;
import de.caldenia.gui.tabs.option.xml.CaldeniaOptionItemDeSerializer;
import de.caldenia.gui.tabs.option.xml.NodeShapeDeSerializer;
import de.caldenia.visualization.mapping.shape.NodeShapes;

import java.util.List;

import org.calderio.graphml.P.fS;

/**
 * Maps attribute values to node shapes.
 */
public class AttributeNodeShapeControl extends AttributePropertyControl {

	/**
	 * Taken once when the control is built, so later calls return the same list.
	 */
	private final List shapes = NodeShapes.getNodeShapeList();

	public AttributeNodeShapeControl(Mediator mediator) {
		this.mediator = mediator;
	}

	@Override
	protected List getPossibleValues() {
		return shapes;
	}

	@Override
	protected String toText(Object property) {
		// The text is looked up in NodeShapes.ByteToString by the shape type of the property.
		return NodeShapes.ByteToString.get(((fS) property).getShapeType());
	}

	@Override
	protected CaldeniaOptionItemDeSerializer getPropertyDeSerializer() {
		return new NodeShapeDeSerializer();
	}
}
