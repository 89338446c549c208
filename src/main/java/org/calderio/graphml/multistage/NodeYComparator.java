/*
 * Sorts Integer indices into the owner's component info array by each component's location.y, so
 * the indices are reordered rather than the infos. An index outside the array throws.
 */
package org.calderio.graphml.multistage;

import java.util.Comparator;

class NodeYComparator implements Comparator
{
    private final ComponentLayouter owner;

    NodeYComparator(ComponentLayouter owner)
    {
        this.owner = owner;
    }

    public int compare(Object o1, Object o2)
    {
		int d1 = ((Integer) o1).intValue();
		int d2 = ((Integer) o2).intValue();
		return org.calderio.graphml.util.Comparisons.compare(ComponentLayouter.getComponentInfos(owner)[d1].location.y, ComponentLayouter.getComponentInfos(owner)[d2].location.y);
    }
}
