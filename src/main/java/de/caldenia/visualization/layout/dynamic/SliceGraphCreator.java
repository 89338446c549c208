/*
 * Splits a merge graph into one new graph per distinct Time value, copying each node's size and
 * center, and keeps a two-way node map between merge and slice nodes. Call setMergeGraph before
 * run, and run before the getters; the merge graph needs a "Time" data provider.
 */
package de.caldenia.visualization.layout.dynamic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.calderio.graphml.h.c;
import org.calderio.graphml.h.d;
import org.calderio.graphml.h.q;
import org.calderio.graphml.multistage.B;
import org.calderio.graphml.multistage.Y;

public class SliceGraphCreator
{
  public SliceGraphCreator ()
  {
	  
  }
  
  public void run()
  {
//	create the graphs from slices of the merge graph
	Map tupleLabelMap = new HashMap();
	c timeList  = mergeGraph.getDataProvider("Time");
	
	for(q node : mergeGraph.getNodeArray())
	{
	  // Slices are keyed by the int Time value, and the first node with a new value creates its
	  // graph.
	  Y graph = (Y) tupleLabelMap.get((int) timeList.getInt(node));
	  if(graph == null)
	  {
		graph = new B();
		tupleLabelMap.put((int) timeList.getInt(node), graph);
		graphList.add(graph);
	  }
	  q newNode = graph.createNode();
	  // One map holds both directions because merge and slice nodes are distinct objects, so
	  // getOriginalNode and getSliceNode do the same lookup.
	  nodeMap.put(node, newNode);
	  nodeMap.put(newNode, node);
	  graph.setSize(newNode, mergeGraph.getSize(node));
	  graph.setCenter(newNode, mergeGraph.getCenter(node));	 
	}
	  
//	create graph edges
	for(d edge: mergeGraph.getEdgeArray())
	{
	  q node1 = (q) nodeMap.get(edge.c());
	  q node2 = (q) nodeMap.get(edge.d());
	  
	  // An edge is recreated only when both copies give the same e() result, and then it is
	  // created through that object's createEdge.
	  if(node1.e() == node2.e())
		node1.e().createEdge(node1, node2);
	}
	
//    sort graphList based on their time stamp
	Collections.sort(graphList, new Comparator<Y>()
				{
				        public int compare(Y o1, Y o2) 
				        {
				        	return Double.compare(timeList.getInt(nodeMap.get(o1.firstNode())),
				        						  timeList.getInt(nodeMap.get(o2.firstNode())));
				        	
				        }
				});	  
  }
  
  public void setMergeGraph(Y mergeGraph2)
  {
    mergeGraph = mergeGraph2;
  }
  
  
  public List getSliceGraphs()
  {
    return graphList;
  }  
  
  public q getOriginalNode(q node2)
  {
    return (q) nodeMap.get(node2);
  }
  
  public q getSliceNode(q node)
  {
    return (q) nodeMap.get(node);
  }
  private Y mergeGraph = null;
 
  private List graphList = new ArrayList();
  
  Map nodeMap = new HashMap();
}
