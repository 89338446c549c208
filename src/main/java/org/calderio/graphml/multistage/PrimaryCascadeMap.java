/*
 * Serves the owner's first provider through the edge mapping. An unmapped key is looked up
 * directly. A mapped key must be an Edge, and it gets the value of its mapped object only when
 * acceptsMapping approves; otherwise it gets null.
 */
package org.calderio.graphml.multistage;

class PrimaryCascadeMap extends org.calderio.graphml.util.DataProviderAdapter
{
    private final CascadeProviders owner;

    PrimaryCascadeMap(CascadeProviders owner)
    {
        this.owner = owner;
    }

    public Object get(Object key)
    {
		Object r = CascadeProviders.getEdgeMapping(owner).get(key);
		if (r == null)
		{
			return CascadeProviders.getFirstProvider(owner).get(key);
		}
		org.calderio.graphml.graph.Edge e = (org.calderio.graphml.graph.Edge) key;
		return (CascadeProviders.acceptsMapping(owner, e, CascadeProviders.getEdgeMapping(owner)))
				? CascadeProviders.getFirstProvider(owner).get(r)
				: null;
    }
}
