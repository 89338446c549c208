/*
 * Imports attributes of the given scope from a chosen CSV or text file into each network it runs
 * on. setParameters copies the selected file into a field and the handler's input options, then
 * runAlgorithm opens that file and reads it into the network's attribute manager for the scope.
 */
package de.caldenia.attributes.gui.io;

import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AbstractAlgorithmTaskCard;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.gui.tabs.option.InputFileOptionItem;
import de.caldenia.io.AttributeIOHandler;

import java.io.File;
import java.io.FileInputStream;

import org.apache.log4j.Logger;

public class AttributeImportPanel extends AbstractAlgorithmTaskCard {
  
  private static Logger logger = Logger.getLogger( AttributeImportPanel.class );

  public static final String ATTRIBUTE_OPEN_DIRECTORY = "attribute.openDirectory";
  private final AttributeIOHandler ioHandler;
  private final AttributeScope scope;
  private File sourceFile;
  private InputFileOptionItem file;

  public AttributeImportPanel(AttributeScope scope, Mediator mediator) {
    super("import", mediator);
    this.scope = scope;
    ioHandler = new AttributeIOHandler();
  }

  @Override
  protected void initializePanel() {
    file = new InputFileOptionItem(".csv or .txt files", new String[] { ".csv",
        ".txt" }, ATTRIBUTE_OPEN_DIRECTORY);
    addOptionItem(file, "file");

  }

  @Override
  protected void setParameters(Network sourceNetwork) {
    sourceFile = file.getValue();
    ioHandler.getInputOptions().setFile(sourceFile);
  }

  @SuppressWarnings("unchecked")
  public void runAlgorithm(Network n) {
    AttributeManager am = AttributeFactory.getAttributeManager(n, scope);
    // A result of 1 ends the run before the file is opened.
    if (ioHandler.setOption(true, am) == 1)
      return;
    try (FileInputStream s = new FileInputStream(sourceFile)) {
      ioHandler.read(s, am);
    } catch (Exception e) {
      logger.error("import failed",e);
      // Failures are wrapped and rethrown so the caller sees them.
      throw new RuntimeException("import failed", e);
    }
    // Cleared only after a successful read.
    sourceFile = null;
  }
  
  @Override
  public boolean canWorkOnCopy() {
    // The import changes the networks themselves, never copies.
    return false;
  }

}
