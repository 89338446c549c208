// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.view;

/** A label: text placed near a graph element. */
public interface Label {
  String getText();
}
