/*
 * Answers boolean queries through the owner's edge mapping: an item with a mapped object is looked
 * up by that object, and any other item by itself.
 */
package org.calderio.graphml.multistage;

class BoolCascadeProvider extends org.calderio.graphml.util.DataProviderAdapter
{
    private final CascadeProviders owner;

    BoolCascadeProvider(CascadeProviders owner)
    {
        this.owner = owner;
    }

    public boolean getBool(Object item)
    {
		Object r = CascadeProviders.getEdgeMapping(owner).get(item);
		return r != null
				? CascadeProviders.getBoolProvider(owner).getBool(r)
				: CascadeProviders.getBoolProvider(owner).getBool(item);
    }
}
