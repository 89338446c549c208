// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.h;

/** A graph listener. */
public interface o {
  void onGraphEvent(l event);
}
