// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.multistage;

/** Readable name of {@link al}, with setters. */
public interface NodeLayout extends al {
  void setLocation(double x, double y);

  void setSize(double width, double height);
}
