// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.layering;

/** Whether the layer compaction runs; begin and end bracket each compaction. */
public class CompactionState {
  public boolean isEnabled() {
    return true;
  }

  public void begin() {
  }

  public void end() {
  }
}
