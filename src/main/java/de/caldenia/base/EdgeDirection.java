package de.caldenia.base;

/**
 * This class is just a collection of constants for edge directions.
 */
public class EdgeDirection {

  /** Indicates that an edge is directed. */
  public static final boolean DIRECTED = true;
  /** Indicates that an edge is undirected. */
  public static final boolean UNDIRECTED = false;

}
