// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.U;

import java.util.ArrayList;
import java.util.List;

import org.calderio.graphml.handlers.AbstractEdgeHandler;
import org.calderio.graphml.handlers.AbstractHandler;
import org.calderio.graphml.handlers.GenericGroupNodeRealizerSerializer;
import org.calderio.graphml.handlers.I;
import org.calderio.graphml.handlers.SimpleEdgeHandler;

/**
 * The realizer serializers of a GraphML handler. Writing picks the serializer of the realizer's class (else of its
 * nearest registered superclass); reading picks the one whose element name and namespace match.
 */
public class RealizerSerializerManager {
  final List<AbstractHandler> nodeSerializers = new ArrayList<>();
  final List<AbstractEdgeHandler> edgeSerializers = new ArrayList<>();

  RealizerSerializerManager() {
    a(new I());
    a(new GenericGroupNodeRealizerSerializer());
    a(new SimpleEdgeHandler("PolyLineEdge", org.calderio.graphml.P.aB.class));
    a(new SimpleEdgeHandler("PolyLineEdge", org.calderio.graphml.P.fw.class));
    a(new SimpleEdgeHandler("ArcEdge", org.calderio.graphml.P.g.class));
    a(new SimpleEdgeHandler("BezierEdge", org.calderio.graphml.P.B.class));
    a(new SimpleEdgeHandler("SplineEdge", org.calderio.graphml.P.gi.class));
    a(new SimpleEdgeHandler("QuadCurveEdge", org.calderio.graphml.view.QuadCurveEdgeRealizer.class));
  }

  /** Registers a node realizer serializer (later ones win). */
  public void a(AbstractHandler s) {
    nodeSerializers.add(0, s);
  }

  /** Registers an edge realizer serializer (later ones win). */
  public void a(AbstractEdgeHandler s) {
    edgeSerializers.add(0, s);
  }

  AbstractHandler forNode(Object realizer) {
    return (AbstractHandler) best(nodeSerializers, realizer);
  }

  AbstractEdgeHandler forEdge(Object realizer) {
    return (AbstractEdgeHandler) best(edgeSerializers, realizer);
  }

  private static Object best(List<?> list, Object realizer) {
    Object best = null;
    Class bestClass = null;
    for (Object s : list) {
      Class c = s instanceof AbstractHandler ? ((AbstractHandler) s).getRealizerClass()
          : ((AbstractEdgeHandler) s).getRealizerClass();
      if (c != null && c.isInstance(realizer) && (bestClass == null || bestClass.isAssignableFrom(c) && bestClass != c)) {
        best = s;
        bestClass = c;
      }
    }
    return best;
  }
}
