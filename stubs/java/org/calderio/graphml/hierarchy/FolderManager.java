// Stand-in for the outside graph library, written from this project's calls.
package org.calderio.graphml.hierarchy;

import org.calderio.graphml.graph.GraphNode;
import org.calderio.graphml.h.q;

/** Converts nodes between open groups and folders. */
public class FolderManager {
  private final GraphHierarchyManager hierarchy;

  public FolderManager(GraphHierarchyManager hierarchy) {
    this.hierarchy = hierarchy;
  }

  public void convertToFolder(GraphNode n) {
    if (!hierarchy.isGroupNode((q) n)) {
      hierarchy.convertToGroupNode((q) n);
    }
    hierarchy.closeGroup((q) n);
  }

  public void convertToGroup(GraphNode n) {
    if (hierarchy.isFolderNode((q) n)) {
      hierarchy.openFolder((q) n);
    } else {
      hierarchy.convertToGroupNode((q) n);
    }
  }

  public boolean isFolderNode(GraphNode n) {
    return hierarchy.isFolderNode((q) n);
  }

  public boolean isGroupNode(GraphNode n) {
    return hierarchy.isGroupNode((q) n);
  }
}
