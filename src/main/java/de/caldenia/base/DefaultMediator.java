/*
 * Runs the mediator in GUI mode: startup builds a template manager and main window, makes the
 * window the I/O manager's parent frame and a network-change listener, shows it, then reads any
 * files given at launch. Configuration storing goes to the superclass, the template manager and
 * the I/O manager, while retrieving goes only to the template manager. When the active network
 * changes, template listeners move from the previous network to the active bundle's network.
 */
package de.caldenia.base;

import de.caldenia.gui.FontsHandler;
import de.caldenia.gui.window.CaldeniaWindow;
import de.caldenia.templates.TemplateManager;

import java.io.File;
import java.util.regex.Matcher;

import org.apache.commons.configuration2.Configuration;
import org.apache.log4j.Logger;

public class DefaultMediator extends SimpleMediator {

  private static final Logger logger = Logger.getLogger(DefaultMediator.class);

  private CaldeniaWindow mainWindow;
  private TemplateManager templateManager;

  protected DefaultMediator() {
    // Assigns the inherited instance field while constructing, so it is set before startup or any
    // other method runs on this object.
    instance = this;
  }

  @Override
  protected void startup() {
    super.startup();

    useGUI = true;
    // The template manager is built before the window, which is handed this mediator, so
    // getTemplateManager no longer returns null from here on.
    templateManager = new TemplateManager(this);
    mainWindow = new CaldeniaWindow(this);
    ioManager.setParentFrame(mainWindow);
    addNetworkChangeListener(mainWindow);
    setMainFrame(mainWindow);
    show(mainWindow);

    if (hasFilesToOpen()) {
      try {
        String[] initialFileSet = getInitialFileList();
        // Only a leading tilde is replaced, and quoteReplacement makes backslashes or dollar signs
        // in the home path count as plain text. With a home of C:\Users\x, the entry ~/a.graphml
        // becomes C:\Users\x/a.graphml.
        for (String initialFile : initialFileSet) {
          // replace tilde (~) with the user.home folder of the running system
          initialFile = initialFile.replaceFirst("^~", Matcher.quoteReplacement(System.getProperty("user.home")));

          getIOManager().read(new File(initialFile), true);
        }
      } catch (OutOfMemoryError e) {
        // The error ends the loop, so no file after the one that ran out of memory is read.
        CaldeniaWindow.outOfMemory(e);
      }
    }
  }

  @Override
  protected void ready() {
    super.ready();
    FontsHandler.getFontHandler().start();
  }

  @Override
  public void storeConfiguration(Configuration configuration) {
    super.storeConfiguration(configuration);
    templateManager.storeConfiguration(configuration);
    ioManager.storeConfiguration(configuration);
  }

  @Override
  public void retrieveConfiguration(Configuration configuration) {
    // The superclass and I/O manager are not asked to restore anything here.
    templateManager.retrieveConfiguration(configuration);
  }

  @Override
  protected void registerTemplateChangeListeners(Network oldActiveNetwork) {
    // The old network is null when nothing was active before, so removal is skipped. Removing
    // before adding means template changes reach only the newly active network.
    if (oldActiveNetwork != null) {
      templateManager.removeEdgeTemplateChangeListener(oldActiveNetwork.getEdgeTemplateChangeListener());
      templateManager.removeNodeTemplateChangeListener(oldActiveNetwork.getNodeTemplateChangeListener());
    }
    if (activeBundle != null) {
      templateManager.addEdgeTemplateChangeListener(activeBundle.getNetwork().getEdgeTemplateChangeListener());
      templateManager.addNodeTemplateChangeListener(activeBundle.getNetwork().getNodeTemplateChangeListener());
    }
  }

  @Override
  public TemplateManager getTemplateManager() {
    return templateManager;
  }

  @Override
  public CaldeniaWindow getWindow() {
    return mainWindow;
  }

  @Override
  public void setPaintEnabled(boolean enabled) {
    mainWindow.setPaintEnabled(enabled);
  }

  @Override
  public void updateViews() {
    // With no active network there is no graph to refresh, and the window is not touched.
    if (getActiveNetwork() == null) {
      return;
    }
    getActiveNetwork().getGraph2D().updateViews();

    // mainWindow stays null until startup has run, so these calls only happen once the window
    // exists.
    if (mainWindow != null) {
      mainWindow.updateParallelDrawer();
      mainWindow.getZoomer().updateZoom();
    }
  }

  @Override
  public void setStatus(String statusString) {
    if (mainWindow != null) {
      mainWindow.setStatus(statusString);
    }
  }
}
