/*
 * Holds one node of the cluster tree: the nodes in the cluster, its parent entry, a Vector of
 * child entries and a level number. Constructors and setters store the given references as they
 * are, with no checks.
 */
package de.caldenia.analysis.clustering;

import java.util.Vector;

import org.calderio.graphml.h.y;

/**
 * This class stores the cluster information temporary.
 *
 */
public class GirvanNewmanClusteringDatastructure {

	private GirvanNewmanClusteringDatastructure parent;
	private Vector children;

	private y nodes;
	/**
	 * The level is whatever number the caller passes in; nothing here checks its range or ties it
	 * to the parent's level.
	 */
	private int heirarchyLevel;

	public GirvanNewmanClusteringDatastructure(
			GirvanNewmanClusteringDatastructure parent, Vector children,
			y nodes, int level) {
		super();
		this.children = children;
		this.nodes = nodes;
		this.parent = parent;
		setHeirarchyLevel(level);
	}

	/**
	 * Leaves children null, so setChildren must run before addChild, and readers of getChildren
	 * must allow for null.
	 */
	public GirvanNewmanClusteringDatastructure(
			GirvanNewmanClusteringDatastructure parent, y nodes,
			int level) {
		super();

		this.nodes = nodes;
		this.parent = parent;
		setHeirarchyLevel(level);
	}

	public void setParent(GirvanNewmanClusteringDatastructure dataStructure) {
		parent = dataStructure;
	}

	public GirvanNewmanClusteringDatastructure getParent() {
		return parent;
	}

	public void setChildren(Vector children) {
		this.children = children;
	}

	public Vector getChildren() {
		return children;
	}

	public void setNodes(y nodes) {
		this.nodes = nodes;
	}

	public y getNodes() {
		return nodes;
	}

	public void addChild(GirvanNewmanClusteringDatastructure child) {
		this.children.add(child);
	}

	public void setHeirarchyLevel(int heirarchyLevel) {
		this.heirarchyLevel = heirarchyLevel;
	}

	public int getHeirarchyLevel() {
		return heirarchyLevel;
	}
}
