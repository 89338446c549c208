/*
 * Runs a wrapped core layouter by packing a graph and its layout context into a LayoutRun for
 * performLayout. computeLayout returns the run's result, while applyLayout writes it back through
 * applyResult.
 */
package org.calderio.graphml.multistage;

public class CoreLayouterAdapter extends CoreLayouterBase
{
	public CoreLayouterAdapter()
	{
	}

	public CoreLayouterAdapter(CoreLayouter coreLayouter)
	{
		setCoreLayouter(coreLayouter);
	}

	public LayoutContext computeLayout(org.calderio.graphml.graph.GraphInterface graph, LayoutContext layoutContext)
	{
		LayoutRun run = new LayoutRun(graph, layoutContext);
		performLayout(run);
		return run.getResult();
	}

	public void doLayout(LayoutGraph graph)
	{
		// The layout graph serves as its own layout context.
		applyLayout(graph, graph);
	}

	public void applyLayout(org.calderio.graphml.graph.GraphInterface graph, LayoutContext layoutContext)
	{
		// With no core layouter set, nothing runs and the graph's layout is left untouched.
		if (getCoreLayouter() != null)
		{
			LayoutRun run = new LayoutRun(graph, layoutContext);
			performLayout(run);
			run.applyResult();
		}
	}

	public boolean canLayout(LayoutGraph graph)
	{
		if (getCoreLayouter() != null)
		{
			return getCoreLayouter().canLayout(graph);
		}
		// Without a core layouter applyLayout does nothing, so any graph is accepted.
		return true;
	}
}
