/*
 * Helpers for experiments: writing a network bundle as PNG or GraphML through the IOManager, and
 * laying out a network with the external sfdp command. SFDP writes the graph to a temporary DOT
 * file and runs sfdp through cmdExec. It then reads the result into a scratch network and copies
 * each node center back by matching the id attribute.
 */
package de.caldenia.experimentalTests;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.base.NetworkBundle;
import de.caldenia.gui.IOManager;
import de.caldenia.io.DOTHandler;
import de.caldenia.io.ImageOutputHandler;
import de.caldenia.io.ImageOutputHandler.FileFormat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.calderio.graphml.P.O;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.ce;
import org.calderio.graphml.h.q;

public class ExperimentUtils {

  /**
   * visualization CAN be minimal.
   */
  public static void writePNG(IOManager ioManager, Network network, NetworkBundle nb, String file) {
    // VISUALIZATION CAN BE MINIMAL.
    bt graph = network.getGraph2D();
    // A fresh view that draws edges first is installed on the graph before writing, and the image
    // is written from this view.
    ce view = new ce(graph);
    ((O) view.K()).setDrawEdgesFirst(true);
    graph.setCurrentView(view);

    ImageOutputHandler outputHandler = new ImageOutputHandler(FileFormat.PNG);
    ioManager.write(new File(file), outputHandler, nb, false);

  }

  /**
   * Synchronized on the class, so concurrent callers write one file at a time.
   */
  public static synchronized void writeGraphml(IOManager ioManager, NetworkBundle nb, File file) {
    ioManager.write(file, nb);
  }

  public static void SFDP(Network network) {
    if (network == null) {
      return;
    }

    try {

      File file = File.createTempFile("graph", ".dot");
      System.out.println("File path: " + file.getAbsolutePath());
      file.deleteOnExit();
      File outFile = File.createTempFile("graph", ".dot");
      System.out.println("File path: " + outFile.getAbsolutePath());

      BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
      DOTHandler dotIO = new DOTHandler();
      dotIO.write(bos, network);

      // Runtime.exec splits this line at whitespace, so -o and the output path form one argument
      // and neither temp path may contain spaces.
      cmdExec("sfdp -o" + outFile.getAbsolutePath() + " " + file.getAbsolutePath());

      HashMap<String, q> allNodeNames = new HashMap<String, q>();
      AttributeInterface nodeNameAttr = (AttributeInterface) network.getNodeAttributeManager()
          .getAttribute("id");
      bt graph = network.getGraph2D();
      for (q node : network.getGraph2D().getNodeArray()) {
        // A repeated id keeps only the last node under that id, so ids must be unique for
        // positions to reach every node.
        allNodeNames.put(nodeNameAttr.getString(node), node);
      }

      // read positions new

      BufferedInputStream bis = new BufferedInputStream(new FileInputStream(outFile));

      Network positions = Mediator.getInstance().createDummyNetwork();
      String undoName = "sdsd";
      // Reading is bracketed by modification events, and the post event fires even if reading
      // throws.
      positions.fireNetworkModificationPreEvent(undoName);
      try {
        dotIO.read(bis, positions);
      } finally {
        positions.fireNetworkModificationPostEvent(undoName);
      }
      AttributeInterface newNodeNamesAttr = (AttributeInterface) positions
          .getNodeAttributeManager().getAttribute("id");
      bt graphPositions = positions.getGraph2D();
      for (q node : graphPositions.getNodeArray()) {
        double x = graphPositions.getCenterX(node);
        double y = graphPositions.getCenterY(node);
        // Each node read back is matched to the original by its id value and gets the center that
        // sfdp computed.
        q n = allNodeNames.get(newNodeNamesAttr.getString(node));
        graph.setCenter(n, x, y);
      }

    } catch (Exception e) {
      // Any failure is only printed; node centers copied before it stay in place.
      e.printStackTrace();
    }
  }

  public static String cmdExec(String cmdLine) {
    String line;
    String output = "";
    try {
      Process p = Runtime.getRuntime().exec(cmdLine);
      BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
      while ((line = input.readLine()) != null) {
        // Each line of standard output is kept with a trailing newline; on failure the text
        // gathered so far, or an empty string, is returned.
        output += line + '\n';
      }
      input.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return output;

  }

}
