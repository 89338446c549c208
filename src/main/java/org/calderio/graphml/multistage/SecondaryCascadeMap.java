/*
 * Serves the owner's second provider like the primary map, but a mapped edge is checked with
 * acceptsReversedMapping. A rejected edge yields null rather than falling back to its own value.
 */
package org.calderio.graphml.multistage;

class SecondaryCascadeMap extends org.calderio.graphml.util.DataProviderAdapter
{
    private final CascadeProviders owner;

    SecondaryCascadeMap(CascadeProviders owner)
    {
        this.owner = owner;
    }

    public Object get(Object key)
    {
		Object r = CascadeProviders.getEdgeMapping(owner).get(key);
		if (r == null)
		{
			return CascadeProviders.getSecondProvider(owner).get(key);
		}
		org.calderio.graphml.graph.Edge e = (org.calderio.graphml.graph.Edge) key;
		return (CascadeProviders.acceptsReversedMapping(owner, e, CascadeProviders.getEdgeMapping(owner)))
				? CascadeProviders.getSecondProvider(owner).get(r)
				: null;
    }
}
