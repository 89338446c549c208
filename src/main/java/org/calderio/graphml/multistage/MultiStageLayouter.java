/*
 * Builds a chain of optional stage layouters around an abstract core layout and runs it on a
 * graph. Each layout entry point first checks node sizes and marks the graph with
 * NODE_SIZE_CHECKED_KEY, so nested calls on the same graph skip the check. It then rebuilds the
 * chain from the current enable flags and stage lists and hands the graph to the outermost
 * layouter. The innermost link is a MultiStageCoreLayouter that calls back into doLayoutCore and
 * canLayoutCore, which subclasses supply.
 */
package org.calderio.graphml.multistage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class MultiStageLayouter implements CoreLayouter
{
    // if this has been set by some instance of this class, then this means, that 
    // the layouter run tested for zero node sizes
    static final String NODE_SIZE_CHECKED_KEY = "y.layout.CANONIC_MULTI_STAGE_LAYOUTER_NODE_SIZE_CHECKED_DPKEY";

    /**
     * These stage instances are reused: every buildLayouterChain call rewires their core layouter.
     */
    private StageLayouter selfLoopLayouter;
    private StageLayouter parallelEdgeLayouter;
    private StageLayouter componentLayouter;
    private StageLayouter subgraphLayouter;
    private StageLayouter orientationLayouter;
    private StageLayouter labelLayouter;
    private StageLayouter groupNodeHider;
    /**
     * The flags are read only when the chain is built, so a change takes effect on the next layout
     * or canLayout call.
     */
    boolean parallelEdgeLayouterEnabled;
    boolean selfLoopLayouterEnabled;
    boolean componentLayouterEnabled;
    boolean subgraphLayouterEnabled;
    boolean orientationLayouterEnabled;
    boolean labelLayouterEnabled; // disabled by default
    boolean groupNodeHidingEnabled;

    /**
     * Extra stages around the built-in ones: prepended stages end up outermost, and appended
     * stages sit just around the core.
     */
    List prependedStages;
    List appendedStages;

    public MultiStageLayouter()
    {
        this.prependedStages = new ArrayList(5);
        this.appendedStages = new ArrayList(5);

        this.parallelEdgeLayouterEnabled = true;
        this.selfLoopLayouterEnabled = true;
        this.componentLayouterEnabled = true;
        this.subgraphLayouterEnabled = false;
        this.orientationLayouterEnabled = true;
        this.labelLayouterEnabled = false;
        this.groupNodeHidingEnabled = true;

        this.selfLoopLayouter = new SelfLoopLayouter();
        this.parallelEdgeLayouter = new ParallelEdgeLayouter();
        this.componentLayouter = new ComponentLayouter();
        this.subgraphLayouter = new SubgraphLayouter();
        this.orientationLayouter = new OrientationLayouter();
        this.labelLayouter = new org.calderio.graphml.labeling.LabelLayouter();
        this.groupNodeHider = new org.calderio.graphml.grouping.GroupNodeHider();
    }

    /**
     * Subclasses put the actual layout here; it is reached through the MultiStageCoreLayouter at
     * the bottom of the chain.
     */
    protected abstract void doLayoutCore(LayoutGraph graph);

    protected abstract boolean canLayoutCore(LayoutGraph graph);

    void checkNodeSizes(LayoutGraph graph)
    {
		checkAllNodeSizes(graph, graph);
    }

    /**
     * Walks every node and reads sizes from the context rather than the graph, so the
     * separate-context entry points check the layout being computed. A missing group provider
     * counts every node as ordinary. When LayoutGraph.controlFlag is zero, nodes the group
     * provider reports false get checkNodeSize and all others get checkGroupNodeSize.
     */
    private void checkAllNodeSizes(org.calderio.graphml.graph.GraphInterface graph, LayoutContext context)
    {
		int flag = LayoutGraph.controlFlag;
		org.calderio.graphml.graph.DataProvider groupedNodes = graph.getDataProvider(org.calderio.graphml.grouping.GroupingKeys.GROUP_DPKEY);
		if (groupedNodes == null)
		{
			groupedNodes = org.calderio.graphml.util.DataProviders.constant(Boolean.FALSE);
		}
		for (Iterator it = graph.nodeObjects(); it.hasNext(); )
		{
			Object node = it.next();
			if (groupedNodes.getBool(node) == false)
			{
				checkNodeSize(context, node);
				if (flag == 0)
				{
					continue;
				}
			}
			checkGroupNodeSize(context, node);
			if (flag != 0)
			{
				break;
			}
		}
    }

    /**
     * Rejects a node if either side is exactly zero: 30 by 0 throws, while 30 by 20 passes.
     * canLayout turns this exception into false.
     */
    protected void checkNodeSize(LayoutContext context, Object node)
    {
		NodeLayout nodeLayout = context.getNodeLayout(node);
		if (nodeLayout.getWidth() != 0 && nodeLayout.getHeight() != 0)
		{
			return;
		}
		throw new IllegalArgumentException("Graph contains nodes with zero width/height. Please enlarge those nodes manually or by using LayoutStage y.layout.MinNodeSizeStage.");
    }

    /**
     * Uses the same rule as checkNodeSize, but as a separate protected method a subclass can
     * override the group rule alone.
     */
    protected void checkGroupNodeSize(LayoutContext context, Object group)
    {
		NodeLayout nodeLayout = context.getNodeLayout(group);
		if (nodeLayout.getWidth() != 0 && nodeLayout.getHeight() != 0)
		{
			return;
		}
		throw new IllegalArgumentException("Graph contains group nodes with zero width/height. Please enlarge those nodes manually or by using LayoutStage y.layout.MinNodeSizeStage.");
    }

    public void prependStage(StageLayouter stage)
    {
        prependedStages.add(stage);
    }

    public void appendStage(StageLayouter stage)
    {
        appendedStages.add(stage);
    }

    /**
     * Drops the first occurrence from each list. A stage added to both lists leaves both, but a
     * stage added twice to the same list keeps one entry.
     */
    public void removeStage(StageLayouter stage)
    {
		int idx = prependedStages.indexOf(stage);
		if (idx >= 0)
		{
			prependedStages.remove(idx);
		}
		idx = appendedStages.indexOf(stage);
		if (idx >= 0)
		{
			appendedStages.remove(idx);
		}
    }

    public StageLayouter getLabelLayouter()
    {
        return labelLayouter;
    }

    public void setLabelLayouter(StageLayouter layouter)
    {
        labelLayouter = layouter;
    }

    public StageLayouter getSelfLoopLayouter()
    {
        return selfLoopLayouter;
    }

    public void setSelfLoopLayouter(StageLayouter selfLoopLayouter)
    {
        this.selfLoopLayouter = selfLoopLayouter;
    }

    public StageLayouter getParallelEdgeLayouter()
    {
        return parallelEdgeLayouter;
    }

    public void setParallelEdgeLayouter(StageLayouter parallelEdgeLayouter)
    {
        this.parallelEdgeLayouter = parallelEdgeLayouter;
    }

    public StageLayouter getComponentLayouter()
    {
        return componentLayouter;
    }

    public void setComponentLayouter(StageLayouter componentLayouter)
    {
        this.componentLayouter = componentLayouter;
    }

    public StageLayouter getSubgraphLayouter()
    {
        return subgraphLayouter;
    }

    public void setSubgraphLayouter(StageLayouter subgraphLayouter)
    {
        this.subgraphLayouter = subgraphLayouter;
    }

    public StageLayouter getGroupNodeHider()
    {
        return groupNodeHider;
    }

    public void setGroupNodeHider(StageLayouter groupNodeHider)
    {
        this.groupNodeHider = groupNodeHider;
    }

    public StageLayouter getOrientationLayouter()
    {
        return orientationLayouter;
    }

    public void setOrientationLayouter(StageLayouter orientationLayouter)
    {
        this.orientationLayouter = orientationLayouter;
    }

    public void setOrientationLayouterEnabled(boolean enable)
    {
        orientationLayouterEnabled = enable;
    }

    public void setLayoutOrientation(byte orientation)
    {
		// Only a built-in OrientationLayouter carries the orientation. With a custom stage in its
		// place this call does nothing, and getLayoutOrientation returns 0.
		if (orientationLayouter instanceof OrientationLayouter)
		{
			((OrientationLayouter) orientationLayouter).setOrientation(orientation);
		}
    }

    public byte getLayoutOrientation()
    {
		if (orientationLayouter instanceof OrientationLayouter)
		{
			return ((OrientationLayouter) orientationLayouter).getOrientation();
		}
		return 0;
    }

    public boolean isOrientationLayouterEnabled()
    {
        return orientationLayouterEnabled;
    }

    public void setSelfLoopLayouterEnabled(boolean enable)
    {
        selfLoopLayouterEnabled = enable;
    }

    public boolean isSelfLoopLayouterEnabled()
    {
        return selfLoopLayouterEnabled;
    }

    public void setLabelLayouterEnabled(boolean enable)
    {
        labelLayouterEnabled = enable;
    }

    public boolean isLabelLayouterEnabled()
    {
        return labelLayouterEnabled;
    }

    public boolean isGroupNodeHidingEnabled()
    {
        return groupNodeHidingEnabled;
    }

    public void setGroupNodeHidingEnabled(boolean enable)
    {
        groupNodeHidingEnabled = enable;
    }

    public void setComponentLayouterEnabled(boolean enable)
    {
        componentLayouterEnabled = enable;
    }

    public boolean isComponentLayouterEnabled()
    {
        return componentLayouterEnabled;
    }

    public void setParallelEdgeLayouterEnabled(boolean enable)
    {
        parallelEdgeLayouterEnabled = enable;
    }

    public boolean isParallelEdgeLayouterEnabled()
    {
        return parallelEdgeLayouterEnabled;
    }

    public void setSubgraphLayouterEnabled(boolean enable)
    {
        subgraphLayouterEnabled = enable;
    }

    public boolean isSubgraphLayouterEnabled()
    {
        return subgraphLayouterEnabled;
    }

    /**
     * Turns off all seven built-in stages; prepended and appended stages are untouched and still
     * wrap the core.
     */
    public void enableOnlyCore()
    {
		subgraphLayouterEnabled = false;
		parallelEdgeLayouterEnabled = false;
		labelLayouterEnabled = false;
		selfLoopLayouterEnabled = false;
		componentLayouterEnabled = false;
		orientationLayouterEnabled = false;
		groupNodeHidingEnabled = false;
    }

    /**
     * Wraps layouters from the inside out, with each new stage taking the previous result as its
     * core, and returns the outermost. From outermost in, the order is: prepended stages last to
     * first, group node hider, subgraph, component, label, orientation, self-loop, parallel edge,
     * appended stages first to last, then the core.
     */
    private CoreLayouter buildLayouterChain()
    {
		int flag = LayoutGraph.controlFlag;
		CoreLayouter layouter = new MultiStageCoreLayouter(this);
		// leaving the appended stages early also skips the parallel edge stage
		chain:
		{
			// Going backwards makes the first appended stage outermost among them: with A then B
			// appended, B wraps the core and A wraps B.
			for (int i = appendedStages.size() - 1; i >= 0; i--)
			{
				StageLayouter stage = (StageLayouter) appendedStages.get(i);
				stage.setCoreLayouter(layouter);
				layouter = stage;
				if (flag != 0)
				{
					break chain;
				}
				if (flag == 0)
				{
					continue;
				}
			}
			if (parallelEdgeLayouterEnabled)
			{
				parallelEdgeLayouter.setCoreLayouter(layouter);
				layouter = parallelEdgeLayouter;
			}
		}
		if (selfLoopLayouterEnabled)
		{
			selfLoopLayouter.setCoreLayouter(layouter);
			layouter = selfLoopLayouter;
		}
		if (orientationLayouterEnabled)
		{
			orientationLayouter.setCoreLayouter(layouter);
			layouter = orientationLayouter;
		}
		if (labelLayouterEnabled)
		{
			labelLayouter.setCoreLayouter(layouter);
			layouter = labelLayouter;
		}
		if (componentLayouterEnabled)
		{
			componentLayouter.setCoreLayouter(layouter);
			layouter = componentLayouter;
		}
		if (subgraphLayouterEnabled)
		{
			subgraphLayouter.setCoreLayouter(layouter);
			layouter = subgraphLayouter;
		}
		if (groupNodeHidingEnabled)
		{
			groupNodeHider.setCoreLayouter(layouter);
			layouter = groupNodeHider;
		}
		// Going forwards makes the last prepended stage outermost: with A then B prepended, A
		// wraps the group node hider and B wraps A.
		for (int i = 0; i < prependedStages.size(); i++)
		{
			StageLayouter stage = (StageLayouter) prependedStages.get(i);
			stage.setCoreLayouter(layouter);
			layouter = stage;
			if (flag != 0)
			{
				break;
			}
		}
		return layouter;
    }

    /**
     * The check runs before the chain is built, so a zero-sized node throws
     * IllegalArgumentException before any stage is reached.
     */
    public void doLayout(LayoutGraph graph)
    {
		boolean addedKey = false;
		if (graph.getDataProvider(NODE_SIZE_CHECKED_KEY) == null)
		{
			checkNodeSizes(graph);
			graph.addDataProvider(NODE_SIZE_CHECKED_KEY, org.calderio.graphml.util.DataProviders.constant(Boolean.TRUE));
			addedKey = true;
		}
		CoreLayouter layouter = buildLayouterChain();
		layouter.doLayout(graph);
		// Only the call that added the key removes it, leaving the mark of an outer call in place.
		if (addedKey)
		{
			graph.removeDataProvider(NODE_SIZE_CHECKED_KEY);
		}
    }

    /**
     * Variant for a graph with a separate layout context: sizes are read from the context, and the
     * chain runs through a CoreLayouterAdapter that applies its result.
     */
    public void doLayout(org.calderio.graphml.graph.GraphInterface graph, LayoutContext context)
    {
		boolean addedKey = false;
		if (graph.getDataProvider(NODE_SIZE_CHECKED_KEY) == null)
		{
			checkAllNodeSizes(graph, context);
			// The key can only be attached to a Graph. For other graph types nothing marks the
			// check for nested calls.
			if (graph instanceof org.calderio.graphml.graph.Graph)
			{
				((org.calderio.graphml.graph.Graph) graph).addDataProvider(NODE_SIZE_CHECKED_KEY, org.calderio.graphml.util.DataProviders.constant(Boolean.TRUE));
				addedKey = true;
			}
		}
		CoreLayouter cl = buildLayouterChain();
		CoreLayouterAdapter cla = new CoreLayouterAdapter(cl);
		cla.applyLayout(graph, context);
		if (addedKey)
		{
			((org.calderio.graphml.graph.Graph) graph).removeDataProvider(NODE_SIZE_CHECKED_KEY);
		}
    }

    public LayoutContext calcLayout(LayoutGraph graph)
    {
        return calcLayout(graph, graph);
    }

    /**
     * Same steps as the two-argument doLayout, but it returns the adapter's computeLayout result
     * instead of calling applyLayout.
     */
    public LayoutContext calcLayout(org.calderio.graphml.graph.GraphInterface graph, LayoutContext context)
    {
		boolean addedKey = false;
		if (graph.getDataProvider(NODE_SIZE_CHECKED_KEY) == null)
		{
			checkAllNodeSizes(graph, context);
			if (graph instanceof org.calderio.graphml.graph.Graph)
			{
				((org.calderio.graphml.graph.Graph) graph).addDataProvider(NODE_SIZE_CHECKED_KEY, org.calderio.graphml.util.DataProviders.constant(Boolean.TRUE));
				addedKey = true;
			}
		}
		CoreLayouter cl = buildLayouterChain();
		CoreLayouterAdapter cla = new CoreLayouterAdapter(cl);
		LayoutContext layout = cla.computeLayout(graph, context);
		if (addedKey)
		{
			((org.calderio.graphml.graph.Graph) graph).removeDataProvider(NODE_SIZE_CHECKED_KEY);
		}
		return layout;
    }

    /**
     * Reports false for zero-sized nodes instead of throwing; otherwise the chain built from the
     * current settings decides. Unlike doLayout, it never adds the checked key.
     */
    public boolean canLayout(LayoutGraph graph)
    {
		if (graph.getDataProvider(NODE_SIZE_CHECKED_KEY) == null)
		{
			try
			{
				checkNodeSizes(graph);
			}
			catch (IllegalArgumentException e)
			{
				return false;
			}
		}
		return buildLayouterChain().canLayout(graph);
    }
}
