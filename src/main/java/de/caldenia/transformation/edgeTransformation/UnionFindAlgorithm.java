package de.caldenia.transformation.edgeTransformation;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * The Union-Find Algorithm with union by rank and path compression.
 *
 */
public class UnionFindAlgorithm {

  /**
   * Every element maps to its parent, and a root maps to itself.
   */
  private final Map parentMap;
  private final Map rankMap;

  /**
   * Initialize with the set to be partitioned.
   * @param set the set to be partitioned
   */
  public UnionFindAlgorithm(Object[] set) {
    parentMap = new HashMap();
    rankMap = new HashMap();
    for (int i = 0; i < set.length; i++) {
      parentMap.put(set[i], set[i]);
      rankMap.put(set[i], 0);
    }
  }

  /**
   * Copy constructor
   */
  public UnionFindAlgorithm(UnionFindAlgorithm that) {
    parentMap = new HashMap();
    rankMap = new HashMap();
    // Only the maps are copied, so later unions on one instance do not affect the other, while the
    // elements themselves are shared.
    parentMap.putAll(that.parentMap);
    rankMap.putAll(that.rankMap);
  }

  /**
   * Adds a new subset with a single element.
   */
  public void addElement(Object element) {
    parentMap.put(element, element);
    rankMap.put(element, 0);
  }

  /**
   * @return the parent map
   */
  protected Map getParentMap() {
    return parentMap;
  }

  /**
   * @return the rank map
   */
  protected Map getRankMap() {
    return rankMap;
  }

  /**
   * Determines the root of the subtree that the given key is in.
   * <br><br>
   * The {@code find} method uses path compression to flatten out the tree:
   * every key on the path from the given key to the root is afterwards
   * mapped directly to the root.
   * 
   * @param key the element for which the root should be determined
   * @return the root of the subtree
   */
  public Object find(Object key) {
    Object parent = parentMap.get(key);
    // key must have been added first, because an unknown key has no parent and the equals call
    // fails.
    if (parent.equals(key)) {
      return key;
    } else {
      Object newKey = find(parent);
      parentMap.put(key, newKey); // path compression
      return newKey;
    }
  }

  /**
   * Joins two subsets so that they are in one subtree after union is finished.
   * @param keyA
   * @param keyB
   */
  public void union(Object keyA, Object keyB) {
    Object s2 = find(keyA);
    Object s1 = find(keyB);
    if (s2.equals(s1)) {
      return;
    }
    int rootA = ((Integer)rankMap.get(s2)).intValue();
    int rootB = ((Integer)rankMap.get(s1)).intValue();
    // The lower-rank root goes under the higher one, and only a tie raises a rank. Example: ranks
    // 1 and 1 give s2 rank 2, while ranks 2 and 1 leave the rank at 2.
    if (rootA > rootB)
      parentMap.put(s1, s2); // s2 is now the root of both
    else if (rootA < rootB) 
      parentMap.put(s2, s1);
    else {
      parentMap.put(s1, s2); //s2 is now the root of both if equal
      rankMap.put(s2, ++rootA);
    }
  }
}
