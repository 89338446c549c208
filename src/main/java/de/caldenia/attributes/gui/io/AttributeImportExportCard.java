/*
 * Lets the user import or export attributes of the card's scope through CSV files, export one
 * attribute as a table over all networks of the active set, and, for edge scope, import an
 * adjacency matrix. Each operation has its own file item, and picking a file or pressing its
 * button stores the operation in currentOperation and calls doApply. That field decides which file
 * setParameters reads and which handler it configures, and runAlgorithm then opens the stream for
 * that handler. doRunAlgorithm runs the table export once for the whole network set and every
 * other operation once per network.
 */
package de.caldenia.attributes.gui.io;

import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.gui.AttributeManagerCard;
import de.caldenia.attributes.gui.AttributeManagerViewMode;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkCollection;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AbstractAlgorithmCard;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.gui.tabs.CaldeniaOptionItem;
import de.caldenia.gui.tabs.option.AttributeNameOptionItem;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.FileOptionItem;
import de.caldenia.gui.tabs.option.InputFileOptionItem;
import de.caldenia.gui.tabs.option.OptionItemWithButton;
import de.caldenia.gui.tabs.option.OutputFileOptionItem;
import de.caldenia.gui.util.AttributeStructureComboBox;
import de.caldenia.gui.window.CaldeniaWindow;
import de.caldenia.io.AttributeIOHandler;
import de.caldenia.io.AttributeTableExportHandler;
import de.caldenia.io.EdgeAttributeMatrixIOHandler;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class AttributeImportExportCard extends AbstractAlgorithmCard {

  private static Logger logger = Logger.getLogger(AttributeImportExportCard.class);

  public static final String ATTRIBUTE_OPEN_DIRECTORY = "attribute.openDirectory";
  public static final String ATTRIBUTE_SAVE_DIRECTORY = "attribute.saveDirectory";
  private final AttributeIOHandler ioHandler;
  private final AttributeTableExportHandler tableExportHandler;
  private final EdgeAttributeMatrixIOHandler edgeMatrixHandler;
  private final AttributeScope scope;
  /**
   * Set by each file callback and button action before doApply; it is the key into fileOptionItems
   * for setParameters and allOptionsHaveValues.
   */
  ImportExportOperation currentOperation;
  /**
   * Taken from the current file item in setParameters and reset to null at the end of
   * runAlgorithm, but not when a handler's setOption returns 1.
   */
  private File file;

  /**
   * Raw map from ImportExportOperation to file items; values are cast to CaldeniaOptionItem or
   * FileOptionItem on lookup.
   */
  private final Map fileOptionItems;
  private AttributeStructureComboBox sort;
  private AttributeStructureComboBox attribute;
  /**
   * Both edge matrix options are only created for EDGE scope, so they stay null for node scope.
   */
  private BooleanOptionItem createMissingEdges;
  private AttributeNameOptionItem edgeAttributeName;


  public AttributeImportExportCard(AttributeScope scope_, Mediator mediator_) {
    super(AttributeManagerCard.getCardName(scope_, AttributeManagerViewMode.ATTRIBUTE_IMPORT_EXPORT), mediator_);
    scope = scope_;
    ioHandler = new AttributeIOHandler();
    tableExportHandler = new AttributeTableExportHandler();
    edgeMatrixHandler = new EdgeAttributeMatrixIOHandler();
    fileOptionItems = new HashMap();
    // Each file item overrides afterFileSelectedAction, so choosing a file records its operation
    // and runs it at once.
    fileOptionItems.put(ImportExportOperation.IMPORT,
        new InputFileOptionItem(".csv or .txt files", new String[] {".csv", ".txt"},
            ATTRIBUTE_OPEN_DIRECTORY) {
          protected void afterFileSelectedAction() {
            currentOperation = ImportExportOperation.IMPORT;
            doApply();
          }
        });
    fileOptionItems.put(ImportExportOperation.EXPORT,
        new OutputFileOptionItem("csv file", ".csv", ATTRIBUTE_SAVE_DIRECTORY) {
          protected void afterFileSelectedAction() {
            currentOperation = ImportExportOperation.EXPORT;
            doApply();
          }
        });
    fileOptionItems.put(ImportExportOperation.EXPORT_AS_TABLE,
        new OutputFileOptionItem("csv file", ".csv", ATTRIBUTE_SAVE_DIRECTORY) {
          protected void afterFileSelectedAction() {
            currentOperation = ImportExportOperation.EXPORT_AS_TABLE;
            doApply();
          }
        });
    fileOptionItems.put(ImportExportOperation.IMPORT_EDGE_MATRIX,
        new InputFileOptionItem(".csv or .txt files", new String[] {".csv", ".txt"},
            ATTRIBUTE_OPEN_DIRECTORY) {
          protected void afterFileSelectedAction() {
            currentOperation = ImportExportOperation.IMPORT_EDGE_MATRIX;
            doApply();
          }
        });
    // Default so allOptionsHaveValues finds a file item before any action has run.
    currentOperation = ImportExportOperation.IMPORT;
  }


  /**
   * Every file item is wrapped with a button whose ImportExportAction sets the operation and
   * applies, the same as selecting a file.
   */
  protected void initializePanel() {
    addHeading("import");
    OptionItemWithButton item = new OptionItemWithButton((CaldeniaOptionItem) fileOptionItems.get(
        ImportExportOperation.IMPORT), new ImportExportAction("import",
        ImportExportOperation.IMPORT));
    addOptionItem(item, "file");
    addHeading("export");
    item = new OptionItemWithButton((CaldeniaOptionItem) fileOptionItems.get(ImportExportOperation.EXPORT),
        new ImportExportAction("export", ImportExportOperation.EXPORT));
    addOptionItem(item, "file");
    addHeading("export as table");
    item = new OptionItemWithButton((CaldeniaOptionItem) fileOptionItems.get(ImportExportOperation.EXPORT_AS_TABLE),
        new ImportExportAction("export", ImportExportOperation.EXPORT_AS_TABLE));
    addOptionItem(item, "file");
    // The two combo boxes only feed the table export: sort gives the join attribute, attribute the
    // exported column.
    sort = new AttributeStructureComboBox(scope, false, AttributeCategory.All);
    addOptionItem(sort, "sort by");
    attribute = new AttributeStructureComboBox(scope, false, AttributeCategory.All);
    addOptionItem(attribute, "attribute to export");
    if (scope == AttributeScope.EDGE) {
      addHeading("import adjacency matrix");
      item = new OptionItemWithButton((CaldeniaOptionItem) fileOptionItems.get(ImportExportOperation.IMPORT_EDGE_MATRIX),
          new ImportExportAction("import", ImportExportOperation.IMPORT_EDGE_MATRIX));
      addOptionItem(item, "file");
      edgeAttributeName = new AttributeNameOptionItem(AttributeScope.EDGE);
      addOptionItem(edgeAttributeName, "attribute");
      createMissingEdges = new BooleanOptionItem();
      // Missing links are created unless the user clears this option.
      createMissingEdges.setValue(true);
      addOptionItem(createMissingEdges, "create missing links");
    }
  }


  protected void setParameters() {
    file = ((FileOptionItem) fileOptionItems.get(currentOperation)).getValue();
    // EXPORT needs nothing but the file field, because runAlgorithm opens the output stream
    // itself.
    switch (currentOperation) {
    case IMPORT:
      ioHandler.getInputOptions().setFile(file);
      break;
    case EXPORT_AS_TABLE:
      tableExportHandler.setJoinByAttribute(sort.getValue().getName());
      tableExportHandler.setTableAttribute(attribute.getValue().getName());
      // The table handler is told whether it exports node or edge attributes from the card's
      // scope.
      tableExportHandler.setForNodes(scope == AttributeScope.NODE);
      break;
    case IMPORT_EDGE_MATRIX:
      edgeMatrixHandler.getInputOptions().setFile(file);
      edgeMatrixHandler.setCreateMissingEdges(createMissingEdges.getValue());
      edgeMatrixHandler.setAttributeName(edgeAttributeName.getValue());
    }
  }

  /**
   * A setOption result of 1 ends the run before any file is opened. Import and export errors are
   * logged and shown. The table export also rethrows, so doRunAlgorithm counts the failure.
   */
  @SuppressWarnings("unchecked")
  public void runAlgorithm(Network n) {    
    switch (currentOperation) {
    case IMPORT:
      AttributeManager am = AttributeFactory.getAttributeManager(n, scope);
      // The first argument is true on the import paths and false on the export paths.
      if (ioHandler.setOption(true, am) == 1)
        return;
      try (FileInputStream s = new FileInputStream(file)) {
        ioHandler.read(s, am);
      } catch (Exception e) {
        logger.error("import failed",e);
        report("import failed: " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
      }
      break;
    case EXPORT:
      am = AttributeFactory.getAttributeManager(n, scope);
      if (ioHandler.setOption(false, am) == 1)
        return;
      try (FileOutputStream s = new FileOutputStream(file)) {
        ioHandler.write(s, am);
      } catch (Exception e) {
        logger.error("export failed",e);
        report("export failed: " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
      }
      break;
    case EXPORT_AS_TABLE:
      if (tableExportHandler.setOption(false) == 1)
        return;
      try (FileOutputStream s = new FileOutputStream(file)) {
        // Writes all networks of the active set at once; the network argument, null on this path,
        // is not used.
        tableExportHandler.write(s, getActiveNetworkSet().getNetworks());
      } catch (Exception e) {
        logger.error("export failed",e);
        report("export failed: " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
        throw new RuntimeException("export failed", e);
      }
      break;
    case IMPORT_EDGE_MATRIX:
      if (edgeMatrixHandler.setOption(true) == 1)
        return;
      try (FileInputStream s = new FileInputStream(file)) {
        // Reads into the mediator's active network, not the network passed in.
        edgeMatrixHandler.read(s, mediator.getActiveNetwork());
      } catch (FileNotFoundException fnfe) {
        logger.error(fnfe.getMessage(), fnfe);
        JOptionPane.showMessageDialog(mediator.getWindow(),
            "<html>could not open file<br>" + file.getAbsolutePath() + "</html>",
            "file not found",
            JOptionPane.ERROR_MESSAGE);
      } catch (IOException ioe) {
        logger.error(ioe.getMessage(), ioe);
        JOptionPane.showMessageDialog(mediator.getWindow(),
            "<html>could not read file<br>" + file.getAbsolutePath() + "<br>reason: "
                + ioe.getMessage() + "</html>",
            "file not found",
            JOptionPane.ERROR_MESSAGE);
      } catch (OutOfMemoryError e) {
        CaldeniaWindow.outOfMemory(e);
      }
      break;
    }
    file = null;
  }
  
  @Override
  public boolean canWorkOnCopy() {
    // Operations act on the networks themselves, never on copies.
    return false;
  }


  @Override
  protected boolean doRunAlgorithm() {
    boolean error = false;
    NetworkSet nw = getActiveNetworkSet();
    // export as table runs once over the whole network set
    if (currentOperation==ImportExportOperation.EXPORT_AS_TABLE) {
      // A collection is validated before its networks are exported together.
      if (nw.isCollection()) {
        ((NetworkCollection)nw).validate(true);
      }
      setParameters();
      try {
        for (Network network : getActiveNetworkSet().getNetworks())
          network.fireNetworkModificationPreEvent(getCardName());

        runAlgorithm(null);

      } catch (Exception e) {
        logger.error("algorithm " + cardName + " failed on collection " + nw.getName(), e);
        error = true;
      } catch (OutOfMemoryError e) {
        // An OutOfMemoryError goes to the window and does not set error.
        CaldeniaWindow.outOfMemory(e);
      } finally {
        for (Network network : getActiveNetworkSet().getNetworks())
          network.fireNetworkModificationPostEvent(getCardName());
      }
    } else {
      for (Network network : nw.getNetworks()) {
        // Called again for each network because runAlgorithm clears the file after every run.
        setParameters();
        try {
          network.fireNetworkModificationPreEvent(getCardName());
          boolean runNw = true;
          // With selection respected, networks without a selection are skipped but still receive
          // both events.
          if (respectSelectionLegacy() && isRespectSelection())
            runNw = network.hasSelection();
          if (runNw)
            runAlgorithm(network);
        } catch (Exception e) {
          logger.error(
              "algorithm " + cardName + " failed on network " + mediator.getBundle(network).getNetworkName(),
              e);
          error = true;
        } catch (OutOfMemoryError e) {
          CaldeniaWindow.outOfMemory(e);
        } finally {
          network.fireNetworkModificationPostEvent(getCardName());
        }
      }
      // The status hint is only set on the per-network path and needs a window.
      if (error && mediator.getWindow() != null)
        mediator.getWindow()
            .setStatus("one or more operations failed, see log window for details");
    }
    return !error;
  }

  public boolean acceptNetworkSet(NetworkSet n) {
    return true;
  }


  /**
   * Runs start from file selection or the per-section buttons, not a shared apply button.
   */
  public boolean showApplyButton() {
    return false;
  }

  protected boolean allOptionsHaveValues(boolean showErrorDialog) {
    // Only the file of the current operation is checked, not the combo boxes or edge matrix
    // options.
    return ((FileOptionItem) fileOptionItems.get(currentOperation)).hasValue(showErrorDialog);
  }

  class ImportExportAction extends AbstractAction {
    private final ImportExportOperation operation;

    public ImportExportAction(String name, ImportExportOperation operation_) {
      super(name);
      operation = operation_;
    }

    public void actionPerformed(ActionEvent e) {
      currentOperation = operation;
      doApply();
    }
  }

  /**
   * Keys of fileOptionItems and the values of currentOperation.
   */
  enum ImportExportOperation {
    IMPORT, EXPORT, EXPORT_AS_TABLE, IMPORT_EDGE_MATRIX,
  }

}
