package org.calderio.graphml.planarity;

import org.calderio.graphml.base.Edge;
import org.calderio.graphml.base.EdgeCursor;
import org.calderio.graphml.base.EdgeList;
import org.calderio.graphml.base.EdgeMap;
import org.calderio.graphml.base.Graph;
import org.calderio.graphml.base.ListCell;
import org.calderio.graphml.base.Node2;
import org.calderio.graphml.base.NodeCursor;
import org.calderio.graphml.base.NodeMap;
import org.calderio.graphml.base.NodeQueue;
import org.calderio.graphml.base.SegmentCursor;
import org.calderio.graphml.base.SegmentList;
import org.calderio.graphml.util.SubgraphHider;

/**
 * Planarity test for graphs.
 */
class PlanarityTester
{
  /** The graph to be planarity tested. */
  Graph graph;

  /**
   * Creates a new tester.
   */
  PlanarityTester()
  { /* empty */ }

  /**
   * Establishes the planarity test.
   *
   * @param g The graph we check out.
   * @return true if G is planar. false otherwise.
   */
  public boolean isPlanar(Graph g)
  {
    // The flag is copied once at entry, so every abort check in this call sees only the value it
    // had then; setting it later does not stop this test.
    int abortFlag = GraphUtils.abortFlag;
    boolean planar;

    graph = g;

    // simplify the graph for the test; this is undone at the end
    SubgraphHider simplifyHider = new SubgraphHider(graph);
    simplifyHider.simplifyGraph();

    // we have to remember the orientation of all edges to restore it
    // in the end ...
    EdgeMap orientation = graph.createEdgeMap();
    {
      EdgeCursor ec = graph.edges();
      while (ec.ok()) {
        orientation.set(ec.edge(), ec.edge().source());
        ec.next();

	if (abortFlag != 0) {
	    break;
	}
      }
    }

    EdgeList cycles[] = GraphUtils.findCycles(graph);
    planar = true;

    // hide the whole graph and unhide one edge list at a time
    SubgraphHider h = new SubgraphHider(graph);
    h.hideAll();
    {
      int cn = 0;
      // Testing stops at the first edge list found non-planar.
      while ((cn < cycles.length) && planar == true) {
        EdgeList eds = cycles[cn];
        // lists with fewer than 9 edges are not tested
        if (eds.size() >= 9) {
          SubgraphHider.unhideSubgraph(graph, eds.cursor());
          int n = graph.nodeCount();
          int e = graph.edgeCount();
          // A simple planar graph with n >= 3 nodes has at most 3n - 6 edges. For example, with n
          // = 5 the bound is 9, so K5 with its 10 edges fails here. The simplification above is
          // what makes the bound apply.
          if (e <= (3 * n - 6)) {
            planar = checkBlocks();

	    if (abortFlag != 0) {
	        planar = false;
	    }
	  }
	  else {
            // more than 3n - 6 edges -> not planar
            planar = false;
          }
          // Hiding the list again means each list is tested on its own, not together with earlier
          // ones.
          SubgraphHider.hideSubgraph(graph, eds.cursor());
        }
        cn++;

        if (abortFlag != 0) {
            break;
        }
      }
    }
    h.unhideAll();

    // restore the orientation of the edges
    EdgeCursor ec = graph.edges();
    while (ec.ok()) {
      Edge e = ec.edge();

      if (abortFlag != 0) {
        return planar;
      }

      // The edge orientation routines reverse edges, so every edge whose source no longer matches
      // the recorded one is turned back.
      if (orientation.get(e) != e.source()) {
        graph.reverseEdge(e);
      }
      ec.next();

      if (abortFlag != 0) {
	  break;
      }
    }
    graph.disposeEdgeMap(orientation);

    simplifyHider.unhideAll();
    return planar;
  }

  /*
   * Hook method called with the conflict graph after it has been checked.
   * It does nothing here.
   */
  void cleanupGraph(Graph g) {};

  /**
   * Establishes the planarity test.
   *
   * @return true if this block is planar. false otherwise.
   */
  boolean checkBlocks()
  {
    EdgeList path = findSeparatingPath();
    boolean blockIsPlanar = false;

    // an empty path leaves nothing to test
    if (path.isEmpty()) {
      blockIsPlanar = true;
    }
    else {
      blockIsPlanar = checkPathPlanarity(path);
    }

    return blockIsPlanar;
  }

  /**
   * The checkPathPlanarity method tests if the given path is planar.
   *
   * @param path The path to be tested.
   * @return true is the path is planar. false otherwise.
   */
  boolean checkPathPlanarity(EdgeList path)
  {
    int abortFlag = GraphUtils.abortFlag;
    boolean segmentIsMarked = false;
    boolean aborted = false;

    resetPath(path);
    logMessage(">>>isPlanar");

    // find the segments of this path
    SegmentList bridges = findBridges(path);

    {
      // attach all segments
      SegmentCursor sc = bridges.cursor();
      while (sc.ok()) {
        PathSegment seg = (PathSegment) sc.current();
        seg.attachTo(graph);
        sc.next();

	if (abortFlag != 0) {
	    break;
	}
      }
    }

    boolean isPlanar = true;

    // test the extended path once without each unmarked segment
    SegmentCursor sc = bridges.cursor();
    while (sc.ok()) {
      PathSegment seg = (PathSegment) sc.current();
      segmentIsMarked = seg.isMarked();

      if (abortFlag != 0) {
        aborted = true;
        break;
      }

      if (!segmentIsMarked) {
        // detach this segment
        seg.detachFrom(graph);
        logMessage("---findPath--");
        // Each unmarked segment is left out once and the extended path is tested recursively. The
        // segment is reattached afterwards, so the next one starts from the same graph.
        isPlanar = checkPathPlanarity(extendPath(path));
        // and attach it again
        seg.attachTo(graph);
        if (!isPlanar) {
          break;
        }
      }

      sc.next();

      if (abortFlag != 0) {
        break;
      }
    }

    // detach all segments again
    if (!aborted) {
      sc = bridges.cursor();
      // The flag is reused here as the loop condition "cursor has a current segment".
      segmentIsMarked = sc.ok();
    }
    while (segmentIsMarked) {
      PathSegment seg = (PathSegment) sc.current();
      seg.detachFrom(graph);
      sc.next();

      if (abortFlag != 0) {
        return isPlanar;
      }

      segmentIsMarked = sc.ok();
    }

    if (isPlanar) {
      // Segment conflicts are only checked when every recursive test passed.
      isPlanar = !checkBridgeConflicts(bridges, path);
    }

    resetPath(path);
    logMessage("<<<isPlanar " + isPlanar);

    return isPlanar;
  }

  /**
   * Builds a conflict graph with a node for each segment and an edge
   * for each pair of segments that conflict on the given path, and
   * checks it.
   *
   * @param bridges The segments of the given path.
   * @param path The separating path for the graph.
   * @return true if the bridges on this segment touch. false otherwise.
   */
  boolean checkBridgeConflicts(SegmentList bridges, EdgeList path)
  {
    int abortFlag = GraphUtils.abortFlag;
    Graph conflictGraph = new Graph();
    // marks the source nodes of the path edges; later it holds
    // the position numbers of the path nodes
      NodeMap edgeFlags = createEdgeFlags(path);
      // store the segments for each edge
      EdgeMap edgeToBridgeMap = graph.createEdgeMap();
      int i = 0;

      {
	  // let every segment mark its edges in both maps
	  ListCell segC = bridges.firstCell();
	  while (segC != null) {
	      PathSegment seg = (PathSegment) segC.element();
	      seg.markEdges(edgeFlags, edgeToBridgeMap);
	      segC = segC.next();
	      
	      if (abortFlag != 0) {
		  break;
	      }
	  }
	  segC = bridges.firstCell();
	  while (segC != null) {
	      PathSegment seg = (PathSegment) segC.element();
	      int pos = -1;

	      // number the path nodes: a node touched by an edge of this segment
	      // gets the next even number, any other node the odd number after
	      // the last even one
	      EdgeCursor pc = path.cursor();
	      while (pc.ok()) {
		  Node2 v = pc.edge().source();
		  boolean touches = false;
		  EdgeCursor vc = v.incidentEdges();
		  while (vc.ok()) {
		      if (edgeToBridgeMap.get(vc.edge()) == seg) {
			  touches = true;
			  break;
		      }
		      vc.next();

		      if (abortFlag != 0) {
			  break;
		      }
		  }
		  if (touches) {
		      pos++;
		      edgeFlags.setInt(v, pos * 2);

		      if (abortFlag != 0) {
			  edgeFlags.setInt(v, pos * 2 + 1);
		      }
		  } else {
		      edgeFlags.setInt(v, pos * 2 + 1);
		  }
		  pc.next();
	      }

	      // compare this segment with every later one
	      ListCell otherC = segC.next();
	      while (otherC != null) {
		  PathSegment other = (PathSegment) otherC.element();
		  boolean aClipsB = false;
		  // find the smallest and largest path positions reached
		  // by the edges of the other segment
		  int aMin = pos * 4 + 1;
		  int aMax = -3;
		  boolean firstClipsSecond = false;

		  Edge a;
		  EdgeCursor ec = other.edges();
		  while (ec.ok()) {
		      a = ec.edge();
		      // The null test skips nodes off the path.
		      if (edgeFlags.get(a.source()) != null) {
			  int aa = edgeFlags.getInt(a.source());
			  if (aa < 0) {
			      // A node before the first touch (-1) is moved behind the last one, so it wraps
			      // to 2 * pos + 1. For pos = 1, -1 becomes 3.
			      aa = 2 * pos + 1;
			  }
			  // Strictly between the first (0) and last (2 * pos) touch of this segment.
			  if (aa > 0 && aa < 2 * pos) {
			      firstClipsSecond = true;
			  }
			  aMax = Math.max(aMax, aa);
			  aMin = Math.min(aMin, aa);
		      }
		      if (edgeFlags.get(a.target()) != null) {
			  int bb = edgeFlags.getInt(a.target());
			  if (bb < 0) {
			      bb = 2 * pos + 1;
			  }
			  if (bb > 0 && bb < 2 * pos) {
			      firstClipsSecond = true;
			  }
			  aMax = Math.max(aMax, bb);
			  aMin = Math.min(aMin, bb);
		      }
		      ec.next();

		      if (abortFlag != 0) {
			  break;
		      }
		  }

		  // the two segments conflict if the span reaches over more than
		  // one gap between the positions of this segment
		  if (((aMax + 1) / 2 - aMin / 2) > 1) {
		      // A span that does not run from the first to the last touch conflicts. A span over
		      // the whole range conflicts only if it also reaches an inner position.
		      if (aMin != 0 || aMax < 2 * pos) {
			  aClipsB = true;
		      } else {
			  if (firstClipsSecond) {
			      aClipsB = true;

			      if (abortFlag != 0) {
				  aClipsB = true;
			      }
			  }
		      }
		  }

		  // edge pointing between conflicting segments
		  if (aClipsB) {
		      // Conflict graph nodes are created lazily and stored on the segment, so segments
		      // without conflicts get no node. Each pair is compared once, because only later
		      // segments are compared.
		      Node2 u, v;
		      u = seg.getNode();
		      if (u == null) {
			  u = conflictGraph.createNode();
			  seg.setNode(u);
		      }

		      v = other.getNode();
		      if (v == null) {
			  v = conflictGraph.createNode();
			  other.setNode(v);
		      }

		      conflictGraph.createEdge(u, v);
		  }

		  otherC = otherC.next();

		  if (abortFlag != 0) {
		      break;
		  }
	      }
	      
	      segC = segC.next();

	      if (abortFlag != 0) {
		  break;
	      }
	  }
      }

      // throw away all helper maps
      graph.disposeNodeMap(edgeFlags);
      graph.disposeEdgeMap(edgeToBridgeMap);

      boolean planar;
      
      // The path counts as planar only if the conflict graph shows no conflict.
      planar = !ConflictChecker.hasConflict(conflictGraph);
      
      cleanupGraph(conflictGraph);
      
      return !planar;
  }

  /**
   * Finds all segments of the graph with respect to the given path.
   * Each edge whose endpoints are both path sources forms a segment
   * of its own; every connected part of the rest of the graph, together
   * with its edges to the path, forms another one.
   *
   * @param path The separating path.
   */
  SegmentList findBridges(EdgeList path)
  {
      int abortFlag = GraphUtils.abortFlag;
      SegmentList bridges = new SegmentList();
      NodeMap switchNodes;
      NodeMap hasBeenVisited;
      SubgraphHider h = new SubgraphHider(graph);
      NodeCursor nc;
      NodeQueue nodesQueue;
      PathSegment newSegment;


      // mark the source nodes of the path edges and hide the path edges
      switchNodes = graph.createNodeMap();
      {
	  EdgeCursor ec;
	  ec = path.cursor();
	  while (ec.ok()) {
	      Edge e;
	      e = ec.edge();
	
	      switchNodes.setBool(e.source(), true);
	      // Path edges are hidden so the search below cannot walk along the path.
	      h.hide(e);
          ec.next();

	      if (abortFlag != 0) {
		  break;
	      }
	  }
      }
      // every remaining edge between two marked nodes is a segment of its own
      {
      EdgeCursor ec;
      ec = graph.edges();
      while (ec.ok()) {
        Edge e;
        e = ec.edge();

        // A remaining edge between two path sources is a segment of its own and is hidden so the
        // search does not meet it again.
        if (switchNodes.getBool(e.source()) && switchNodes.getBool(e.target())) {
	  newSegment = new PathSegment();
	  newSegment.setEdge(e);
	  h.hide(e);
	  // add this one to the segment list
	  bridges.push(newSegment);
        }
        ec.next();

	if (abortFlag != 0) {
	    break;
	}
      }
    }

      // now use the rest of the graph and collect its connected components
    {
        hasBeenVisited = graph.createNodeMap();

        nc = graph.nodes();
        while (nc.ok()) {
          Node2 n = nc.node();

	  if (abortFlag != 0) {
	      return bridges;
	  }

          // skip marked nodes and already visited nodes
          if (switchNodes.getBool(n) || hasBeenVisited.getBool(n)) {
            nc.next();
            continue;
          }

          hasBeenVisited.setBool(n, true);

          nodesQueue = new NodeQueue();
          nodesQueue.addLast(n);

	  // also create the new segment - it's added to the list when we've completed
	  // it
	  newSegment = new PathSegment();
	
          while (!nodesQueue.isEmpty()) {

            Node2 u = nodesQueue.removeFirst();
            newSegment.addNode(u);

            // add all edges at this node to the segment and hide them;
            // unvisited unmarked neighbours are queued
            for (EdgeCursor ec = u.incidentEdges(); ec.ok(); ec.next()) {
              boolean uIsNew;
              Node2 v;
              Edge e;
              e = ec.edge();
              v = e.opposite(u);

              newSegment.setEdge(e);
              h.hide(e);

              // Path sources are never queued, so components are split at the path. Their edges to
              // the path still belong to the segment.
              uIsNew = !switchNodes.getBool(v) && !hasBeenVisited.getBool(v);

              if (uIsNew) {
                hasBeenVisited.setBool(v, true);
                nodesQueue.addLast(v);
              }
            }
          }

          // and finally we will add out segment to the list ...
          bridges.push(newSegment);

          nc.next();

	  if (abortFlag != 0) {
             break;
	  }
        }
      }

    // This restores everything hidden above, including the path edges.
    h.unhideAll();
    graph.disposeNodeMap(hasBeenVisited);
    graph.disposeNodeMap(switchNodes);

    return bridges;
  }

  /**
   * Marks the source node of every edge on the path.
   *
   * @param path The path whose nodes are marked
   * @return The NodeMap used for all "flags".
   */
  NodeMap createEdgeFlags(EdgeList path)
  {
    int abortFlag = GraphUtils.abortFlag;
    NodeMap edgeFlags;
    Edge ed;

    edgeFlags = graph.createNodeMap();

    {
      EdgeCursor ec = path.cursor();
      while (ec.ok()) {
        ed = ec.edge();

	if (abortFlag != 0) {
	    return edgeFlags;
	}

        edgeFlags.setBool(ed.source(), true);
        ec.next();

	if (abortFlag != 0) {
	    break;
	}
      }
    }

    return edgeFlags;
  }

  /**
   * Finds a path in the graph and orients its edges.
   * If there are no segments with respect to this path an empty path is
   * returned, if there is exactly one the path is extended.
   *
   * @return A EdgeList representing a path separating the rest of G
   */
  public EdgeList findSeparatingPath()
  {
    EdgeList path;

    path = PathBuilder.buildPath(graph, false);

    // no path -> nothing to test
    if (path.isEmpty()) return path;

    SegmentList bridges;

    orientEdges(path);
    bridges = findBridges(path);

    // No segments gives an empty path, which checkBlocks treats as planar.
    if (bridges.size() == 0) {
      path = new EdgeList();
    }
    else {
      if (bridges.size() == 1) {
        // With exactly one segment the path is replaced by an extended one.
        path = extendPath(path);
      }
    }

    return path;
  }

  /**
   * Orient the edges of the given path so that they point in one direction.
   *
   * @param path The path whose edges we orient.
   */
  void orientEdges(EdgeList path)
  {
    int abortFlag = GraphUtils.abortFlag;
    if (path.size() > 1) {
      // start at the end of the first edge that is not shared with the second one
      Edge e = (Edge) path.elementAt(0);
      Edge f = (Edge) path.elementAt(1);
      // If e's target is shared with f, the path runs from e's source. Otherwise it runs from e's
      // target.
      if ((e.target() == f.target()) || (e.target() == f.source())) {
        orientEdgesFrom(path, e.source());

	if (abortFlag == 0) {
	    return;
	}
      }
      orientEdgesFrom(path, e.target());

      if (abortFlag == 0) {
	  return;
      }
    }
    if (path.size() == 1) {
        // A single edge keeps its current direction.
        orientEdgesFrom(path, path.lastEdge().source());
    }
  }

  /**
   * The orientation of all edges on a path is done by declaring one
   * end of the path to be the start and then oriented all edges in
   * direction of the other end.
   *
   * @param path The path whose edges we orient.
   * @param v The start of our orientation.
   */
  void orientEdgesFrom(EdgeList path, Node2 v)
  {
      int abortFlag = GraphUtils.abortFlag;
      EdgeCursor ec = path.cursor();
      // The path must not be empty, since the first edge is read before any check.
      Edge ed = ec.edge();
      Edge ef;
      
      if (ed.source() != v) {
	  graph.reverseEdge(ed);
      }

      ec.next();
      while (ec.ok()) {
	  ef = ec.edge();
	  // Each edge is reversed unless it already starts where the previous one ends.
	  if (ef.source() != ed.target()) {
	      graph.reverseEdge(ef);
	  }
	  ed = ef;

	  ec.next();

	  if (abortFlag != 0) {
              break;
          }
      }
  }

  /**
   * Extends the path: the part between the first two path nodes of degree
   * greater than 2 is replaced by another path between these nodes.
   *
   * @param path The path to be extended.
   * @return The extended path.
   */
  EdgeList extendPath(EdgeList path) {
    int abortFlag = GraphUtils.abortFlag;
    ListCell first = null;
    ListCell last = null;

    // find the first two cells whose edge source has a degree greater than 2
    for (ListCell cz = path.firstCell(); cz != null; cz = cz.next()) {
      Edge ed = (Edge) cz.element();
      Node2 v = ed.source();

      if (abortFlag != 0) {
	break;
      }

      // The code relies on at least two path sources of degree greater than 2. The first two
      // become a and b.
      if (v.degree() > 2) {
     	if (first == null) {
	  first = cz;
	}
	else if (last == null) {
	  last = cz;
	}
      }
    }

    Node2 a = ((Edge) first.element()).source();
    Node2 b = ((Edge) last.element()).source();

    SubgraphHider h = new SubgraphHider(graph);
    // hide all the path edges and the sources of all path edges but the two found
    {
      EdgeCursor ec = path.cursor();
      while (ec.ok()) {
        Edge ex = ec.edge();

	if (abortFlag != 0) {
	    break;
	}

        // An edge may already be hidden, so only contained edges are hidden.
        if (graph.contains(ex)) {
          h.hide(ex);
        }
        // The sources of the first and last cell, a and b, stay visible so a new path can join
        // them. All other path sources are hidden so the new path avoids the old one.
        if ((first.element() != ex) && (last.element() != ex)) {
          h.hide(ex.source());
        }
        ec.next();

	if (abortFlag != 0) {
	    break;
	}
      }
    }

    // now compute a path between the two nodes in the rest of the graph
    EdgeList segList = PathSplitter.split(graph, a, b, false);

    orientEdgesFrom(segList, a);
    // now extend the current path with this one
    ListCell cz = first.previous();

    while (cz != null) {
      segList.push(cz.element());
      cz = cz.previous();

      if (abortFlag != 0) {
	  return segList;
      }
    }
    while (last != null) {
      segList.addLast(last.element());
      last = last.next();

      if (abortFlag != 0) {
	  return segList;
      }
    }

    // This brings back the path edges and nodes hidden above.
    h.unhideAll();

    return segList;
  }

  /**
   * Hook for log messages; does nothing here.
   */
  void logMessage(String msg)
  {}

  /**
   * Hook called with the path before and after it is tested; does nothing here.
   */
  void resetPath(EdgeList path)
  {}
}
