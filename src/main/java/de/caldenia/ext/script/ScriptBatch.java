/*
 * Processes network files in batch: each run reads one file, gives it a view if it has none, and
 * replays every added script in order. It then writes the configured outputs next to the input or
 * into a fixed directory. Export formats, node and edge attribute exports and an optional GraphML
 * save all share the naming rule in getOutputFile. Scripts and formats must be added before run,
 * and the network is marked saved and disposed after every run, even a failing one.
 */
package de.caldenia.ext.script;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.base.NetworkBundle;
import de.caldenia.gui.IOManager.IOOperation;
import de.caldenia.gui.view.EngageableGraph2DRenderer;
import de.caldenia.io.AttributeIOHandler;
import de.caldenia.io.OutputHandler;
import de.caldenia.util.ConfigurationManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.calderio.graphml.P.ce;

public class ScriptBatch {

  private final List scripts;
  private final List exports;
  private final Mediator mediator;
  private final File output;
  /**
   * Empty, or the given suffix with a leading space, appended to every output base name.
   */
  private final String suffix;
  private final boolean save;
  /**
   * Extension for the node attribute export, or null for none; edgeExport works the same way for
   * edges.
   */
  private final String nodeExport;
  private final String edgeExport;


  public ScriptBatch(final Mediator mediator, final File output, final String suffix,
      final boolean save, final String nodeExport, final String edgeExport) {
    scripts = new ArrayList();
    exports = new ArrayList();
    this.mediator = mediator;
    this.nodeExport = nodeExport;
    this.edgeExport = edgeExport;
    this.output = output;
    if (suffix != null) {
      this.suffix = " " + suffix;
    } else {
      this.suffix = "";
    }
    this.save = save;
  }

  public void addExportFormat(final String fmt) {
    exports.add(fmt);
  }

  public void addScript(final String filename) throws InvalidScriptException,
      FileNotFoundException {
    addScript(new FileInputStream(filename));
  }

  public void addScript(final InputStream instrm) throws InvalidScriptException {
    // The script is parsed and checked here, so a bad script fails when added rather than during
    // run.
    scripts.add(new ScriptPlayer(mediator, instrm));
  }

  /**
   * The parameter is the extension and the field this.suffix is the name suffix. The last dot and
   * what follows it are cut from the input name: input "net.graphml", suffix "out" and extension
   * "gml" give "net out.gml", and a name without a dot stays whole. Without an output directory,
   * the input's parent directory is used.
   */
  private File getOutputFile(final File input, final String suffix) {
    final File parent;
    if (output != null) {
      parent = output;
    } else {
      parent = input.getParentFile();
    }
    final String basename = input.getName().replaceFirst("\\.[^.]*$", "");
    return new File(parent, basename + this.suffix + "." + suffix);
  }

  public void run(final File input) throws IOException {
    final Network net = mediator.getIOManager().read(input, true);
    // A file the IO manager cannot read as a network is reported as a missing file.
    if (net == null) {
      throw new FileNotFoundException(input.getAbsolutePath());
    }
    final NetworkBundle nb = mediator.getBundle(net);
    try {
      // Ensures the network has a view before any script step runs.
      assignDummyView(net, mediator);
      try {
        for (final Iterator it = scripts.iterator(); it.hasNext();) {
          final ScriptPlayer spl = (ScriptPlayer) it.next();
          spl.runScript(net);
        }
      } catch (final InvalidScriptException e) {
        // A script failure becomes an IOException with the cause kept, and all exports are
        // skipped.
        throw new IOException("script crashed", e);
      }
      for (final Iterator it = exports.iterator(); it.hasNext();) {
        final String fmt = (String) it.next();
        // Each format's handler is looked up by its extension, and the same extension names the
        // output file.
        final OutputHandler ioh = (OutputHandler) mediator.getIOManager()
            .getHandlerByExtension(IOOperation.EXPORT, fmt);
        mediator.getIOManager().write(getOutputFile(input, fmt), ioh, nb, false);
      }
      if (nodeExport != null) {
        // Each attribute export stream is closed in finally even when writing fails.
        final OutputStream ostrm = new FileOutputStream(getOutputFile(input,
            nodeExport));
        try {
          final AttributeIOHandler gio = new AttributeIOHandler();
          gio.write(ostrm, net.getNodeAttributeManager());
        } finally {
          ostrm.close();
        }
      }
      if (edgeExport != null) {
        final OutputStream ostrm = new FileOutputStream(getOutputFile(input,
            edgeExport));
        try {
          final AttributeIOHandler gio = new AttributeIOHandler();
          gio.write(ostrm, net.getEdgeAttributeManager());
        } finally {
          ostrm.close();
        }
      }
      // Writes the network as changed by the scripts to GraphML under the same naming rule.
      if (save) {
        final File output = getOutputFile(input, "graphml");
        mediator.getIOManager().write(output, nb);
      }
    } finally {
      // Runs on success and on failure, so no network read by run stays open afterwards.
      nb.setSaved();
      mediator.disposeNetwork(net);
    }
  }

  /**
   * Leaves a network that already has a view untouched. Otherwise it builds a new view over the
   * network's graph, applies the configured properties to it, and makes it both the graph's
   * current view and the bundle's view.
   */
  public static void assignDummyView(final Network net, final Mediator mediator) {
    final NetworkBundle nb = mediator.getBundle(net);
    if (nb.getView() == null) {
      final ce engaged = new ce(net.getGraph2D());
      engaged.a(new EngageableGraph2DRenderer());
      ConfigurationManager.applyProperties(engaged);
      net.getGraph2D().setCurrentView(engaged);
      nb.setView(engaged, null);
    }

  }

}
