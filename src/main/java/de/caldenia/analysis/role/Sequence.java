/*
 * Keeps two ordered lists of SequenceIt items, one for in-items and one for out-items, and
 * compares two sequences item by item in list order.
 */
package de.caldenia.analysis.role;

import org.calderio.graphml.h.C;
import org.calderio.graphml.h.D;

class Sequence {

  /**
   * The inSequence and the outSequence each hold a list of SequenceIt items. A SequenceIt contains the index of
   * a block in the partition and the kind of the item (in or out).
   */

  public D inSequence;
  public D outSequence;

  public Sequence() {
    reset();
  }

  /**
   * The new lists are filled from cursors over the source lists, so later adds to either sequence
   * leave the other's lists unchanged.
   */
  public Sequence(Sequence s) {
    inSequence = new D(s.inSequence.cursor());
    outSequence = new D(s.outSequence.cursor());
  }

  public void addSequenceItem(Integer index, boolean inOut) {
    SequenceIt seqElem = new SequenceIt(index, inOut);
    if (inOut) {
      inSequence.add(seqElem);
    } else {
      outSequence.add(seqElem);
    }
  }

  /**
   * Sizes are checked first, so both cursors advance in step and the foreign cursor never runs
   * past its end. The same items in a different order make the sequences unequal.
   */
  public boolean equals(Sequence seq) {
    if ((seq.inSequence.size() != inSequence.size()) || (seq.outSequence.size() != outSequence.size())) {
      return false;
    } else {
      boolean ret = true;
      C own = inSequence.cursor();
      C foreign = seq.inSequence.cursor();
      while (own.ok()) {
        if (!((SequenceIt) own.current()).equals((SequenceIt) foreign.current())) {
          ret = false;
          break;
        }
        own.next();
        foreign.next();
      }
      if (ret) {
        own = outSequence.cursor();
        foreign = seq.outSequence.cursor();
        while (own.ok()) {
          if (!((SequenceIt) own.current()).equals((SequenceIt) foreign.current())) {
            return false;
          }
          own.next();
          foreign.next();
        }
      }
      return ret;
    }
  }

  public void reset() {
    inSequence = new D();
    outSequence = new D();
  }

  public int size() {
    return (outSequence.size() + inSequence.size());
  }

  public String toString() {
    return "Out = " + outSequence + "  -  In = " + inSequence;
  }
}
