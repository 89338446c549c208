// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.handlers;

/** Serializer of image node realizers (element ImageNode; the image itself is not stored). */
public class ImageRealizer extends AbstractHandler {
  public String getName() {
    return "ImageNode";
  }

  public String getNamespaceURI() {
    return Y_NS;
  }

  public Class getRealizerClass() {
    return org.calderio.graphml.P.cX.class;
  }

  @Override
  public org.calderio.graphml.view.NodeRealizer createRealizerInstance(org.w3c.dom.Node n,
      org.calderio.graphml.input.ParseContext context) {
    return new org.calderio.graphml.P.cX(null);
  }
}
