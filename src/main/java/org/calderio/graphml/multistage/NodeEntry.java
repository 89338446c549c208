/*
 * Holds a node's index, layout result and sort order, which NodeOrderComparator reads.
 */
package org.calderio.graphml.multistage;

final class NodeEntry
{
    int index;
    LayoutResult layout;
    int order;
}
