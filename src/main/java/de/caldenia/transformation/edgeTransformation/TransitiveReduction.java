package de.caldenia.transformation.edgeTransformation;

import de.caldenia.transformation.TransformationAlgorithm;
import de.caldenia.util.ScopedGraphHider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.planarity.C;
import org.calderio.graphml.planarity.j;
import org.calderio.graphml.planarity.k;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.h.y;

/**
 * Computes the transitive reduction of the network's graph. Strongly connected components
 * are temporarily replaced by single nodes before the reduction is applied.
 */
public class TransitiveReduction extends TransformationAlgorithm {

  @Override
  protected void doTransformation() {
    bt graph = network.getGraph2D();
    // In this case C.b is applied to the whole graph directly and no components are substituted.
    if (j.a(graph)) {
      C.b(graph);
      return;
    }
    
    y[] scc = k.f(graph);
    // sccidx maps every node to the index of its component in scc.
    A_2 sccidx = graph.createNodeMap();
    
    for (int i = 0; i < scc.length; ++i) {
      for (x c = scc[i].a(); c.ok(); c.next()) {
        sccidx.setInt(c.node(), i);
      }
    }
    
    // we need to remember which nodes and edges have been used as substitute for G'
    // to remove them later again. Additionally we need a map from the modified edges
    // to the edges in G' to do the actual swap in the end.
    Map /* <Edge (in G'), Edge (in modified G) > */ interEdges = new HashMap();
    Map /* <y, Node (in modified G)> */ interNodes = new HashMap();
    
    // gh is closed before the finally block runs, so the temporary hiding has ended when the
    // original edges are removed.
    try (ScopedGraphHider gh = new ScopedGraphHider(graph)) {
      /* Some edges in the original graph G had their target and source node merged in G'. 
       * We hide these edges, else they are used for the creation of interEdges, which 
       * would be added to the original graph.*/
      for (e ec = graph.edges(); ec.ok(); ec.next()) {
        d edge = ec.edge();
        if (sccidx.getInt(edge.c()) == sccidx.getInt(edge.d()))
          gh.hide(edge);
      }
      
      /* create a new node for each strongly connected component and later iterate
       * over all edges of the modified graph and add the edge into the map interEdges,
       * this relation will be then used to change the edges into the edges of G' */
      for (y component : scc) {
        interNodes.put(component, graph.createNode());
      }
      
      // Taken after hiding the edges inside a component, so only edges between different
      // components get a substitute. Each original edge gets its own substitute, even when edges
      // are parallel.
      for (d edge : graph.getEdgeArray()) {
        d intermediate =  
            graph.createEdge((q) interNodes.get(scc[sccidx.getInt(edge.c())]), (q) interNodes.get(scc[sccidx.getInt(edge.d())]));
        interEdges.put(edge, intermediate);
      }
      
      // the new node of each strongly connected component represents it, so all nodes
      // contained in the component are temporarily hidden.
      for (y component : scc) {
        for (x c = component.a(); c.ok(); c.next())
          gh.hide(c.node());
      }
      
      C.b(graph);
    }
    
    finally {
      
      // remove the original edges whose substitute edges were removed by the reduction
      for (Iterator iter = interEdges.entrySet().iterator(); iter.hasNext();) {
        Map.Entry entry = (Entry) iter.next();
        
        if (!graph.contains((d) entry.getValue())) {
          graph.removeEdge((d) entry.getKey());
        }
      }
      
      // Substitute nodes are removed in every case, including when the reduction throws.
      for (Iterator iter = interNodes.entrySet().iterator(); iter.hasNext();) {
        Map.Entry entry = (Entry) iter.next();
        
        graph.removeNode((q) entry.getValue());
      }
      graph.disposeNodeMap(sccidx);
    }
    
  }
}
