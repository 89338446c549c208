package de.caldenia.gui.realizer;

import org.calderio.graphml.P.aA;

/**
 * 
 * class to represent a label for an edge
 *
 */
public class CaldeniaEdgeLabel extends aA {
	
	/**
	 * instantiates a new CaldeniaEdgeLabel
	 */
	public CaldeniaEdgeLabel() {
		super();
	}
	/**
	 * instantiates a new CaldeniaEdgeLabel with the given text
	 */
	public CaldeniaEdgeLabel(String text) {
		super(text);
	}
	/**
	 * instantiates a new CaldeniaEdgeLabel with the given text and given byte
	 */
	public CaldeniaEdgeLabel(String text, byte type) {
		super(text, type);
	}
	
	/**
	 * creates a clone of this CaldeniaEdgeLabel
	 */
	@Override
	public CaldeniaEdgeLabel clone() {
		// Copies through adoptValues into a fresh instance instead of super.clone(), so the result
		// is always exactly a CaldeniaEdgeLabel.
		CaldeniaEdgeLabel nel = new CaldeniaEdgeLabel();
		nel.adoptValues(this);
		return nel;
	}
}
