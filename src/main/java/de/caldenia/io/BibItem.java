/*
 * Holds one parsed BibTeX entry as a field-to-value map plus an author list; setAuthor splits on "
 * and " and appends.
 */
package de.caldenia.io;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

public class BibItem extends HashMap {

  private final LinkedList author = new LinkedList();

  public LinkedList getAuthor() {
    return author;
  }

  public void setAuthor(String auti) {
    author.addAll(Arrays.asList(auti.split(" and ")));
  }
}
