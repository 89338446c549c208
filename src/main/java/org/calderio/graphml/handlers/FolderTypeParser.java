/*
 * Reads the yfiles.foldertype attribute of a parsed element and, through the shared FolderManager,
 * turns the event's target node into a folder or a group.
 */
package org.calderio.graphml.handlers;

import org.calderio.graphml.graph.GraphNode;
import org.calderio.graphml.hierarchy.FolderManager;
import org.calderio.graphml.parsing.ParseEvent;
import org.calderio.graphml.parsing.ParseHandler;
import org.w3c.dom.Node;

public class FolderTypeParser extends ParseHandler {

  private FolderManager folderManager;

  public FolderTypeParser(FolderManager folderManager) {
    super();
    this.folderManager = folderManager;
  }

  public void applyFolderType(ParseEvent entry) {
    Node folderTypeN = entry.getAttributes().getNamedItem("yfiles.foldertype");
    if (folderTypeN == null)
     return;
    String n = folderTypeN.getNodeValue().toString();
    if (n == null)
     return;
    // The event target is cast, so it must be a GraphNode.
    GraphNode node = (GraphNode) entry.getTarget();
    // Lower-casing makes the match case-insensitive, e.g. "Group" converts the node to a group;
    // any other value leaves the node unchanged.
    if ("folder".equals(n.toLowerCase()))
      folderManager.convertToFolder(node);
    else if ("group".equals(n.toLowerCase()))
      folderManager.convertToGroup(node);
  }
}
