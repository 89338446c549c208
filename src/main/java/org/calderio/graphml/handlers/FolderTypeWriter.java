/*
 * Writes the yfiles.foldertype attribute for the node being written, asking the FolderManager
 * whether to write "group" or "folder".
 */
package org.calderio.graphml.handlers;

import org.calderio.graphml.graph.GraphNode;
import org.calderio.graphml.hierarchy.FolderManager;
import org.calderio.graphml.output.AttributeOutputHandler;
import org.calderio.graphml.output.WriteContext;
import org.calderio.graphml.output.XmlWriter;

public class FolderTypeWriter extends AttributeOutputHandler {

  private FolderManager folderManager;

  public FolderTypeWriter(FolderManager folderManager) {
    super();
    this.folderManager = folderManager;
  }

  public void writeFolderType(WriteContext context, XmlWriter writer) {
    Object node = context.getCurrentObject();
    // The current object is cast, so only GraphNode objects may reach here; a node that is neither
    // a group nor a folder gets no attribute.
    if (folderManager.isGroupNode((GraphNode) node)) {
      writer.addAttribute("yfiles.foldertype", "group");
    }
    if (folderManager.isFolderNode((GraphNode) node)) {
      writer.addAttribute("yfiles.foldertype", "folder");
    }
  }
}
