/*
 * Orders two objects by the values the stored graph gives through getCenterX and then getCenterY,
 * with the sign of fromLeft and fromTop setting the direction on each axis and a zero fromLeft
 * skipping the horizontal step.
 */
package de.caldenia.temporary;

import java.util.Comparator;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.q;

public class NodeNumberingComparatorAxis implements Comparator {

    private final bt graph;
    int fromLeft;
    int fromTop;

    public NodeNumberingComparatorAxis(bt graphi, int fromleft, int fromtop) {
        graph = graphi;
        fromLeft = fromleft;
        fromTop = fromtop;
    }

    public int compare(q v, q w) {
        double vx = graph.getCenterX(v);
        double wx = graph.getCenterX(w);
        double vy = graph.getCenterY(v);
        double wy = graph.getCenterY(w);
        // The int cast cuts both differences toward zero, so gaps under one count as ties: vx 10.7
        // against wx 10.2 gives 0 and falls through to the vertical test.
        double differenceVW_1 = (int) (vx - wx);
        double differenceVW_2 = (int) (vy - wy);

        if (fromLeft != 0 && differenceVW_1 != 0) {
            if(differenceVW_1*fromLeft>0)
                return 1;
            return -1;
        }
        if(differenceVW_2*fromTop>0)
            return 1;
        if(differenceVW_2*fromTop<0)
            return -1;
        return 0;
    }

    @Override
    public int compare(Object v, Object w) {
        return compare((q) v, (q) w);
    }
}
