package de.caldenia.rSiena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.base.DefaultMediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkCollection;
import de.caldenia.gui.window.DialogType;
import de.caldenia.rSiena.gui.EffectTableModel;
import de.caldenia.rSiena.gui.SienaCard;
import de.caldenia.rSiena.gui.SienaDialog;
import de.caldenia.rconsole.ProgramWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.calderio.graphml.P.bt;
import org.calderio.graphml.h.q;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Siena in the modelling tab of the real start, through R and the
 * RSiena stand-in (stubs/R/RSiena, installed by .ci/run): specify the model of a collection of two
 * waves, estimate, simulate, and lay the waves out by the simulated shortest paths.
 */
class SienaTest {

  @TempDir
  File dir;

  Network read(DefaultMediator m, String name) throws Exception {
    return m.getIOManager().read(new File(getClass().getResource(name).toURI()), false);
  }

  static Effect effect(SienaDialog dialog, int row) {
    return ((EffectTableModel) dialog.getEffectTable().getModel()).getEffect(row);
  }

  static double round(double v) {
    return Math.round(v * 1000) / 1000.0;
  }

  @Test
  void specifyEstimateAndSimulate() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
    DefaultMediator mediator = ProgramWindow.start();
    Network wave1 = read(mediator, "wave1.graphml");
    Network wave2 = read(mediator, "wave2.graphml"); // wave 1 - 6>1 + 3>2, 1>3, 4>3
    NetworkCollection waves = mediator.getNetworkCollectionManager().createNetworkCollection("waves");
    waves.addNetwork(wave1);
    waves.addNetwork(wave2);
    SienaCard card = (SienaCard) mediator.getWindow().getModelingCard().getChildCards().get("siena");
    SienaConnector.getInstance().setProjectPath(dir.getPath()); // R writes its report there
    SwingUtilities.invokeAndWait(() -> {
      mediator.getWindow().getModelingCard().setActiveNetworkSet(waves);
      card.doApply(); // "specify model": starts R, creates the data and effects objects, opens the dialog
    });
    SienaDialog dialog = (SienaDialog) DialogType.RSIENA.getDialog();
    assertEquals(3, dialog.getEffectTable().getRowCount());
    assertEquals("constant network rate (period 1)", effect(dialog, 0).getVName());
    assertEquals(0.667, round(effect(dialog, 0).getValue())); // 4 changed dyads / 6 actors

    SwingUtilities.invokeAndWait(() -> SienaConnector.getInstance().calculate(
        ((EffectTableModel) dialog.getEffectTable().getModel()).getAllEffects(), 4, 100, false, false, false));
    assertTrue(ProgramWindow.waitFor(() -> effect(dialog, 1).getStandartError() != null, 30000));
    // wave-2 ties of the 30 dyads: 5 of 23 without a wave-1 tie back, 4 of 7 with one
    assertEquals(round(Math.log(5 / 18.0)), round(effect(dialog, 1).getValue())); // density
    assertEquals(round(Math.log(4 / 3.0) - Math.log(5 / 18.0)), round(effect(dialog, 2).getValue())); // reciprocity
    assertEquals(round(Math.sqrt(1 / 5.0 + 1 / 18.0)), round(effect(dialog, 1).getStandartError()));
    assertEquals(0.333, round(effect(dialog, 0).getStandartError())); // sqrt(4) / 6

    SwingUtilities.invokeAndWait(() -> SienaConnector.getInstance().simulate(
        ((EffectTableModel) dialog.getEffectTable().getModel()).getAllEffects(), dialog.getN3(), false, true));
    assertTrue(ProgramWindow.waitFor(() -> wave2.getDyadAttributeManager().getAttribute("surprise index") != null, 60000));
    DyadAttribute p = (DyadAttribute) wave2.getDyadAttributeManager().getAttribute("tie probability");
    AttributeInterface id = (AttributeInterface) wave2.getNodeAttributeManager().getAttribute("id");
    q[] v = new q[7];
    for (q n : wave2.getGraph2D().getNodeArray()) {
      v[Integer.parseInt(id.getString(n, ""))] = n;
    }
    // kept from wave 1 unless redrawn (then p = 0.57): 1>2; absent and redrawn with p = 0.22: 1>4
    assertTrue(((Number) p.get(v[1], v[2])).doubleValue() > 0.5);
    assertTrue(((Number) p.get(v[1], v[4])).doubleValue() < 0.5);

    // the layout by simulated shortest paths: the waves, read without coordinates, stand on one
    // point; the drawing of wave 2 is two-dimensional, not a line
    SwingUtilities.invokeAndWait(() -> button(mediator.getWindow(), "node layouts based on simulated shortest paths").doClick());
    bt g = wave2.getGraph2D();
    double area = (g.getCenterX(v[2]) - g.getCenterX(v[1])) * (g.getCenterY(v[4]) - g.getCenterY(v[1]))
        - (g.getCenterX(v[4]) - g.getCenterX(v[1])) * (g.getCenterY(v[2]) - g.getCenterY(v[1]));
    assertTrue(Math.abs(area) > 1000, "actors 1, 2 and 4 on a line: " + area); // twice their triangle's area
  }

  static JButton button(Container c, String text) {
    for (Component child : c.getComponents()) {
      JButton b = child instanceof JButton && text.equals(((JButton) child).getText()) ? (JButton) child
          : child instanceof Container ? button((Container) child, text) : null;
      if (b != null) {
        return b;
      }
    }
    return null;
  }
}
