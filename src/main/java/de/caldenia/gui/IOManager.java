package de.caldenia.gui;

import de.caldenia.base.DefaultNetwork;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.base.NetworkBundle;
import de.caldenia.gui.util.filechooser.FileChooser;
import de.caldenia.gui.util.filechooser.FileChooser.Mode;
import de.caldenia.gui.util.filechooser.FileChooser.Result;
import de.caldenia.gui.util.filechooser.FileChooserFactory;
import de.caldenia.gui.util.filechooser.NewExtensionFileFilter;
import de.caldenia.io.BibtexInputHandler;
import de.caldenia.io.CRAInputHandler;
import de.caldenia.io.DLIOHandler;
import de.caldenia.io.DOTHandler;
import de.caldenia.io.EdgeAttributeMatrixIOHandler;
import de.caldenia.io.EventListInputHandler;
import de.caldenia.io.IOHandlerInterface;
import de.caldenia.io.IOOptions;
import de.caldenia.io.ImageOutputHandler;
import de.caldenia.io.ImageOutputHandler.FileFormat;
import de.caldenia.io.InputHandler;
import de.caldenia.io.OutputHandler;
import de.caldenia.io.graphml.GraphMLIOHandler;
import de.caldenia.io.csv.CSVIOHandler;
import de.caldenia.io.graphml.ZipGraphMLIOHandler;
import de.caldenia.rSiena.io.SienaSessionInputHandler;
import de.caldenia.util.ConfigurationHolder;
import de.caldenia.util.ConfigurationManager;
import de.caldenia.util.Lang;
import de.caldenia.util.LayoutUtils;
import de.teltadex.algo.io.GWIOHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.configuration2.Configuration;
import org.apache.log4j.Logger;

/**
 * The registry of the file formats and the one place where networks are read from and written to
 * files. In GUI mode it shows the file choosers, the format options and the error messages; in
 * batch mode errors are logged.
 */
public class IOManager implements ConfigurationHolder {

  /** What a file is chosen for. OPEN and IMPORT read, SAVE and EXPORT write. */
  public enum IOOperation {
    OPEN, IMPORT, SAVE, EXPORT;

    boolean isInput() {
      return this == OPEN || this == IMPORT;
    }
  }

  private static final Logger logger = Logger.getLogger(IOManager.class);

  private static final String LAST_DIRECTORY_KEY = "io.lastDirectory";
  private static final String LAST_OUTPUT_FORMAT_KEY = "io.lastOutputFormat";

  private final Mediator mediator;
  private final List<InputHandler> inputHandlers = new ArrayList<>();
  private final List<OutputHandler> outputHandlers = new ArrayList<>();
  private JFrame parentFrame;
  private File lastDirectory;
  private String lastOutputFormat = GraphMLIOHandler.FILE_EXTENSION;

  public IOManager(final Mediator mediator) {
    this.mediator = mediator;
    register(new GraphMLIOHandler());
    register(new ZipGraphMLIOHandler());
    register(new DLIOHandler());
    register(new DOTHandler());
    register(new CSVIOHandler());
    register(new GWIOHandler());
    register(new CRAInputHandler());
    register(new BibtexInputHandler());
    register(new EventListInputHandler());
    register(new EdgeAttributeMatrixIOHandler());
    register(new SienaSessionInputHandler());
    register(new ImageOutputHandler(FileFormat.PNG));
    register(new ImageOutputHandler(FileFormat.JPG));
    try {
      retrieveConfiguration(ConfigurationManager.getConfig());
    } catch (final RuntimeException e) {
      logger.warn("cannot read the io settings", e);
    }
  }

  /** Adds a handler to the readers, the writers or both, as it implements. */
  private void register(final IOHandlerInterface handler) {
    if (handler instanceof InputHandler && handler.canRead()) {
      inputHandlers.add((InputHandler) handler);
    }
    if (handler instanceof OutputHandler && handler.canWrite()) {
      outputHandlers.add((OutputHandler) handler);
    }
  }

  public void setParentFrame(final JFrame frame) {
    parentFrame = frame;
  }

  private boolean isGUI() {
    return mediator != null && mediator.isInGUIMode();
  }

  /** Extensions of a handler without "*." or "." and in lower case. */
  private static String[] extensionsOf(final IOHandlerInterface h) {
    final String[] exts = h.getFileNameExtensions();
    final String[] result = new String[exts == null ? 0 : exts.length];
    for (int i = 0; i < result.length; i++) {
      result[i] = exts[i].replaceFirst("^\\*?\\.", "").toLowerCase(Locale.ROOT);
    }
    return result;
  }

  /**
   * The first handler for the operation that knows the extension, or null.
   */
  public IOHandlerInterface getHandlerByExtension(final IOOperation op, final String ext) {
    if (ext == null) {
      return null;
    }
    final String e = ext.replaceFirst("^\\*?\\.", "").toLowerCase(Locale.ROOT);
    for (final IOHandlerInterface h : op.isInput() ? inputHandlers : outputHandlers) {
      for (final String he : extensionsOf(h)) {
        if (he.equals(e)) {
          return h;
        }
      }
    }
    return null;
  }

  /** The handler whose extension the file name ends with (the longest such extension wins). */
  private IOHandlerInterface getHandlerForFile(final IOOperation op, final File file) {
    final String name = file.getName().toLowerCase(Locale.ROOT);
    IOHandlerInterface best = null;
    int bestLength = -1;
    for (final IOHandlerInterface h : op.isInput() ? inputHandlers : outputHandlers) {
      for (final String he : extensionsOf(h)) {
        if (name.endsWith("." + he) && he.length() > bestLength) {
          best = h;
          bestLength = he.length();
        }
      }
    }
    return best;
  }

  // ---------------------------------------------------------------- reading

  /**
   * Reads the file with the handler its extension names and adds the network to the program.
   *
   * @param showOptions whether the format's input options are offered first (GUI mode only)
   * @return the new network, or null if the file could not be read (the user was told) or holds
   *         networks of its own (a Siena session)
   */
  public DefaultNetwork read(final File file, final boolean showOptions) {
    if (file == null) {
      return null;
    }
    final InputHandler handler = (InputHandler) getHandlerForFile(IOOperation.OPEN, file);
    if (handler == null) {
      showError(Lang.getString("io.error.unknownFormat"), file, null);
      return null;
    }
    return read(file, handler, showOptions);
  }

  /** Reads the file with the handler chosen in the file chooser (package-wide for the tests). */
  DefaultNetwork read(final File file, final InputHandler handler, final boolean showOptions) {
    if (!file.isFile() || !file.canRead()) {
      showError(Lang.getString("io.error.fileNotFound"), file, null);
      return null;
    }
    // The options are set up even when not shown: some handlers read with them.
    final IOOptions options = handler.isInputOptionsEnabled() ? handler.getInputOptions() : null;
    if (options != null) {
      options.setFile(file);
      if (showOptions && isGUI()
          && new IOOptionsDialog(options, parentFrame).getPressedButton() != IOOptionsDialog.APPROVE_OPTION) {
        return null;
      }
    }
    // the reader that asks for it (BibTeX: a .txt file lists .bib files) learns the extension
    ConfigurationManager.setProperty("general.extension", file.getName().replaceFirst("^.*\\.", ""));
    if (handler instanceof EdgeAttributeMatrixIOHandler) {
      return readIntoActiveNetwork(file, handler);
    }
    final DefaultNetwork network = mediator.createDummyNetwork();
    if (!readInto(file, handler, network)) {
      return null;
    }
    // a Siena session's waves are networks of their own, which the handler opened
    final boolean ownNetworks = handler instanceof SienaSessionInputHandler;
    if (!ownNetworks) {
      network.initializeNetwork();
      mediator.setNetwork(network);
    }
    final NetworkBundle nb = mediator.getBundle(network);
    if (handler.doLayoutAfterLoading()) {
      LayoutUtils.doDefaultLayout(network);
    }
    if (nb != null) {
      nb.setInHandler(handler);
      if (handler instanceof OutputHandler) {
        nb.setSaved(file, (OutputHandler) handler);
      } else {
        nb.setTemporaryName(file.getName().replaceFirst("\\.[^.]*$", ""));
        nb.setSaved();
      }
    }
    if (isGUI()) {
      network.getGraph2D().fitGraph2DView();
      lastDirectory = file.getAbsoluteFile().getParentFile();
      if (mediator.getWindow() != null) {
        mediator.getWindow().updateTitle();
        mediator.getWindow().getZoomer().updateZoom();
      }
    }
    mediator.setStatus(Lang.getString("status.open") + ": " + file.getName());
    return ownNetworks ? null : network;
  }

  /** Reads a file that adds to the active network (a link attribute matrix) into that network. */
  private DefaultNetwork readIntoActiveNetwork(final File file, final InputHandler handler) {
    final DefaultNetwork network = (DefaultNetwork) mediator.getActiveNetwork();
    if (network == null) {
      showError(Lang.getString("io.error.noNetwork"), file, null);
      return null;
    }
    if (!readInto(file, handler, network)) {
      return null;
    }
    mediator.setStatus(Lang.getString("status.open") + ": " + file.getName());
    return network;
  }

  /** Reads the file into the network; false if it could not be read (the user was told). */
  private boolean readInto(final File file, final InputHandler handler, final DefaultNetwork network) {
    try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
      network.fireNetworkModificationPreEvent("io");
      try {
        handler.read(in, network);
      } finally {
        network.fireNetworkModificationPostEvent("io");
      }
    } catch (final IOException | RuntimeException e) {
      showError(Lang.getString("io.error.read"), file, e);
      return false;
    }
    return true;
  }

  // ---------------------------------------------------------------- writing

  /**
   * Writes the bundle's network in GraphML and marks the bundle as saved to that file.
   */
  public void write(final File file, final NetworkBundle nb) {
    final OutputHandler handler = file.getName().toLowerCase(Locale.ROOT).endsWith("." + ZipGraphMLIOHandler.FILE_EXTENSION)
        ? (OutputHandler) getHandlerByExtension(IOOperation.SAVE, ZipGraphMLIOHandler.FILE_EXTENSION)
        : (OutputHandler) getHandlerByExtension(IOOperation.SAVE, GraphMLIOHandler.FILE_EXTENSION);
    writeFile(file, handler, nb, false);
  }

  /**
   * Writes the bundle's network with the handler. If the format can be read back, the bundle is
   * marked as saved to the file.
   *
   * @param showOptions whether the format's output options are offered first (GUI mode only)
   */
  public void write(final File file, final OutputHandler handler, final NetworkBundle nb, final boolean showOptions) {
    writeFile(file, handler, nb, showOptions);
  }

  private boolean writeFile(final File file, final OutputHandler handler, final NetworkBundle nb, final boolean showOptions) {
    if (file == null || handler == null || nb == null) {
      showError(Lang.getString("io.error.unknownFormat"), file, null);
      return false;
    }
    // The options are set up even when not shown: some handlers write with them.
    final IOOptions options = handler.isOutputOptionsEnabled() ? handler.getOutputOptions() : null;
    if (options != null) {
      options.setFile(file);
      if (showOptions && isGUI()
          && new IOOptionsDialog(options, parentFrame).getPressedButton() != IOOptionsDialog.APPROVE_OPTION) {
        return false;
      }
    }
    final Network network = nb.getNetwork();
    try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
      handler.write(out, network);
    } catch (final IOException | RuntimeException e) {
      showError(Lang.getString("io.error.write"), file, e);
      return false;
    }
    if (handler instanceof InputHandler) {
      nb.setSaved(file, handler);
    }
    mediator.setStatus(Lang.getString("status.saved") + ": " + file.getName());
    return true;
  }

  // ---------------------------------------------------------------- dialogs (GUI)

  private FileChooser createChooser(final Mode mode) {
    return FileChooserFactory.getChooser(mode, lastDirectory == null ? null : lastDirectory.getPath());
  }

  /**
   * File > Open: asks for one or more files in any readable format and reads them.
   */
  public void open() {
    final FileChooser chooser = createChooser(Mode.OPEN);
    chooser.setDialogTitle(Lang.getString("io.dialog.open.title"));
    chooser.setMultiSelectionEnabled(true);
    final Map<NewExtensionFileFilter, InputHandler> filters = new LinkedHashMap<>();
    for (final InputHandler h : inputHandlers) {
      final NewExtensionFileFilter f = new NewExtensionFileFilter(h.getFileFormatDescription(), extensionsOf(h));
      filters.put(f, h);
      chooser.addChoosableFileFilter(f);
    }
    if (chooser.showDialog(parentFrame) != Result.APPROVE) {
      return;
    }
    lastDirectory = chooser.getCurrentDirectory();
    File[] files = chooser.getSelectedFiles();
    if (files == null || files.length == 0) {
      files = chooser.getSelectedFile() == null ? new File[0] : new File[] { chooser.getSelectedFile() };
    }
    for (final File file : files) {
      final NewExtensionFileFilter f = chooser.getSpecificFilter(file);
      final InputHandler h = f != null ? filters.get(f) : (InputHandler) getHandlerForFile(IOOperation.OPEN, file);
      if (h == null) {
        showError(Lang.getString("io.error.unknownFormat"), file, null);
      } else {
        read(file, h, true);
      }
    }
  }

  /**
   * File > Save: writes to the bundle's file with its format, or asks as Save as does.
   *
   * @return true if the network was written
   */
  public boolean save(final NetworkBundle nb) {
    if (nb == null) {
      return false;
    }
    if (nb.getFile() != null && nb.getOutHandler() != null) {
      return writeFile(nb.getFile(), nb.getOutHandler(), nb, false);
    }
    return saveAs(nb);
  }

  /**
   * File > Save as: asks for a file and a format, then writes.
   *
   * @return true if the network was written
   */
  public boolean saveAs(final NetworkBundle nb) {
    if (nb == null) {
      return false;
    }
    final FileChooser chooser = createChooser(Mode.SAVE);
    chooser.setDialogTitle(Lang.getString("io.dialog.save.title"));
    chooser.setAcceptAllFileFilterUsed(false);
    chooser.setAdjustExtensionOnSelectionChange(true);
    chooser.setAdjustExtensionOnApproval(true);
    chooser.setConfirmOverwritingOnApproval(true);
    chooser.setAskForFormatFirst(true);
    final Map<NewExtensionFileFilter, OutputHandler> filters = new LinkedHashMap<>();
    NewExtensionFileFilter preselected = null;
    for (final OutputHandler h : outputHandlers) {
      final NewExtensionFileFilter f = new NewExtensionFileFilter(h.getFileFormatDescription(), extensionsOf(h));
      filters.put(f, h);
      chooser.addChoosableFileFilter(f);
      if (preselected == null && (h == nb.getOutHandler()
          || nb.getOutHandler() == null && extensionsOf(h).length > 0 && extensionsOf(h)[0].equals(lastOutputFormat))) {
        preselected = f;
      }
    }
    if (preselected != null) {
      chooser.setFileFilter(preselected);
    }
    final File dir = nb.getFile() != null ? nb.getFile().getAbsoluteFile().getParentFile() : lastDirectory;
    final String name = nb.getFile() != null ? nb.getFile().getName() : nb.getNetworkName();
    chooser.setSelectedFile(new File(dir, name));
    if (chooser.showDialog(parentFrame) != Result.APPROVE) {
      return false;
    }
    File file = chooser.getSelectedFile();
    lastDirectory = chooser.getCurrentDirectory();
    final NewExtensionFileFilter f = chooser.getSpecificFilter(file);
    OutputHandler h = f != null ? filters.get(f) : null;
    if (h == null) {
      h = (OutputHandler) getHandlerForFile(IOOperation.SAVE, file);
    }
    if (h == null) {
      showError(Lang.getString("io.error.unknownFormat"), file, null);
      return false;
    }
    if (f != null) {
      file = f.addExtension(file, true);
    }
    if (extensionsOf(h).length > 0) {
      lastOutputFormat = extensionsOf(h)[0];
    }
    return writeFile(file, h, nb, true);
  }

  /**
   * Tells the user (GUI mode) or the log (batch mode) that a file could not be read or written.
   */
  private void showError(final String message, final File file, final Exception e) {
    final StringBuilder text = new StringBuilder(message);
    if (file != null) {
      text.append("\n").append(file.getPath());
    }
    if (e != null && e.getMessage() != null) {
      text.append("\n").append(e.getMessage());
    }
    logger.error(text.toString().replace('\n', ' '), e);
    if (isGUI()) {
      JOptionPane.showMessageDialog(parentFrame, text.toString(), Lang.getString("io.error.title"),
          JOptionPane.ERROR_MESSAGE);
    }
  }

  // ---------------------------------------------------------------- configuration

  @Override
  public void storeConfiguration(final Configuration config) {
    if (lastDirectory != null) {
      config.setProperty(LAST_DIRECTORY_KEY, lastDirectory.getPath());
    }
    config.setProperty(LAST_OUTPUT_FORMAT_KEY, lastOutputFormat);
  }

  @Override
  public void retrieveConfiguration(final Configuration config) {
    final String dir = config.getString(LAST_DIRECTORY_KEY, null);
    if (dir != null && new File(dir).isDirectory()) {
      lastDirectory = new File(dir);
    }
    lastOutputFormat = config.getString(LAST_OUTPUT_FORMAT_KEY, lastOutputFormat);
  }
}
