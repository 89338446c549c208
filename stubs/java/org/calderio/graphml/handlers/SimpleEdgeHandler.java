// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.handlers;

/** Serializer of a library edge realizer class under a fixed element name. */
public class SimpleEdgeHandler extends AbstractEdgeHandler {
  private final String name;
  private final Class realizerClass;

  public SimpleEdgeHandler(String name, Class realizerClass) {
    this.name = name;
    this.realizerClass = realizerClass;
  }

  public String getName() {
    return name;
  }

  public String getNamespaceURI() {
    return AbstractHandler.Y_NS;
  }

  public Class getRealizerClass() {
    return realizerClass;
  }
}
