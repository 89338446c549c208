// Stand-in for the outside set-visualization library (bubble sets), written from this project's calls.
package de.caldenia.external.setvis.bubbleset;

/**
 * The bubble-set outline; the project only passes it to a shape generator, which here turns a
 * given outline into a smooth shape.
 */
public class BubbleSet {
}
