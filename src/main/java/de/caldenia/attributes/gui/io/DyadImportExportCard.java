/*
 * Combines dyad attribute import and export in one card with two parallel option sets of file,
 * matrix mode and node join attribute. The import or export buttons and the file-selection
 * callbacks first set the shared export flag and then call doApply. Because of this,
 * setParameters, the parameter warnings and the option check all read the options of the direction
 * last chosen. doRunAlgorithm calls setParameters before each runAlgorithm, and that step resolves
 * the file and passes it to the single shared handler. runAlgorithm then writes or reads, showing
 * dialogs on I/O errors, and import clears the file afterwards.
 */
package de.caldenia.attributes.gui.io;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.Helper4Attributes;
import de.caldenia.attributes.gui.AttributeManagerCard;
import de.caldenia.attributes.gui.AttributeManagerViewMode;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AbstractAlgorithmCard;
import de.caldenia.gui.tabs.AlgorithmParameterWarnings;
import de.caldenia.gui.tabs.option.AbstractAttributeNameOptionItem;
import de.caldenia.gui.tabs.option.AttributeNameOptionItem;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.FileOptionItem;
import de.caldenia.gui.tabs.option.InputFileOptionItem;
import de.caldenia.gui.tabs.option.OptionItemWithButton;
import de.caldenia.gui.tabs.option.OutputFileOptionItem;
import de.caldenia.gui.util.AttributeStructureComboBox;
import de.caldenia.gui.window.CaldeniaWindow;
import de.caldenia.io.DyadAttributeIOHandler;
import de.caldenia.io.DyadAttributeIOHandler.DyadAttributeIOMode;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class DyadImportExportCard extends AbstractAlgorithmCard {
  private static final Logger logger = Logger.getLogger(DyadImportExportCard.class);

  /**
   * Both mode dropdowns list these values in this order, and their selections are cast back to
   * DyadAttributeIOMode.
   */
  final static DyadAttributeIOMode[] MODES =
      { DyadAttributeIOMode.SORT_NUM, DyadAttributeIOMode.SORT_LEX,
          DyadAttributeIOMode.JOIN_COLUMNS, DyadAttributeIOMode.JOIN_BOTH };

  public static final String DYAD_ATTRIBUTE_DIRECTORY = "attribute.dyad.directory";

  /**
   * A single handler serves both directions; each run sets its file and then its read or write
   * option.
   */
  private final DyadAttributeIOHandler ioHandler = new DyadAttributeIOHandler();

  /**
   * The boolean picks the direction: false builds an input file option, true builds an output one,
   * and each selection callback sets the export flag to match.
   */
  private final DyadOptions importOptions = new DyadOptions(this, false);
  private final DyadOptions exportOptions = new DyadOptions(this, true);
  /**
   * Name under which imported values are stored; the constructor fills in a default.
   */
  private final AbstractAttributeNameOptionItem attributeName = new AttributeNameOptionItem(
      AttributeScope.DYAD);

  private static final String R_COMPAT = "R compatibility";
  private static final String USE_NA = "use NA for unset values";
  private static final String FILE_NOT_FOUND_MESSAGE = "selected file not found";
  private static final String FILE_NOT_FOUND_TITLE = "file not found";
  private static final String ATTRIBUTE_LABEL = "attribute";

  private final BooleanOptionItem expUseNA;
  private final AttributeStructureComboBox expAttrBox;

  private File file;
  /**
   * Package-private so the DyadOptions callbacks can set it, and it must be assigned before
   * doApply because every direction-dependent method reads it.
   */
  boolean export; // import = false, export = true

  public DyadImportExportCard(Mediator mediator) {
    super(AttributeManagerCard.getCardName(AttributeScope.DYAD,
        AttributeManagerViewMode.ATTRIBUTE_IMPORT_EXPORT), mediator);
    attributeName.setValue("dyad_attribute");
    expAttrBox = new AttributeStructureComboBox(AttributeScope.DYAD, false, AttributeCategory.All);
    expUseNA = new BooleanOptionItem(USE_NA);
  }

  @Override
  protected void initializePanel() {
    addHeading("import");

    // Clearing the flag before doApply makes setParameters, the warnings and allOptionsHaveValues
    // use the import options.
    Action importAction = new AbstractAction("import") {
      @Override
      public void actionPerformed(ActionEvent e) {
          export = false;
          doApply();
      }
    };
    addOptionItem(new OptionItemWithButton(importOptions.fileOption, importAction), "file");
    addOptionItem(importOptions.mode, "matrix format");
    addOptionItem(importOptions.join, "join by");
    addOptionItem(attributeName, "attribute name");

    addHeading("export");

    Action exportAction = new AbstractAction("export") {
      @Override
      public void actionPerformed(ActionEvent e) {
          export = true;
          doApply();
      }
    };
    addOptionItem(new OptionItemWithButton(exportOptions.fileOption, exportAction), "file");
    addOptionItem(exportOptions.mode, "matrix format");
    addOptionItem(exportOptions.join, "join by");

    // The exported attribute and the NA flag exist only for export and are placed after the export
    // options.
    addOptionItem(expAttrBox, ATTRIBUTE_LABEL);
    addOptionItem(expUseNA, R_COMPAT);
  }

  protected void setParameters() {
    // The file follows the current direction and is also stored in the handler's input options.
    file = export ? exportOptions.fileOption.getValue(): importOptions.fileOption.getValue();
    ioHandler.getInputOptions().setFile(file);
  }

  public void runAlgorithm(Network network) {
    // Passes true for import and false for export; a result of 1 skips both branches.
    if (ioHandler.setOption(!export) == 1) {
        return;
    }

    if (export) {
      // Opening for output creates the file or truncates an existing one.
      try (FileOutputStream out = new FileOutputStream(file)) {
        ioHandler.write(out, network, expAttrBox.getValue().getName(),
            exportOptions.join.getValue().getName(), (DyadAttributeIOMode) exportOptions.mode.getValue(),
            expUseNA.getValue().booleanValue());
      } catch (FileNotFoundException e) {
        JOptionPane.showMessageDialog(null, FILE_NOT_FOUND_MESSAGE, FILE_NOT_FOUND_TITLE,
            JOptionPane.ERROR_MESSAGE);
        e.printStackTrace();
      } catch (IOException e) {
        JOptionPane.showMessageDialog(null, "could not write to selected file",
            "file not writeable", JOptionPane.ERROR_MESSAGE);
        e.printStackTrace();
      }
    } else {
      try (FileInputStream input = new FileInputStream(file)) {
        // The join attribute is resolved against this network before its name is passed.
        ioHandler.read(input, network, attributeName.getValue(),
            ((AttributeInterface) importOptions.join.getValue().getAttribute(network)).getName(),
            (DyadAttributeIOMode) importOptions.mode.getValue());
      } catch (FileNotFoundException e) {
        JOptionPane.showMessageDialog(null, FILE_NOT_FOUND_MESSAGE, FILE_NOT_FOUND_TITLE,
            JOptionPane.ERROR_MESSAGE);
        e.printStackTrace();
      } catch (IOException e) {
        JOptionPane.showMessageDialog(null, "could not read selected file", "file not readable",
            JOptionPane.ERROR_MESSAGE);
        e.printStackTrace();
      }
      // Only the import branch clears the file, and only after the read or a caught error.
      file = null;
    }
  }

  /**
   * Runs setParameters before each network and brackets each run with modification events, the
   * post event being in finally. A caught Exception marks the result false but lets the loop
   * continue, while an OutOfMemoryError goes to the window handler without changing the result.
   */
  @Override
  protected boolean doRunAlgorithm() {
    boolean result = true;
    for (Network network : (List<Network>) getActiveNetworkSet().getNetworks()) {
      setParameters();
      try {
        network.fireNetworkModificationPreEvent(getCardName());
        // Runs when legacy selection handling is off, when selection is not respected, or when the
        // network has a selection. For example, with both respect checks true and no selection,
        // the network is skipped but still receives both events.
        if (!respectSelectionLegacy() || !isRespectSelection() || network.hasSelection()) {
          runAlgorithm(network);
        }
      } catch (Exception e) {
        logger.error("algorithm " + cardName + " failed on network "
            + mediator.getBundle(network).getNetworkName(), e);
        result = false;
      } catch (OutOfMemoryError e) {
        CaldeniaWindow.outOfMemory(e);
      } finally {
        network.fireNetworkModificationPostEvent(getCardName());
      }
    }
    // The status line is only touched when a window exists; the failure details are in the log.
    if (!result && mediator.getWindow() != null) {
      mediator.getWindow()
          .setStatus("one or more operations failed, see log window for details");
    }
    return result;
  }

  @Override
  public boolean acceptNetworkSet(NetworkSet set) {
    // Restricts the card to sets holding exactly one network.
    return set.getNetworkCount() == 1;
  }

  @Override
  public boolean canWorkOnCopy() {
    return false;
  }

  @Override
  protected void collectParameterWarnings(AlgorithmParameterWarnings warnings) {
    // The checks run once for each network in the active set, so a warning names the network it
    // concerns.
    for (Network n : (List<Network>) getActiveNetworkSet().getNetworks()) {
      collectParameterWarnings(warnings, n);
    }
  }

  protected void collectParameterWarnings(AlgorithmParameterWarnings warnings, Network n) {
    // Both choices follow the current direction, so warnings describe the options that will
    // actually be used.
    DropdownOptionItem mode = export ? exportOptions.mode: importOptions.mode;
    AttributeStructureComboBox attr = export ? exportOptions.join: importOptions.join;

    DyadAttributeIOMode m = (DyadAttributeIOMode) mode.getValue();
    // Only the two sort modes need unique join values; JOIN_COLUMNS and JOIN_BOTH skip the check.
    // If two nodes share a join value under SORT_NUM, one warning is added with the attribute name
    // and network.
    if (m == DyadAttributeIOMode.SORT_LEX || m == DyadAttributeIOMode.SORT_NUM) {
      AttributeInterface a = (AttributeInterface) attr.getValue().getAttribute(n);
      if (!Helper4Attributes.isUnique(a)) {
        warnings.addWarning("join attribute not have a unique value for each node", a.getName(),
            n,
            "the exported matrix will contain nodes with identical attribute values in an arbitrary order");
      }
    }
  }

  @Override
  public boolean showApplyButton() {
    // Without the shared apply button, runs start only from the two direction buttons or from a
    // file selection.
    return false;
  }

  @Override
  protected boolean allOptionsHaveValues(boolean showWarnings) {
    // Only the current direction's file is checked; the other direction's file may stay empty.
    return export ? exportOptions.fileOption.hasValue(showWarnings): importOptions.fileOption.hasValue(showWarnings);
  }

  /**
   * One instance per direction holds that direction's file, mode and join choices, and keeps the
   * card so selection callbacks can set its flag and start a run.
   */
  class DyadOptions {
    public final FileOptionItem fileOption;
    public final AttributeStructureComboBox join;
    public final DropdownOptionItem mode;

    final DyadImportExportCard card;

    public DyadOptions(DyadImportExportCard card, boolean export) {
      this.card = card;

      // Choosing a file starts the run right away, in the direction matching this option set.
      fileOption = export
          ? new OutputFileOptionItem("csv files", ".csv", DYAD_ATTRIBUTE_DIRECTORY) {
            @Override
            protected void afterFileSelectedAction() {
              card.export = true;
              card.doApply();
            }
          }
          : new InputFileOptionItem("csv files", new String[]{".csv"}, DYAD_ATTRIBUTE_DIRECTORY) {
        @Override
        protected void afterFileSelectedAction() {
          card.export = false;
          card.doApply();
        }
      };

      // Both directions share the MODES list, and the join box lists node attributes rather than
      // dyad attributes, since it identifies matrix rows and columns.
      mode = new DropdownOptionItem(MODES);
      join = new AttributeStructureComboBox(AttributeScope.NODE, false,
          AttributeCategory.All);
    }

  }

}
