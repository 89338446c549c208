package de.caldenia.visualization.layout.stress.sparse.partitioning;

import de.caldenia.visualization.layout.Helper4Layouts;
import de.caldenia.visualization.layout.stress.P2D;

import java.util.LinkedList;
import java.util.List;

import org.calderio.graphml.h.q;
import org.calderio.graphml.multistage.Y;

public class JarvisMarch {

    // Predicate tests whether the triple (A, B, C) form a counter clockwise turn.
    // -> Define a linear function (line segment) from A to C -> pr(x) = A.y + (C.y-A.y) (x-A.x)/(C.x-A.x);
    // -> It is a CCW turn is pr(B.x) < B.y (Euclidean geometry)
    // -> Avoids a division
    private boolean CCW(P2D A, P2D B, P2D C) {
        // For A=(0,0), B=(1,-1), C=(2,0) the expression is (-1)(1) - (1)(1) = -2, so the result is
        // true. If B lies on the line through A and C, the result is 0 and the test is false.
        return (((B.getY() - A.getY()) * (C.getX() - B.getX()) - (B.getX() - A.getX()) * (C.getY() - B
                .getY())) < 0);
    }

    public List convexHull(Y p) {
        int N = p.N();
        List ch = new LinkedList();
        q[] nodes = p.getNodeArray();
        // Positions in list are used as indices into nodes, so both must keep the same order.
        java.util.ArrayList list = Helper4Layouts.getP2DLayout(p, nodes);

        // Start with the left most point.
        int v = 0;
        int j;

        // On equal x the point with the smallest y becomes the start point, so it is a hull vertex.
        for (j = 1; j < N; j++)
            if (((P2D) list.get(j)).getX() < ((P2D) list.get(v)).getX()
                    || (((P2D) list.get(j)).getX() == ((P2D) list.get(v)).getX()
                    && ((P2D) list.get(j)).getY() < ((P2D) list.get(v)).getY()))
                v = j;

        int start = v;

        do {
            // Find a vertex w that is always counterclockwise from the most
            // recent vertex and add it to the convex hull.
            int i, w;
            w = (v + 1) % N;
            // Any point that passes the CCW test against the current w replaces it, and so does a
            // point on the line through v and w that lies farther from v. After a full scan w is
            // the next hull corner seen from v.
            for (i = 0; i < N; i++)
                if (CCW(((P2D) list.get(v)), (P2D) list.get(i), (P2D) list.get(w))
                        || (!CCW(((P2D) list.get(v)), (P2D) list.get(w), (P2D) list.get(i))
                        && ((P2D) list.get(v)).calcEuclDist((P2D) list.get(i)) > ((P2D) list.get(v)).calcEuclDist((P2D) list.get(w))))
                    w = i;

            // Hull nodes are added in walk order, and a node on the start point comes last because
            // the loop stops on returning to that point.
            ch.add(nodes[w]);
            v = w;
        } while (((P2D) list.get(v)).calcEuclDist((P2D) list.get(start)) != 0); // Till completing a round trip
        return ch;
    }
}
