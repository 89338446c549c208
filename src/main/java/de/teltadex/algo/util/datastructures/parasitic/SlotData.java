package de.teltadex.algo.util.datastructures.parasitic;

/**
 * A map from the objects of one {@link SlotDisposer} to values, stored in a slot of each object.
 */
public class SlotData {

  private final SlotDisposer disposer;

  private int slot;

  public SlotData(final SlotDisposer disposer) {
    this.disposer = disposer;
    this.slot = disposer.allocateSlot();
  }

  /**
   * @return the value of the object, null if none was set
   */
  public Object get(final SlotObject object) {
    check(object);
    return object.get(slot);
  }

  public void set(final SlotObject object, final Object value) {
    check(object);
    object.set(slot, value);
  }

  /**
   * Forgets all values and frees the slot; the map cannot be used afterwards.
   */
  public void dispose() {
    if (slot >= 0) {
      disposer.releaseSlot(slot);
      slot = -1;
    }
  }

  private void check(final SlotObject object) {
    if (slot < 0 || object.parent != disposer) {
      throw new IllegalArgumentException(slot < 0 ? "map is disposed" : "object of another owner");
    }
  }
}
