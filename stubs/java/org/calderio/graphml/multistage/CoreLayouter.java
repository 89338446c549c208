// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

/** Readable name of {@link ag}; its implementers work on LayoutGraph, which every Y is. */
public interface CoreLayouter extends ag {
  /** Data provider key: the original node (or its key) a node of a layout graph stands for. */
  Object ORIGINAL_NODE_KEY = "multistage.CoreLayouter.ORIGINAL_NODE_KEY";

  /** Data provider key: the node (id) a node of a layout graph stands for in the core layout. */
  Object CORE_KEY = "multistage.CoreLayouter.CORE_KEY";

  void doLayout(LayoutGraph graph);

  boolean canLayout(LayoutGraph graph);

  default void doLayout(Y graph) {
    doLayout((LayoutGraph) graph);
  }

  default boolean canLayout(Y graph) {
    return canLayout((LayoutGraph) graph);
  }

  /** The given layouter as a CoreLayouter (itself if it already is one). */
  static CoreLayouter of(final ag layouter) {
    if (layouter == null || layouter instanceof CoreLayouter) {
      return (CoreLayouter) layouter;
    }
    return new CoreLayouter() {
      public void doLayout(LayoutGraph graph) {
        layouter.doLayout((Y) graph);
      }

      public boolean canLayout(LayoutGraph graph) {
        return layouter.canLayout((Y) graph);
      }
    };
  }
}
