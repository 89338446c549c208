/*
 * Presents two edge cursors as one: onFirst picks the cursor that ok, current and the moves go to,
 * and flips when the first runs past its end going forward or the second runs past its start going
 * back.
 */
package de.caldenia.util;

import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;

/**
 * An edge cursor that runs over the edges of the first cursor and then over those of the second.
 */
public class MultiEdgeCursor implements e {

  private final e first;
  private final e second;
  private boolean onFirst;

  public MultiEdgeCursor(e first, e second) {
    this.first = first;
    this.second = second;
    toFirst();
  }

  private e active() {
    return onFirst ? first : second;
  }

  public boolean ok() {
    return active().ok();
  }

  public void next() {
    active().next();
    // Leaving the end of the first cursor rewinds the second so the walk goes on at its first
    // edge; an empty second cursor then leaves ok false.
    if (onFirst && !first.ok()) {
      onFirst = false;
      second.toFirst();
    }
  }

  public void prev() {
    active().prev();
    if (!onFirst && !second.ok()) {
      onFirst = true;
      first.toLast();
    }
  }

  public void toFirst() {
    first.toFirst();
    // An empty first cursor is skipped at once, so current starts on the second cursor's first
    // edge.
    onFirst = first.ok();
    if (!onFirst) {
      second.toFirst();
    }
  }

  public void toLast() {
    second.toLast();
    onFirst = !second.ok();
    if (onFirst) {
      first.toLast();
    }
  }

  public Object current() {
    return active().current();
  }

  public int size() {
    return first.size() + second.size();
  }

  public d edge() {
    return (d) current();
  }

  public void cyclicNext() {
    if (size() == 0) {
      return;
    }
    next();
    // After the last edge of the second cursor next leaves ok false, and toFirst wraps round; the
    // size check keeps an empty cursor from moving at all.
    if (!ok()) {
      toFirst();
    }
  }

  public void cyclicPrev() {
    if (size() == 0) {
      return;
    }
    prev();
    if (!ok()) {
      toLast();
    }
  }
}
