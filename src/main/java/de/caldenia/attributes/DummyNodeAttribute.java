package de.caldenia.attributes;

import de.caldenia.base.Network;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.A_2;
import org.calderio.graphml.h.q;

/**
 * Surrogate for node attributes.
 * The current implementation internally uses a node map.
 */
public class DummyNodeAttribute  extends DummyAttribute{

    /**
     * The map belongs to the graph of the network passed in; dispose returns it to that same
     * graph.
     */
    private final A_2 map;
    private final bt graph;

    public DummyNodeAttribute(Network net) {
        graph = net.getGraph2D();
        map = graph.createNodeMap();
    }

    /**
     * Returns the value stored for the given node.
     */
    public Object get(q n) {
        return map.get(n);
    }

    /**
     * Stores a value for the given node.
     */
    public void set(q n, Object value) {
        map.set(n, value);
    }

     /**
     * Disposes the internal node map of the graph.
    **/
    @Override
    public void dispose() {
        graph.disposeNodeMap(map);
    }

    /**
     * item must be of type q, else ClassCastException.
     */
    @Override
    public void set(Object item, Object value) {
        set((q)item, value);
    }

    @Override
    public Object get(Object item) {
        return get((q)item);
    }

}
