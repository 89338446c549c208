/*
 * Sorts attribute names so that AttributeManager.NAME_ATTRIBUTE ("id") comes before every other
 * name, and the rest follow String.compareTo. For example, b, id, a sorts to id, a, b.
 */
package de.caldenia.attributes;

import java.util.Comparator;

public class AttributeNameComparator implements Comparator {

  public int compare(String nameOne, String nameTwo) {
    boolean nameOneIsID = nameOne.equals(AttributeManager.NAME_ATTRIBUTE);
    boolean nameTwoIsID = nameTwo.equals(AttributeManager.NAME_ATTRIBUTE);
    if (nameOneIsID && nameTwoIsID) {
      return 0;
    } else if (nameOneIsID) {
      return -1;
    } else if (nameTwoIsID) {
      return 1;
    } else {
      return nameOne.compareTo(nameTwo);
    }
  }

  public int compare(Object o1, Object o2) {
    // Accepts raw Objects and casts them to String, so a name of any other type throws
    // ClassCastException.
    return compare((String)o1, (String)o2);
  }

}
