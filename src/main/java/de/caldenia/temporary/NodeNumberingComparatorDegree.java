/*
 * Sorts objects in descending order of the int each returns from a(), so a value of 5 comes before
 * 3 and equal values tie.
 */
package de.caldenia.temporary;

import java.util.Comparator;

import org.calderio.graphml.h.q;

/**
 * Comparator for sorting nodes based on degree.
 */
public class NodeNumberingComparatorDegree implements Comparator {

    public int compare(q v, q w) {
        int vdeg = v.a();
        int wdeg = w.a();
        if(vdeg>wdeg) return -1;
        else if (vdeg==wdeg) return 0;
        return 1;
    }

    @Override
    public int compare(Object v, Object w) {
        return compare((q) v, (q) w);
    }
}
