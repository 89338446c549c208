/*
 * Builds the options for importing or exporting attribute files: a preset choice, a cell delimiter
 * and a text-frame character, and for input a view of the file's contents. The constructor fixes
 * the direction and dialog ID. Each call to getOptionHandler rebuilds the inherited oh through
 * createOptionhandler and returns it. A listener on the preset pushes ';' and a double quote into
 * the delimiter and text-frame items when one of the two spreadsheet presets is chosen. An l built
 * on oh then links both items to the r obtained for the user-defined preset label.
 */
package de.caldenia.io;

import de.caldenia.util.Lang;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import org.calderio.graphml.M.M;
import org.calderio.graphml.M.ae;
import org.calderio.graphml.M.ah;
import org.calderio.graphml.M.l;
import org.calderio.graphml.M.r;

public class AttributeIOOptions extends AbstractIOOptions {

  private final AttributeIOHandler handler;



  public AttributeIOOptions(AttributeIOHandler ioHandler, boolean isInput) {
    this.handler = ioHandler;
    this.isForInput = isInput;
    dialogID = "attrLoad&Save";
  }

  /**
   * Picks the dialog key by direction; the dialogID set in the constructor is a separate value
   * from what this returns.
   */
  public String getDialogID() {
    if (isForInput) {
      return "attrbsDialog.impexp.in";
    } else {
      return "attrbsDialog.impexp.out";
    }
  }

  private void createOptionhandler() {
    oh = new ae(handler.getFileFormatDescription() + " "
        + Lang.getString("io.adjacencyMatrix.format"));
    oh.j(Lang.getString("io.adjacencyMatrix.format"));

    final ah preSetOH = oh.a(Lang.getString("io.adjacencyMatrix.preset"), PRE_SET_FOR, 0);

    // Excel and OO are using the same presets
    preSetOH.addPropertyChangeListener(new PropertyChangeListener() {

      // Only these two exact preset strings trigger a change; any other value, including the
      // user-defined one, leaves the delimiter and text frame as they are. The items are looked up
      // by their localized labels when the event fires, after they are added below, so registering
      // the listener first is fine.
      public void propertyChange(PropertyChangeEvent pce) {
        if (pce.getNewValue().equals("MS Excel") || pce.getNewValue().equals("OppenOffice")) {
          ((M) oh.i(Lang
              .getString("io.adjacencyMatrix.cellDelimiter"))).a((Object) ";");
          ((M) oh.i(Lang.getString("io.adjacencyMatrix.textframe")))
              .a((Object) "\"");
        }

      }
    });

    final M delimiter = oh.a(Lang.getString("io.adjacencyMatrix.cellDelimiter"),
        CELL_DELIMITERS, 0);
    final M textFrame = oh.a(Lang.getString("io.adjacencyMatrix.textframe"), TEXTFRAME, 0);


    if (isForInput) {

      oh.j(Lang.getString("io.adjacencyMatrix.fileView"));
      // If reading the file fails, a message is shown in place of the content and building the
      // options goes on.
      try {
        oh.b(getFileAsString());
      } catch (IOException e) {
        oh.b("Open File failed.");
      }
    }

    l group = new l(oh);
    r userDef = group.a(preSetOH, Lang
        .getString("io.adjacencyMatrix.preset.userDefined"));

    group.a(userDef, delimiter);
    group.a(userDef, textFrame);


  }

  /**
   * Rebuilds on every call, so each caller gets a fresh oh that reflects the current file and
   * direction.
   */
  public ae getOptionHandler() {
    createOptionhandler();
    return oh;
  }

}
