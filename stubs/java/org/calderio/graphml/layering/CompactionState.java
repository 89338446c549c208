// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.layering;

/** Whether the layer compaction runs; begin and end bracket each compaction. */
public class CompactionState {
  private boolean enabled = true;
  private int running;

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void begin() {
    running++;
  }

  public void end() {
    running--;
  }
}
