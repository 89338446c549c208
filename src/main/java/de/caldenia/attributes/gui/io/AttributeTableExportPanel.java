/*
 * Adds a task card that writes one chosen attribute of every network in the active set to a CSV
 * file, with a second attribute passed to the handler as the join key. The scope is fixed at
 * construction and limits both attribute lists. It also sets the handler's node flag.
 * initializePanel builds the three option items, setParameters copies their values into the
 * handler, and runAlgorithm opens the file and lets the handler write. A file that already exists
 * only raises a warning and is overwritten.
 */
package de.caldenia.attributes.gui.io;

import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AbstractNetworkSetTaskCard;
import de.caldenia.gui.tabs.AlgorithmParameterWarnings;
import de.caldenia.gui.tabs.option.OutputFileOptionItem;
import de.caldenia.gui.util.AttributeStructureComboBox;
import de.caldenia.io.AttributeTableExportHandler;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.log4j.Logger;

public class AttributeTableExportPanel extends AbstractNetworkSetTaskCard {

  private static Logger logger = Logger.getLogger(AttributeTableExportPanel.class);

  private OutputFileOptionItem file;
  private AttributeStructureComboBox sort;
  /**
   * Fixed for the panel's lifetime: both combo boxes list attributes of this scope, and
   * setParameters turns it into the handler's node flag.
   */
  private final AttributeScope scope;
  private AttributeStructureComboBox attribute;

  public AttributeTableExportPanel(AttributeScope scope, Mediator mediator) {
    // The handler is passed to the superclass and reached later through the inherited algorithm
    // field, which is why the other methods cast algorithm back to AttributeTableExportHandler.
    super("export as table", mediator, new AttributeTableExportHandler());
    this.scope = scope;
  }

  @Override
  protected void initializePanel() {

    file = new OutputFileOptionItem("csv file", ".csv");
    addOptionItem(file, "file");

    sort = new AttributeStructureComboBox(scope, false, AttributeCategory.All);
    addOptionItem(sort, "sort by");

    attribute = new AttributeStructureComboBox(scope, false, AttributeCategory.All);
    addOptionItem(attribute, "attribute to export");

  }

  @Override
  protected void collectParameterWarnings(AlgorithmParameterWarnings warnings) {
    super.collectParameterWarnings(warnings);
    // An existing file is reported but does not block the run; opening the FileOutputStream later
    // truncates it.
    if (file.getValue().exists()) {
      warnings.addWarning("output file exists", null, null, "will be overwritten");
    }
  }

  /**
   * Passes the sort box's attribute name as the join attribute and the second box's name as the
   * exported column; any scope other than NODE sets the node flag to false.
   */
  @Override
  protected void setParameters() {
    ((AttributeTableExportHandler) algorithm).setJoinByAttribute(sort.getValue().getName());
    ((AttributeTableExportHandler) algorithm).setTableAttribute(attribute.getValue().getName());
    ((AttributeTableExportHandler) algorithm).setForNodes(scope == AttributeScope.NODE);
  }

  public void doExportAsTable(NetworkSet set) {

    // A result of 1 from setOption ends the export before the file is opened, so an existing file
    // is left untouched.
    if (((AttributeTableExportHandler) algorithm).setOption(false) == 1) {
      return;
    }

    File ofile = file.getValue();
    // try-with-resources closes the stream whether write returns normally or throws.
    try (FileOutputStream out = new FileOutputStream(ofile);
        ) {
      ((AttributeTableExportHandler) algorithm).write(out, set.getNetworks());
    } catch (Exception e) {
      logger.error("export failed", e);
      // Failures are logged and rethrown unchecked, so the caller sees them instead of an empty or
      // partial file passing silently.
      throw new RuntimeException("export failed", e);
    }
  }

  @Override
  public void runAlgorithm() {
    doExportAsTable(getActiveNetworkSet());
  }

}
