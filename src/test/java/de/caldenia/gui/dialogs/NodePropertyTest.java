/*
 * Exercises the NodeProperty dialog and the DialogSpinner on the window started by
 * CaldeniaWindowTest, reusing its static mediator and its edt and node helpers. The main test
 * selects one node, sets its shape, colour, width and coordinates through the dialog on the event
 * thread, applies the changes, saves and reads back to see which values stuck. It then clears the
 * selection, so the same dialog switches to template mode and its apply changes the template
 * manager's node template. After every test, all networks are closed through
 * CaldeniaWindowTest.closeAll.
 */
package de.caldenia.gui.dialogs;

import static de.caldenia.gui.window.CaldeniaWindowTest.edt;
import static de.caldenia.gui.window.CaldeniaWindowTest.mediator;
import static de.caldenia.gui.window.CaldeniaWindowTest.node;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.caldenia.base.Network;
import de.caldenia.gui.window.CaldeniaWindowTest;
import de.caldenia.visualization.mapping.shape.NodeShapes;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.SpinnerNumberModel;

import org.calderio.graphml.P.fS;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The node properties dialog as the node popup of the window opens it (needs a display). */
class NodePropertyTest {

  @TempDir
  Path dir;

  @BeforeAll
  static void launch() throws Exception {
    // Shares the one launched application with CaldeniaWindowTest; launch returns early when that
    // application is already up.
    CaldeniaWindowTest.launch();
  }

  @AfterEach
  void closeAll() throws Exception {
    // Marks every network saved and closes them, so no save prompt blocks and the next test starts
    // with no network open.
    new CaldeniaWindowTest().closeAll();
  }

  @Test
  void colourAndShapeOfTheSelectedNodeAreSetAndKeptInTheFile() throws Exception {
    Network n = CaldeniaWindowTest.open();
    File file = dir.resolve("props.graphml").toFile();
    // The one-element array lets the lambda run by edt hand the dialog to the second edt block
    // further down.
    NodeProperty[] dialog = new NodeProperty[1];
    edt(() -> {
      n.getGraph2D().setSelected(node(n, "Ben"), true);
      dialog[0] = new NodeProperty(mediator);
      // The combo box is indexed by its own item order, not by the byte shape code, so the code
      // for "diamond" is mapped through getByteToIndexMap to its index before selecting it.
      int diamond = (Integer) NodeShapes.getByteToIndexMap().get(NodeShapes.StringToByte.get("diamond"));
      ((JComboBox) dialog[0].getComponent("property.nodeShape")).setSelectedIndex(diamond);
      dialog[0].setValue("property.color", Color.RED);
      dialog[0].setValue("property.width", "not a number"); // left as it is
      dialog[0].setValue("property.xCoord", "not a number"); // left as it is, the fields after it still apply
      dialog[0].setValue("property.yCoord", "60");
      dialog[0].doApply();
      // The write runs on the event thread right after the apply, so the file holds the applied
      // values, and the reads below work on that file, not on n.
      mediator.getIOManager().write(file, mediator.getBundle(n));
    });
    Network read = mediator.getIOManager().read(file, true);
    fS ben = (fS) read.getGraph2D().getRealizer(node(read, "Ben"));
    assertEquals(Color.RED, ben.getFillColor());
    assertEquals((byte) NodeShapes.StringToByte.get("diamond"), ben.getShapeType());
    // 30 and 250 show that the invalid width and x texts changed nothing (250 is Ben's x in
    // net.graphml), while y 60 shows that the fields after them were still applied.
    assertEquals(30, ben.getWidth(), 1e-9);
    assertEquals(250, ben.getCenterX(), 1e-9);
    assertEquals(60, ben.getCenterY(), 1e-9);
    // Anna was not selected, so its fill stays gray: the apply touches only the selection.
    assertEquals(Color.GRAY, read.getGraph2D().getRealizer(node(read, "Anna")).getFillColor());

    // nothing selected: the dialog edits the template, and applying makes a new template
    edt(() -> {
      mediator.setActiveNetwork(n);
      // The unselect is wrapped in pre and post selection events; after the post event the dialog
      // must report template mode.
      n.getSelectionManager().firePreEvent();
      n.getGraph2D().unselectAll();
      n.getSelectionManager().firePostEvent();
      assertTrue(dialog[0].isInTemplateMode());
      dialog[0].setValue("property.color", Color.BLUE);
      dialog[0].doApply();
      dialog[0].dispose();
    });
    // The blue applied in template mode lands on the template manager's node realizer.
    assertEquals(Color.BLUE, mediator.getTemplateManager().getNodeRealizer().getFillColor());
  }

  @Test
  void aSpinnerLeftEmptyTakesTheNextValueItIsSet() throws Exception {
    edt(() -> {
      // The model spans the full int range, so 3 and 7 are both within bounds.
      DialogSpinner spinner = new DialogSpinner(new SpinnerNumberModel(0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1));
      spinner.set(3);
      // Null leaves the spinner empty, which get reports as null, and a later set with a number
      // must still take effect.
      spinner.set(null);
      assertNull(spinner.get());
      spinner.set(7);
      assertEquals(7, spinner.get());
    });
  }
}
