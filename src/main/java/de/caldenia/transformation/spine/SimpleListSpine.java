package de.caldenia.transformation.spine;

import java.util.LinkedList;
import java.util.List;

/**
 * Removes the vertices queued by the Dominance one at a time, then stores in m_n and m_m how many
 * vertices and edges are left.
 */
public class SimpleListSpine extends Spine {

  public SimpleListSpine() {
    super("Simple Spine List");
  }

  @Override
  public void calcSpine(DirAcyGraph g, Dominance dom) {
    final LinkedList q = dom.getQueue();
    final boolean[] dominated = dom.getDominated();
    final double[] eTria = dom.getETria();
    EdgeList e;
    EdgeList.EdgeListIterator it;
    EdgeList.EdgeListIterator itResult;
    EdgeList.EdgeListIterator in;
    int x;
    int y;
    int i;
    int z;

    start();
    // initialize data structures
    EdgeList[] edges = new EdgeList[g.n()];
    // Each vertex's list gets both its in-edges and out-edges, so the passes below see every
    // incident edge whatever its direction.
    for (x = g.n() - 1; x >= 0; x--) {
      e = new EdgeList();
      for (GraphEdge ge : (List<GraphEdge>) g.inEdges(x)) {
        e.addFirst(ge);
      }
      for (GraphEdge ge : (List<GraphEdge>) g.outEdges(x)) {
        e.addFirst(ge);
      }
      edges[x] = e;
    }
    // deg counts down as neighbours are removed; 0 marks a vertex that has already been taken from
    // the queue, and the final count relies on that.
    int[] deg = new int[g.n()];
    // Marks the active neighbours of the current x; the third pass resets it, so it is all false
    // again before the next vertex.
    boolean[] eTouched = new boolean[g.n()];
    for (x = g.n() - 1; x >= 0; x--) {
      deg[x] = g.deg(x);
    }
    // start deletion
    while (!q.isEmpty()) {
      x = (Integer) q.removeFirst();
      e = edges[x];
      // first pass: remove inactive nodes from the modified adjecency list of x
      // mark the active neighbours of x
      it = e.iterator();
      // Zeroing x first makes x count as inactive when its neighbours' lists are scanned in the
      // second pass.
      deg[x] = 0;
      while (it.hasNext()) {
        y = it.next().opposite(x);
        // active neighbours have degree >0
        if (deg[y] != 0) {
          eTouched[y] = true;
          deg[y]--;
        } else {
          it.remove();
        }
      }
      // second pass, modify edge lists of surrounding
      // vertices
      it = e.iterator();
      while (it.hasNext()) {
        y = it.next().opposite(x);
        // now we traverse all adjecancy lists of the vertices surrounding x
        itResult = edges[y].iterator();
        // Already reduced by one in the first pass, so this is y's degree without x.
        final int deMinusOne = deg[y];
        // the head of the iterator
        while ((itResult.hasNext())) {
          final GraphEdge ge = itResult.next();
          // next up the other vertex
          z = ge.opposite(y);
          // Compares the original degree g.deg(z) with y's current degree; the break ends the
          // scan, so entries after the first lower-degree z are neither pruned nor checked.
          if (g.deg(z) < deMinusOne) {
            break;
          } else {
            if (deg[z] == 0) {
              itResult.remove();
            } else {
              // now we need to know, if also z is adjecent to an inactive
              // vertex.
              if (eTouched[z]) {
                // now we check if both edges of y and z are not turned
                // around. We additionally need to check the case
                // d(y) == d(z), since in that case we still can turn around one
                // edge. This is accomplished by checking for d(y) >= d(z) - now
                // if y has exactly the same degree this is true. If d(y) is
                // higher, z will certainly be dominated by some other vertex
                // later on. Else if eTria[i]==0, this means because of t!=e,
                // that d(b[i])==d(a[i])-1 THIS IS THE COMPLEX set
                // OPERATIONS PART
                if (g.deg(y) >= deg[z]) {
                  eTria[ge.index()] -= 0.5;
                } else {
                  eTria[ge.index()] -= 1;
                }
              }
              // if this change migh lead to an tp in g
              if (((deMinusOne) - 1 == Math.floor(eTria[ge.index()])) && (!dominated[z])
                  && (!dominated[y])) {
                q.add(y);
                dominated[y] = true;
              }
            }
          }
        }
      }
      // third pass (cleaning)
      it = e.iterator();
      while (it.hasNext()) {
        eTouched[it.next().opposite(x)] = false;
      }
      e.clear();
    }
    end();
    // Starts from the full count and drops one for every vertex whose deg reached 0.
    m_n = g.n();
    m_m = 0;
    for (x = g.n() - 1; x >= 0; x--) {
      if (deg[x] == 0) {
        m_n--;
      } else {
        in = edges[x].iterator();
        while (in.hasNext()) {
          if (!dominated[in.next().opposite(x)]) {
            m_m++;
          }
        }
      }
    }
    // Edges are counted from the lists of both endpoints, hence the halving; integer division
    // rounds an odd total down.
    m_m = m_m / 2;
  }
}
