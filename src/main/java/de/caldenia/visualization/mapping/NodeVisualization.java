package de.caldenia.visualization.mapping;

/**
 * A visualization of a node attribute.
 */
public interface NodeVisualization extends Visualization {
}
