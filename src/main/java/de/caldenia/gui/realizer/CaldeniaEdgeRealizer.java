package de.caldenia.gui.realizer;

/**
 * 
 * interface to identify caldenia edge realizers
 * 
 *
 */
public interface CaldeniaEdgeRealizer {

}
