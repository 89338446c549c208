// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.a;

/** Attribute factory of an attribute input handler: defines the attribute and sets values. */
public interface a {
  /** Sets the value of the attribute for the element of the context. */
  void createAttribute(org.calderio.graphml.b.b context, String name, String value);

  /** Defines the attribute (type: 1 int, 2 long, 3 float, 4 double, 5 string, 6 boolean; scope 1 node, 2 edge, 3 graph). */
  void defineAttribute(String name, int type, int scope);
}
