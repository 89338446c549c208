package de.caldenia.base;

import org.calderio.graphml.h.d;

/**
 * Implement this interface is order to filter the edges displayed in views on a network. With an
 * <code>EdgeSelector</code> a <code>LayoutAlgorithm</code> or an Analyzer does not need to
 * traverse all edges of a <code>Graph</code> but only the selected ones.
 */
public interface EdgeSelector {

  /**
   * Clears all resources used to keep track of which edges are selected and which not.
   */
  public void dispose();

  /**
   * Determines whether or not an edge is selected.
   * 
   * @param edge the edge to be tested
   * @return <code>true</code> if the edge is selected, <code>false</code> otherwise
   */
  public boolean isSelected(d edge);
}
