package de.caldenia.rSiena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.base.DefaultMediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkCollection;
import de.caldenia.gui.window.DialogType;
import de.caldenia.rSiena.gui.EffectTableModel;
import de.caldenia.rSiena.gui.SienaCard;
import de.caldenia.rSiena.gui.SienaDialog;
import de.caldenia.rSiena.modelfit.EffectsFitAnalyzer;
import de.caldenia.rSiena.modelfit.EffectsFitVisualizer;
import de.caldenia.rSiena.modelfit.IndividualFitTask;
import de.caldenia.rSiena.modelfit.ObjectiveFunctionTask;
import de.caldenia.rSiena.modelfit.ObjectiveFunctionVisualizer;
import de.caldenia.rSiena.modelfit.RSienaDataManager;
import de.caldenia.rconsole.ProgramWindow;
import de.caldenia.rconsole.RConnectionHandler;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.calderio.graphml.h.q;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The development-mode tabs and buttons of the Siena dialog and card
 * on two waves, through R and the RSiena stand-in: inhomogeneity, local fit, the objective function
 * (both tabs) and grouping, each started as its tab or button starts it.
 */
class SienaModelfitTest {

  @TempDir
  File dir;

  /** the values of a node attribute by actor id 1..6 */
  static double[] byId(Network net, String attribute) {
    AttributeInterface id = (AttributeInterface) net.getNodeAttributeManager().getAttribute("id");
    AttributeInterface a = (AttributeInterface) net.getNodeAttributeManager().getAttribute(attribute);
    double[] v = new double[6];
    for (q n : net.getGraph2D().getNodeArray()) {
      v[Integer.parseInt(id.getString(n, "")) - 1] = a.getDouble(n, Double.NaN);
    }
    return v;
  }

  static q node(Network net, int actor) {
    AttributeInterface id = (AttributeInterface) net.getNodeAttributeManager().getAttribute("id");
    for (q n : net.getGraph2D().getNodeArray()) {
      if (id.getString(n, "").equals(String.valueOf(actor))) {
        return n;
      }
    }
    return null;
  }

  /** wave1 and wave2, read as File > Open reads them, as a collection identified by id, applied on the Siena card */
  NetworkCollection wavesOnTheSienaCard(DefaultMediator mediator, String name) throws Exception {
    Network wave1 = mediator.getIOManager().read(new File(getClass().getResource("wave1.graphml").toURI()), false);
    Network wave2 = mediator.getIOManager().read(new File(getClass().getResource("wave2.graphml").toURI()), false);
    NetworkCollection waves = mediator.getNetworkCollectionManager().createNetworkCollection(name);
    waves.addNetwork(wave1);
    waves.addNetwork(wave2);
    waves.setAttribute("id");
    SienaCard card = (SienaCard) mediator.getWindow().getModelingCard().getChildCards().get("siena");
    SienaConnector.getInstance().setProjectPath(dir.getPath());
    SwingUtilities.invokeAndWait(() -> {
      mediator.getWindow().getModelingCard().setActiveNetworkSet(waves);
      card.doApply();
    });
    return waves;
  }

  @Test
  void devTabsOnTwoWaves() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
    DefaultMediator mediator = ProgramWindow.start();
    NetworkCollection waves = wavesOnTheSienaCard(mediator, "fit");
    Network wave1 = waves.getNetworks().get(0);
    Network wave2 = waves.getNetworks().get(1);
    SienaDialog dialog = (SienaDialog) DialogType.RSIENA.getDialog();
    SienaConnector connector = SienaConnector.getInstance();
    SwingUtilities.invokeAndWait(() -> connector.calculate(((EffectTableModel) dialog.getEffectTable().getModel())
        .getAllEffects(), 4, dialog.getN3(), false, false, false));
    assertTrue(ProgramWindow.waitFor(() -> SienaTest.effect(dialog, 1).getStandartError() != null, 60000));
    ArrayList effects = ((EffectTableModel) dialog.getEffectTable().getModel()).getAllEffects(); // the estimates

    // inhomogeneity tab: simulated and observed actor statistics at wave 2 (outdegrees, reciprocated ties)
    SwingUtilities.invokeAndWait(() -> new IndividualFitTask(connector, effects, 100).executeTask());
    assertTrue(ProgramWindow.waitFor(() -> wave2.getNodeAttributeManager().getAttribute("recip_tRatios") != null, 60000));
    assertEquals(Arrays.toString(new double[] { 2, 2, 2, 2, 1, 0 }),
        Arrays.toString(byId(wave2, "density_observedValue")));
    assertEquals(Arrays.toString(new double[] { 1, 2, 2, 1, 0, 0 }),
        Arrays.toString(byId(wave2, "recip_observedValue")));
    double[] means = byId(wave2, "density_means"); // actor 6 has no tie at wave 2: diff = mean - 0
    assertTrue(means[5] > 0);
    assertEquals(means[5], byId(wave2, "density_diffs")[5], 1e-9);
    // once more with results for the first selected effect only: only it gets a copy
    String simans = connector.getCleanedProjectName() + SimulationTask.ANSWER_NAME_SIM;
    RConnectionHandler.getRConnection().voidEval(simans + "$theta <- " + simans + "$theta[1]; " + simans + "$sf <- "
        + simans + "$sf[, 1, drop = FALSE]; " + simans + "$tstat <- " + simans + "$tstat[1]");
    int count = mediator.getAllNetworks().size();
    SwingUtilities.invokeAndWait(() -> {
      try {
        EffectsFitAnalyzer.createAttributes();
        EffectsFitVisualizer.visualizeEffetcsFit();
      } catch (Exception e) {
        throw new AssertionError(e);
      }
    });
    assertEquals(count + 1, mediator.getAllNetworks().size());
    assertEquals("wave2_density", mediator.getBundle((Network) mediator.getAllNetworks().get(count)).getNetworkName());

    // local fit button of the card (development mode): the statistics of the estimation's simulations,
    // with the difference taken the other way (observed - mean)
    SwingUtilities.invokeAndWait(() -> mediator.setNetwork(wave2));
    new RSienaDataManager(connector.getProjectPath(), RConnectionHandler.getRConnection(), connector.getEffectsWrapper(),
        connector.getCleanedProjectName() + EstimationTask.ANSWER_NAME);
    assertEquals(-byId(wave2, "density_means")[5], byId(wave2, "density_diffs")[5], 1e-9);
    assertEquals(2, byId(wave2, "recip_observedValue")[1]);

    // visualize objective function tab: actors at or above the mean over both waves (-0.66) green, the others red
    SwingUtilities.invokeAndWait(() -> new ObjectiveFunctionVisualizer().objectiveAction(true));
    assertEquals(ObjectiveFunctionVisualizer.POSITIVE_COLOR, wave1.getGraph2D().getRealizer(node(wave1, 1)).getFillColor());
    assertEquals(ObjectiveFunctionVisualizer.NEGATIVE_COLOR, wave1.getGraph2D().getRealizer(node(wave1, 2)).getFillColor());

    // simple objective function tab: f_i = theta_density out_i + theta_recip recip_i in wave 1
    SwingUtilities.invokeAndWait(() -> new ObjectiveFunctionTask(connector, effects).executeTask());
    assertTrue(ProgramWindow.waitFor(() -> wave1.getNodeAttributeManager().getAttribute("objective function") != null, 60000));
    double[] f = byId(wave1, "objective function");
    assertEquals(Math.log(4 / 3.0), f[0], 1e-3); // out 1, recip 1: ln(5/18) + (ln(4/3) - ln(5/18))
    assertEquals(Math.log(10 / 27.0), f[1], 1e-3); // out 2, recip 1
    assertEquals(Math.log(5 / 18.0), f[2], 1e-3); // out 1, recip 0

    // grouping tab: actor 6 chosen in the active network (wave 2) is in the group in both waves
    SwingUtilities.invokeAndWait(() -> {
      mediator.setNetwork(wave2);
      wave2.getGraph2D().setSelected(node(wave2, 6), true);
      waves.getGroupManager().createGroup("six");
    });
    assertEquals(Arrays.toString(new double[] { 0, 0, 0, 0, 0, 1 }), Arrays.toString(byId(wave1, "six")));
    SwingUtilities.invokeAndWait(() -> waves.getGroupManager().showGroup("six"));
    NetworkCollection shown = null;
    for (Object o : mediator.getNetworkCollectionManager().getNetworkCollections()) {
      shown = "six".equals(((NetworkCollection) o).getName()) ? (NetworkCollection) o : shown;
    }
    for (Network copy : (List<Network>) shown.getNetworks()) {
      assertEquals(Color.yellow, copy.getGraph2D().getRealizer(node(copy, 6)).getFillColor());
      assertNotEquals(Color.yellow, copy.getGraph2D().getRealizer(node(copy, 1)).getFillColor());
    }
  }

  @Test
  void objectiveFunctionOffRestoresDrawing() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
    DefaultMediator mediator = ProgramWindow.start();
    Network wave1 = wavesOnTheSienaCard(mediator, "objective").getNetworks().get(0);
    ObjectiveFunctionVisualizer visualizer = new ObjectiveFunctionVisualizer();

    // actor objectives (of the model's initial values) on, labels hidden, and off again: the
    // drawing comes back, labels too
    SwingUtilities.invokeAndWait(() -> visualizer.objectiveAction(true));
    assertFalse(wave1.getGraph2D().getRealizer(node(wave1, 1)).getLabel().isVisible());
    SwingUtilities.invokeAndWait(() -> visualizer.objectiveAction(false));
    assertTrue(wave1.getGraph2D().getRealizer(node(wave1, 1)).getLabel().isVisible());
  }
}
