package de.teltadex.algo.util.datastructures.parasitic;

import de.teltadex.algo.util.GYList;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns a list of {@link SlotObject}s and hands out slots to {@link SlotData} maps. Each map keeps
 * its values in one slot of every object ("parasitic" storage), so the values go away with the
 * objects.
 */
public abstract class SlotDisposer {

  /** the objects of this disposer, in the order they were added. */
  protected GYList objectList = new GYList();

  /** whether a slot number is taken by a live map. */
  private final List<Boolean> slotTaken = new ArrayList<Boolean>();

  /**
   * Drops all objects (with the values stored in them) and starts an empty list.
   */
  protected void newObjectList() {
    objectList = new GYList();
  }

  /**
   * @return the number of objects
   */
  public int objectCount() {
    return objectList.size();
  }

  void add(final SlotObject object) {
    objectList.addLast(object);
  }

  /**
   * Removes an object from this disposer.
   */
  protected void remove(final SlotObject object) {
    objectList.remove(object);
  }

  int allocateSlot() {
    int slot = slotTaken.indexOf(Boolean.FALSE);
    if (slot < 0) {
      slot = slotTaken.size();
      slotTaken.add(Boolean.TRUE);
    } else {
      slotTaken.set(slot, Boolean.TRUE);
    }
    return slot;
  }

  void releaseSlot(final int slot) {
    for (final Object o : objectList) {
      ((SlotObject) o).set(slot, null);
    }
    slotTaken.set(slot, Boolean.FALSE);
  }
}
