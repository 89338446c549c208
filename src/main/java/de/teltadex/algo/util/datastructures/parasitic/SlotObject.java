package de.teltadex.algo.util.datastructures.parasitic;

import java.util.Arrays;

/**
 * An object owned by a {@link SlotDisposer}; it carries one slot per {@link SlotData} map of its
 * disposer.
 */
public abstract class SlotObject {

  /** the owner. */
  protected final SlotDisposer parent;

  private Object[] slots = new Object[0];

  /**
   * Creates the object and adds it to the owner's list.
   */
  protected SlotObject(final SlotDisposer parent) {
    this.parent = parent;
    parent.add(this);
  }

  Object get(final int slot) {
    return slot < slots.length ? slots[slot] : null;
  }

  void set(final int slot, final Object value) {
    if (slot >= slots.length) {
      if (value == null) {
        return;
      }
      slots = Arrays.copyOf(slots, slot + 1);
    }
    slots[slot] = value;
  }
}
