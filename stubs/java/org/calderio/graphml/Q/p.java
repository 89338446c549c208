// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.Q;

/** A group node realizer (open group or closed folder). */
public interface p {
  void setGroupClosed(boolean closed);

  boolean isGroupClosed();
}
