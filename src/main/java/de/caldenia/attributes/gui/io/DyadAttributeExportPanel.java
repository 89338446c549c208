/*
 * Writes one dyad attribute of a single network to a matrix-style file. The inherited sourceFile,
 * join box and mode dropdown choose the file, the node attribute used to order or join rows and
 * columns, and the layout. This panel adds only the attribute to export and a flag for writing NA
 * in place of unset values. File errors are shown as modal dialogs and printed rather than
 * rethrown, so a failed export returns normally.
 */
package de.caldenia.attributes.gui.io;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.util.AttributeStructureComboBox;
import de.caldenia.io.DyadAttributeIOHandler.DyadAttributeIOMode;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class DyadAttributeExportPanel extends AbstractDyadAttributeImportExportPanel {
  private static final String R_COMPAT = "R compatibility";
  private static final String USE_NA = "use NA for unset values";
  private static final String FILE_NOT_FOUND_MESSAGE = "selected file not found";
  private static final String FILE_NOT_FOUND_TITLE = "file not found";
  private static final String ATTRIBUTE_LABEL = "attribute";

  private static final Logger logger = Logger.getLogger(DyadAttributeExportPanel.class);

  private BooleanOptionItem expUseNA;
  private AttributeStructureComboBox expAttrBox;

  public DyadAttributeExportPanel(Mediator mediator) {
    super("export", mediator);
  }

  @Override
  protected void initializePanel() {
    // Only dyad-scope attributes are offered, because the handler writes a dyad attribute as a
    // node-by-node matrix.
    expAttrBox = new AttributeStructureComboBox(AttributeScope.DYAD, false, AttributeCategory.All);
    addOptionItem(expAttrBox, "attribute");
    expUseNA = new BooleanOptionItem("use NA for unset values");
    addOptionItem(expUseNA, "R compatibility");
  }

  @Override
  public void runAlgorithm(Network network) {

    // Export passes false to setOption, whereas the import panel passes true; a result of 1 stops
    // the run before the file is created.
    if (ioHandler.setOption(false) == 1) {
      return;
    }

    // sourceFile comes from the base panel; opening it for output creates the file or truncates an
    // existing one.
    try (FileOutputStream output = new FileOutputStream(sourceFile)) {
      ioHandler.write(output, network, expAttrBox.getValue().getName(), join.getValue().getName(),
          (DyadAttributeIOMode) mode.getValue(), expUseNA.getValue().booleanValue());
    } catch (FileNotFoundException e) {
      // FileNotFoundException is a subclass of IOException, so it must be caught first to get its
      // own message; reversing the catches would not compile.
      JOptionPane.showMessageDialog(null, FILE_NOT_FOUND_MESSAGE, FILE_NOT_FOUND_TITLE,
          JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
    } catch (IOException e) {
      JOptionPane.showMessageDialog(null, "could not write to selected file",
          "file not writeable", JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
    }
  }

  @Override
  public boolean acceptNetworkSet(NetworkSet set) {
    // Only sets with exactly one network are accepted, since each run writes one network to one
    // file.
    return set.getNetworkCount() == 1;
  }


}
