/*
 * Sits at the bottom of the stage chain and forwards doLayout and canLayout to the owner's core
 * methods. It runs the owner's node size check first, unless the graph already carries
 * NODE_SIZE_CHECKED_KEY from an outer call.
 */
package org.calderio.graphml.multistage;

class MultiStageCoreLayouter implements CoreLayouter
{
    private final MultiStageLayouter owner;

    MultiStageCoreLayouter(MultiStageLayouter owner)
    {
        this.owner = owner;
    }

    public void doLayout(LayoutGraph graph)
    {
		boolean addedNodeSizeCheckKey = false;
		if (graph.getDataProvider(MultiStageLayouter.NODE_SIZE_CHECKED_KEY) == null)
		{
			owner.checkNodeSizes(graph);
			graph.addDataProvider(MultiStageLayouter.NODE_SIZE_CHECKED_KEY, org.calderio.graphml.util.DataProviders.constant(Boolean.TRUE));
			addedNodeSizeCheckKey = true;
		}
		owner.doLayoutCore(graph);
		// Only the call that added the key removes it, so a key set by an outer caller stays on
		// the graph.
		if (addedNodeSizeCheckKey)
		{
			graph.removeDataProvider(MultiStageLayouter.NODE_SIZE_CHECKED_KEY);
		}
    }

    public boolean canLayout(LayoutGraph graph)
    {
		if (graph.getDataProvider(MultiStageLayouter.NODE_SIZE_CHECKED_KEY) == null)
		{
			try
			{
				owner.checkNodeSizes(graph);
			}
			catch (IllegalArgumentException e)
			{
				return false;
			}
		}
		return owner.canLayoutCore(graph);
    }
}
