package de.caldenia.visualization.mapping;

/**
 * A visualization of a link attribute.
 */
public interface EdgeVisualization extends Visualization {
}
