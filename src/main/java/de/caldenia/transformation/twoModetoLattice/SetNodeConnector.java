package de.caldenia.transformation.twoModetoLattice;

import de.caldenia.base.Network;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.calderio.graphml.h.q;

/**
 * Helper Class, Saves the created for the intersection of given sets. if a new
 * intersection set is tried to be appended to the graph, these sets are checked
 */
public class SetNodeConnector {
  /**
   * Returns the stored node if this family of sets was seen before; otherwise it computes the
   * intersection and creates or reuses a node keyed by that result.
   */
  public q createIntersectionNode(Set sets, Network n) {
    q result = getRepresentingNodeOfIntersection(sets);
    if (result != null) {
      return result;
    }
    return setResultOfIntersection(sets, intersection(sets), n);
  }

  /**
   * returs an intersection without saving it
   */
  public Set intersection(Set sets) {
    // For more than two sets, one is taken out of the argument, the stored intersection of the
    // rest is looked up, and the set is put back, so the argument changes while this runs.
    // Precondition: the rest must already have been stored by createIntersectionNode.
    Set result = null;
    if (sets.size() <= 2) {
      return simpleIntersection(sets);
    }
    // reuses the stored intersection of the remaining sets
    Iterator it = sets.iterator();
    Set last = (Set) it.next();
    it.remove();
    Set t = getIntersectionFromOldSet(sets);
    result = new HashSet<Object>();
    result.addAll(t);
    result.retainAll(last);
    sets.add(last);
    return result;
  }

  public void clear() {
    reprNodes.clear();
    resultIntersection.clear();
  }

  public String toString() {
    return "newNodes is now " + reprNodes + "\nresultIntersection is now " + resultIntersection;
  }

  /**
   * @param set a set of sets
   * @return a node representing the intersection of set. If none has been
   *         added, null is returned
   */
  public q getRepresentingNodeOfIntersection(Set set) {
    // Two lookups, family to stored intersection and intersection to node; the result is null if
    // either one is missing.
    return getRepresentingNode(getIntersectionFromOldSet(set));
  }

  /**
   * @param set a set of sets
   * @return the intersection of the set. If none has been added, null is
   *         returned
   */
  public Set getIntersectionFromOldSet(Set set) {
    return (Set) resultIntersection.get(set);
  }

  public HashMap getRepresentingNodes() {
    return reprNodes;
  }

  /**
   * Both maps are keyed by Sets, so lookups go by set equality; a key set changed after insertion
   * is no longer found.
   */
  private final HashMap reprNodes = new HashMap<>();
  private final HashMap resultIntersection = new HashMap<>();

  /**
   * Creates a node in the graph corresponding to the set if a node has already
   * been created corrsponding to this set, no new node is created.
   */
  private q createNodeCorrespondingToSet(Set s, Network n) {
    q result = getRepresentingNode(s);
    if (result == null) {
      result = n.getGraph2D().createNode();
      reprNodes.put(s, result);
    }
    return result;
  }

  /**
   * Creates a node in the graph corresponding to the connector, for each value
   * of the parameter. If the element is already realized in the graph, no new
   * node is appended.
   * 
   * This method is not used.
   */
  @Deprecated
  private void createNodeCorrespondingToSets(Set sets, Network n) {
    for (Set e : (Set<Set>) sets) {
      createNodeCorrespondingToSet(e, n);
    }
  }

  /**
   * This method creates a node that represents the set, an saves the mapping
   */
  private q setResultOfIntersection(Set sets, Set set, Network n) {
    // The node is keyed by the result set, so different families with equal intersections share
    // one node.
    q result = createNodeCorrespondingToSet(set, n);
    resultIntersection.put(sets, set);
    return result;
  }

  /**
   * @return a node representing a set, or null
   */
  private q getRepresentingNode(Set s) {
    return (q) reprNodes.get(s);
  }

  /**
   * Implements a trivial intersection
   */
  private Set simpleIntersection(Set sets) {
    Set result = null;
    Set current;
    for (Object o : sets) {
      current = (Set) o;
      if (result != null) {
        result.retainAll(current);
      } else {
        // Copies the first set so the inputs are never narrowed by retainAll.
        result = new HashSet<Object>();
        result.addAll(current);
      }
    }
    // With no sets at all, the result is an empty set rather than null.
    if (result == null) {
      result = new HashSet<Object>();
    }
    return result;
  }


}
