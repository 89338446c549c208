package de.caldenia.transformation.spine;

/**
 * An edge of a {@link DirAcyGraph}, numbered 0..m-1.
 */
public class GraphEdge {

  private final int index;
  final int source;
  final int target;

  GraphEdge(int index, int source, int target) {
    this.index = index;
    this.source = source;
    this.target = target;
  }

  public int index() {
    return index;
  }

  /** the other end of the edge than v. */
  public int opposite(int v) {
    return v == source ? target : source;
  }
}
