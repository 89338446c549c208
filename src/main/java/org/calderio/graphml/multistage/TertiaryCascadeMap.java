/*
 * Serves the owner's third provider by the same rule as the primary map. Unmapped keys go straight
 * through, and a mapped Edge gets its mapped object's value only if acceptsMapping allows;
 * otherwise it gets null.
 */
package org.calderio.graphml.multistage;

class TertiaryCascadeMap extends org.calderio.graphml.util.DataProviderAdapter
{
    private final CascadeProviders owner;

    TertiaryCascadeMap(CascadeProviders owner)
    {
        this.owner = owner;
    }

    public Object get(Object key)
    {
		Object r = CascadeProviders.getEdgeMapping(owner).get(key);
		if (r == null)
		{
			return CascadeProviders.getThirdProvider(owner).get(key);
		}
		org.calderio.graphml.graph.Edge e = (org.calderio.graphml.graph.Edge) key;
		return (CascadeProviders.acceptsMapping(owner, e, CascadeProviders.getEdgeMapping(owner)))
				? CascadeProviders.getThirdProvider(owner).get(r)
				: null;
    }
}
