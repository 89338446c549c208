package de.caldenia.gui.realizer;

/**
 * The optional interface should be implemented by visones node realizers.
 */
public interface CaldeniaNodeRealizer {

}
