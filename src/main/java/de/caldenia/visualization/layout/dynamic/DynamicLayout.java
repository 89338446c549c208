/*
 * Lays out a sequence of networks, one per time step, and writes the computed node centers back
 * into each network's Graph2D. When movement is allowed, every network is copied into one merge
 * graph. Each merge node stores its time step, and extra stability edges join nodes that share an
 * "id" label in consecutive steps; a stress-majorization layouter then places that graph.
 * Otherwise the networks go to DynamicAggregateStressLayout, or they collapse into a union graph
 * with one node per distinct label, so every network gets one shared position per label. nodeMap
 * is shared state: createMergeGraph or createUnionGraph must fill it before
 * transferFinalCoordinates reads it.
 */
package de.caldenia.visualization.layout.dynamic;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Network;
import de.caldenia.visualization.layout.Helper4Layouts;
import de.caldenia.visualization.layout.MDS;
import de.caldenia.visualization.layout.stressmajorization.DynamicAggregateStressLayout;
import de.caldenia.visualization.layout.stressmajorization.DynamicOfflineStressMajorizationLayouter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.calderio.graphml.M.ae;
import org.calderio.graphml.M.ah;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.e;
import org.calderio.graphml.h.q;
import org.calderio.graphml.h.x;
import org.calderio.graphml.multistage.B;
import org.calderio.graphml.multistage.Y;
import org.calderio.graphml.multistage.ag;
import org.calderio.graphml.multistage.h;
import org.calderio.graphml.p.f;
import org.calderio.graphml.u.d;
import org.calderio.graphml.u.k;

/**
 * Configure the instance with the setters, then call doLayout; the graph fields and maps are
 * replaced on each run, so they only reflect the latest call.
 */
public class DynamicLayout
{


	public DynamicLayout()
	{
	}

	
	/**
	 * The layout runs only while successful is true, and with interactive set the dialog decides
	 * that. Bends are removed from every network before any path is taken.
	 */
	public void doLayout()
	{
	
	  // Reset on each run so a non-interactive call is not blocked by an earlier cancelled dialog.
	  successful = true;	
		
		
		if(interactive)
			getOptions();

		if(successful)
		{
		  if(networkList != null)
		  for(Iterator it = networkList.iterator(); it.hasNext();)
		  {
			Network network = (Network)it.next();
			Helper4Layouts.removeBends(network.getGraph2D());
		  }
		  
		  
		  // With a networkList, the merge graph is built from it and the results are copied back.
		  // Without one, the graph given through setMergeGraph is laid out and nothing is
		  // transferred.
		  if(movementAllowed)
		  {
//			 create merge graph if not already done
			if(networkList != null)
			  createMergeGraph();
			  
			dynamicStressMajorizationLayout();
			
			if(networkList != null)
			  transferFinalCoordinates(mergeGraph);
		  }
		  else	if(selectedAlgorithm.equals(STRESS))
		   {
			 DynamicAggregateStressLayout layouter = new DynamicAggregateStressLayout();
			 layouter.setNetworkList(networkList);
			 layouter.setEdgeLength(edgeLength);
			
			 layouter.doLayout();
		   }
		   else
		   {			 
			 
			 // Every label gets one node here. A label present in three networks is placed once,
			 // and all three copies receive the same center.
			 createUnionGraph();
			 ag layouter = null;
			 
			 // create the chosen core layouter
			 if(selectedAlgorithm.equals(MDS))
			 {
			   layouter = new MDS();
			   ((MDS) layouter).setEdgeLength(edgeLength);
			 }	
			 else if(selectedAlgorithm.equals(ORGANIC))
			 {
			   layouter = new d();
			   ((d) layouter).c(edgeLength);
			 }
			 else if(selectedAlgorithm.equals(CIRCLE))
			   layouter = new f();
		
			 
			 // The core layouter runs on the union graph, not on the networks. MDS and the d
			 // layouter receive edgeLength first.
			 layouter.doLayout(unionGraph);

			 // remove node overlap
			 h removeOverlapLayouter = new h(new k(20.0));
			   removeOverlapLayouter.doLayout(unionGraph);
			   

			 // Each original node receives the center of the union node it was merged into.
			 transferFinalCoordinates(unionGraph);
		   }
		}
	}	
	
	
	
	/**
	 * The algorithm choice defaults to index 0 (STRESS) and the edge length to 200. Both are read
	 * back even when successful is false, but doLayout then skips all layout work.
	 */
	private void getOptions()
	{
		ae dlg = new ae("Dynamic Layout");

		String edgeString = "Edge Length";

		ah choOpt = dlg.a("Algorithm", algorithms, 0);

		dlg.a(edgeString, 200);


		successful = dlg.f();


		selectedAlgorithm = choOpt.a();

		edgeLength = dlg.c(edgeString);

    		

	}



	/**
	 * Splits the laid-out merge graph into one graph per time step and runs the same h(new
	 * k(20.0)) step used on the union graph on each slice separately. Each slice node's center is
	 * then copied back to its merge-graph node through getOriginalNode.
	 */
	private void removeNodeOverlaps()
    {
      SliceGraphCreator creator = new SliceGraphCreator();
      creator.setMergeGraph(mergeGraph);
      creator.run();
      
      for(Iterator it = creator.getSliceGraphs().iterator(); it.hasNext();)
      {
        Y graph = (Y) it.next();
        
         // remove node overlap
         h removeOverlapLayouter = new h(new k(20.0));
         removeOverlapLayouter.doLayout(graph);      
 
         for(q node : graph.getNodeArray())
         {
           q originalNode = creator.getOriginalNode(node);
           mergeGraph.setCenter(originalNode, graph.getCenter(node));
         }
      }
    }

  
  /**
   * Entry point for a caller that already owns a merge graph. Its Time and StabilityEdges maps are
   * registered under the same keys createMergeGraph uses, and SliceGraphCreator reads "Time" by
   * that name. No networks are involved, so no coordinates are transferred.
   */
  public void doLayout(MergeGraph mergeGraph2)
  {
    mergeGraph = mergeGraph2.getMergeGraph();
    
    mergeGraph.addDataProvider("Time", mergeGraph2.getNodeTime());
    mergeGraph.addDataProvider("StabilityEdges", mergeGraph2.getStabilityEdges());
    
     
    dynamicStressMajorizationLayout();
    
    // Must follow the stress layout, because the slices copy the merge graph's current centers.
    removeNodeOverlaps();
    
  }
  

	/**
	 * Builds one merge node per node of each network, in networkList order, and records its time
	 * step index in timeStepMap (0 for the first network, 1 for the next). Each network's own
	 * edges are copied between the matching merge nodes. Example: if one label appears in networks
	 * 0 and 1, the two merge nodes get Time 0 and 1 and are joined by an edge flagged true in
	 * stabilityEdges.
	 */
	private void createMergeGraph()
	{	  
	  mergeGraph = new B();
	  nodeMap = new HashMap();
	  
	  A_2 timeStepMap = mergeGraph.createNodeMap();
	  	 	  
	  org.calderio.graphml.h.h stabilityEdges = mergeGraph.createEdgeMap();
    
	  Network previousNetwork = null;
	  int timeStep = 0;
	  
// 	helper map - single label linked with one node in the new time step
    Map nodeLabelMap = new HashMap();
	  
	  for(Iterator it2 = networkList.iterator(); it2.hasNext(); )
	  {
		Network network = (Network)it2.next();
		AttributeInterface labelAttr = (AttributeInterface)network.getNodeAttributeManager().getAttribute("id");
		
//		create new nodes for the merged graph
		
		x nodes = network.getGraph2D().nodes();
		while (nodes.ok())
		{
		  q node = mergeGraph.createNode();
		  mergeGraph.setSize(node, network.getGraph2D().getSize(nodes.node()));
		  nodeMap.put(nodes.node(), node);
		  timeStepMap.setInt(node, timeStep);
  
		  nodes.next();
		}

//		create new edges for the merged graph

		e edges = network.getGraph2D().edges();
		while (edges.ok())
		{

		    q edge2n1 = (q) nodeMap.get(edges.edge().c());
		    q edge2n2 = (q) nodeMap.get(edges.edge().d());
			
			mergeGraph.createEdge(edge2n1, edge2n2);
			
		  edges.next();
		}
	
//	  	create new edges linking nodes with the same label	of two	consecutive time steps
		if(previousNetwork != null)
		{
		  nodes = network.getGraph2D().nodes();
		  while (nodes.ok())
		  {
			// Finds the previous network's node with the same label, and nodeMap turns that
			// original node into its merge node. A label that was absent from the previous step
			// gets no stability edge.
			q previosNode = (q)nodeLabelMap.get(labelAttr.getString(nodes.node(),""));
			
			if(previosNode != null)
			{
			  org.calderio.graphml.h.d e = mergeGraph.createEdge((q) nodeMap.get(previosNode), 
					  						(q) nodeMap.get(nodes.node()));			  
			  stabilityEdges.setBool(e, true);
			}
			nodes.next();		  
		  }
		}
		// Cleared so stability edges only join consecutive steps, never step t with step t-2.
		nodeLabelMap.clear();
		
//	    remember the nodes of this network for connection with the next time step
		nodes = network.getGraph2D().nodes();
		while (nodes.ok())
		{
		  
		  String id = labelAttr.getString(nodes.node(),"");
		  // If two nodes in one network share a label, the later one overwrites the earlier, so
		  // only the later one is linked to the next step.
		  nodeLabelMap.put(id, nodes.node());
		  nodes.next();
		}
		
		previousNetwork = network;
		timeStep++;
	  }
	  // The maps are registered under these names only after all time steps have been filled.
	  mergeGraph.addDataProvider("Time", timeStepMap);
	  mergeGraph.addDataProvider("StabilityEdges", stabilityEdges);
	}
	
	
	/**
	 * Needs nodeMap filled from the same networkList by createMergeGraph or createUnionGraph. The
	 * parameter selects which of those graphs supplies the centers.
	 */
	private void transferFinalCoordinates(Y mergeGraph2)
	{
	  for(Iterator it = networkList.iterator(); it.hasNext();)
	  {
		Network network = (Network)it.next();

		Helper4Layouts.removeBends(network.getGraph2D());
		
		x nodes = network.getGraph2D().nodes();
		while (nodes.ok())
		{
		  network.getGraph2D().setCenter(nodes.node(), 
			  mergeGraph2.getCenter((q) nodeMap.get(nodes.node())));
		  nodes.next();
		}
	  }
	}

	
	/**
	 * Wraps the stress majorizer, with stability 0.5, in h and runs it on whatever mergeGraph
	 * currently holds.
	 */
	private void dynamicStressMajorizationLayout()
	{
	 DynamicOfflineStressMajorizationLayouter subGraphlayouter = new DynamicOfflineStressMajorizationLayouter();
	  subGraphlayouter.setStability(stability);
	  
	  h layouter = new h(subGraphlayouter);
      layouter.doLayout(mergeGraph);
	}

	
	/**
	 * Merges nodes across all networks by label. The first node with a label creates the union
	 * node, later ones reuse it, and nodeListMap and edgeListMap collect every original node or
	 * edge mapped to each union element.
	 */
	private void createUnionGraph()
	{	  
	  unionGraph = new B();
	  nodeMap = new HashMap();
	  nodeListMap = new HashMap();
	  edgeMap = new HashMap();
	  edgeListMap = new HashMap();
	  Map nodeLabelMap = new HashMap();
	  
	  for(Iterator it2 = networkList.iterator(); it2.hasNext(); )
	  {
		Network network = (Network) it2.next();
		AttributeInterface labelAttr = (AttributeInterface)network.getNodeAttributeManager().getAttribute("id");
		x nodes = network.getGraph2D().nodes();
		
		while (nodes.ok())
		{
		  q node = nodes.node();

		  // Nodes whose getString yields the same string, including the default used for a missing
		  // value, collapse into one union node.
		  q newNode = (q) nodeLabelMap.get(labelAttr.getString(node,""));	
		  
//		  create new node in union graph
		  if(newNode == null)
		  {
			newNode = unionGraph.createNode();		
			nodeLabelMap.put(labelAttr.getString(node,""), newNode);
			nodeListMap.put(newNode, new ArrayList());		
			unionGraph.setSize(newNode, network.getGraph2D().getSize(node));
		  }
		  
		  nodeMap.put(node, newNode);
		  ((List)nodeListMap.get(newNode)).add(node);

//		  set the width and height of newNode to max width and height of nodes merged to newNodes
			double width = Math.max(unionGraph.getWidth(newNode), 
				network.getGraph2D().getWidth(node));
			double height = Math.max(unionGraph.getHeight(newNode), 
				network.getGraph2D().getHeight(node));				 		
			unionGraph.setSize(newNode, width, height);

		  nodes.next();
		}

		e edges = network.getGraph2D().edges();
		while (edges.ok())
		{
		  org.calderio.graphml.h.d originalEdge = edges.edge();
		    q edge2n1 = (q) nodeMap.get(originalEdge.c());
		    q edge2n2 = (q) nodeMap.get(originalEdge.d());
			
			// When c returns null, a new union edge with an empty list is created; otherwise the
			// original edge joins the list of the edge that c returned.
			org.calderio.graphml.h.d newEdge = edge2n1.c(edge2n2);
			if(newEdge == null)
			{
			  newEdge = unionGraph.createEdge(edge2n1, edge2n2);
			  edgeListMap.put(newEdge, new ArrayList());
			}
			
			edgeMap.put(originalEdge, newEdge);
			((List)edgeListMap.get(newEdge)).add(originalEdge);
			
		  edges.next();
		}
	  }
	}
	
	
	
  /**
   * Elements are cast to Network, and every network path reads this collection, so set it before a
   * non-interactive doLayout.
   */
  public void setNetworkList(Collection networkList2)
  {
    networkList = networkList2;
  }


  private Collection networkList = null;
  private Y mergeGraph = null;
  private boolean successful;
  
  /**
   * False by default, so doLayout takes the STRESS or union path unless setMovementAllowed(true)
   * is called.
   */
  private boolean movementAllowed = false;

  private Object selectedAlgorithm = STRESS;
    
  /**
   * True by default, so doLayout opens the option dialog unless setInteractive(false) is called.
   */
  private boolean interactive = true;

  /**
   * The extent to which the resulting layout should be stabilized according to
   * the previous layout.
   */
  private final double stability = 0.5;
  
  /**
   * Matches the dialog's preset of 200 and is passed to the aggregate, MDS and d layouters.
   */
  private int edgeLength = 200;

  private final boolean test = false;
  

  
  
  public static final String STRESS = "Stress Minimization";
  public static final String MDS = "Metric MDS";
  public static final String ORGANIC = "Force Directed";
  public static final String CIRCLE = "Single Circle";
  
  /**
   * The order defines the dialog's choice indices, and index 0, STRESS, is preselected.
   */
  private static String[] algorithms = { STRESS, MDS, ORGANIC, CIRCLE };

  
  
  private Y unionGraph;
  /**
   * Maps each network node to its merge or union node, depending on which graph was built last.
   */
  private Map nodeMap;
  private Map nodeListMap;
  private Map edgeMap;
  private Map edgeListMap;
  
  
  public void setMergeGraph(Y mergeGraph)
  {
    this.mergeGraph = mergeGraph;
  }
  
  public void setMovementAllowed(boolean movementAllowed)
  {
    this.movementAllowed = movementAllowed;
  }
  
  
  public void setAlgorithm(String algorithm)
  {
    selectedAlgorithm = algorithm;
  }
  
  public void setInteractive(boolean interactive)
  {
     this.interactive = interactive;
  }
}
