// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.P;

import java.awt.Color;

/** A node realizer with a fill colour (every node realizer is one). */
public interface aZ {
  void setFillColor(Color c);
}
