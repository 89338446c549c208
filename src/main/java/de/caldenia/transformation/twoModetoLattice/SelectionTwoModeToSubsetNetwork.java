package de.caldenia.transformation.twoModetoLattice;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.calderio.graphml.h.q;

/**
 * represents a {@link TwoModeToSubsetNetwork}, wich takes the selected
 * nodes as the Set of actors.
 */
public class SelectionTwoModeToSubsetNetwork extends TwoModeToSubsetNetwork {

  /**
   * Sets {@link TwoModeToSubsetNetwork#actorSide} to the set of selected
   * nodes and {@link TwoModeToSubsetNetwork#featureSide} to the set of
   * neighbors of the selected nodes.
   */
  @Override
  protected void SetLeftAndRight() {
    // Actors are the current selection; if nothing is selected, both sides stay empty.
    List selectedItems = network.getNodeAttributeManager().getSelectedItems();
    actorSide.addAll(selectedItems);
    featureSide.addAll(getAllNeighbors(actorSide));
  }

  /**
   * Returns a set consisting of those nodes who have an edge to one with node
   * of the parameter. pre: no node of the parameter is connected to another.
   */
  private Set getAllNeighbors(Set input) {
    // Union of getOppositeSet(v) over every input node; an empty input gives an empty set.
    HashSet result = new HashSet();
    for (q v : (Set<q>) input) {
      result.addAll(getOppositeSet(v));
    }
    return result;
  }


}
