/*
 * Sorts NodeEntry objects by order in reverse, because Comparisons.compare receives n2 before n1.
 * With an ascending compare, order 5 precedes order 2.
 */
package org.calderio.graphml.multistage;

import java.util.Comparator;

class NodeOrderComparator implements Comparator
{
    private final ComponentLayouter owner;

    NodeOrderComparator(ComponentLayouter owner)
    {
        this.owner = owner;
    }

    public int compare(Object p1, Object p2)
    {
		NodeEntry n1 = (NodeEntry) p1;
		NodeEntry n2 = (NodeEntry) p2;
		return org.calderio.graphml.util.Comparisons.compare(n2.order, n1.order);
    }
}
