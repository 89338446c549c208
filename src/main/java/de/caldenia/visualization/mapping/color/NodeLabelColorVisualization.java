/*
 * Colours the text of node labels. The typed setColor looks up the realizer of the given object in
 * the network's Graph2D and sets its label text colour; the Object overload casts and forwards to
 * it. Maps are created and disposed through that same Graph2D's node-map calls.
 */
package de.caldenia.visualization.mapping.color;

import de.caldenia.visualization.mapping.NodeVisualization;

import java.awt.Color;

import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.b;
import org.calderio.graphml.h.q;

/**
 *         changes the color of the node labels
 */
public class NodeLabelColorVisualization extends ColorVisualization implements
		NodeVisualization {

	/**
	 * Set from the superclass's level once the super constructor has run; the one-argument
	 * constructor then overwrites it.
	 */
	private String level = super.getLevel();

	public NodeLabelColorVisualization() {
		super("Property.NodeLabelColor");
	}


	public NodeLabelColorVisualization(String level) {
		// The no-argument constructor runs first so the property name is set before the level is
		// replaced.
		this();
		this.level = level;
	}

	@Override
	public String getLevel() {
		return level;
	}

	protected void setColor(q node, Color targetColor) {
		network.getGraph2D().getRealizer(node).getLabel().setTextColor(targetColor);
	}

	@Override
	protected b createMap() {
		return network.getGraph2D().createNodeMap();
	}


	@Override
	protected void disposeMap(b map) {
		// The cast holds for maps returned by createMap.
		network.getGraph2D().disposeNodeMap(
				(A_2) map);
	}

	@Override
	public String getName() {
		return "Node Label Color";
	}

	@Override
	protected void setColor(Object o, Color targetColor) {
		setColor((q) o, targetColor);
	}
}
