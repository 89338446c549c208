package de.caldenia.analysis.connectedness;

/**
 * The weak components of a network: two nodes are in the same component if a path joins them
 * when link directions are ignored. These are the connected components of the underlying
 * undirected network, numbered as {@link ConnectedComponents} numbers them.
 */
public class WeaklyConnectedComponents extends ConnectedComponents {
}
