// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.M;

/** Makes editors for option handlers. */
public class A_2 {
  public I createEditor(ae handler) {
    return new ae.Editor(handler);
  }
}
