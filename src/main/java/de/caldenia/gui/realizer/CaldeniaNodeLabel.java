package de.caldenia.gui.realizer;

import org.calderio.graphml.view.NodeLabel;

/**
 * Used as default label in caldenia.
 */
public class CaldeniaNodeLabel extends NodeLabel {

    /**
     * Instantiates a new caldenia node label.
     */
    public CaldeniaNodeLabel() {
        super();
    }

    /**
     * Instantiates a new caldenia node label.
     * 
     * @param text
     *            the text
     */
    public CaldeniaNodeLabel(String text) {
        super(text);
    }

    /**
     * Instantiates a new caldenia node label.
     * 
     * @param text
     *            the text
     * @param alignment
     *            the alignment
     */
    public CaldeniaNodeLabel(String text, byte alignment) {
        super(text, alignment);
    }

    
    @Override
    public CaldeniaNodeLabel clone() {
        // Built through the constructor and adoptValues, so the copy keeps the CaldeniaNodeLabel
        // type.
        CaldeniaNodeLabel l = new CaldeniaNodeLabel();
        l.adoptValues(this);
        return l;
    }
}
