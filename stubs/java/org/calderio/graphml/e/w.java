// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.e;

/** GraphML output handler: writes a key's attributes and content, and per element a data element's attributes and content. */
public interface w {
  void printKeyAttributes(l context, B writer);

  void printKeyOutput(l context, B writer);

  void printDataAttributes(l context, B writer);

  void printDataOutput(l context, B writer);
}
