/*
 * Runs a Siena simulation as an input-blocking task for a given list of effects, then shows the
 * objective function. The background step changes the connector's effects and simulates only if
 * that change reports true. The success step opens the visualizer and reports any failure in a
 * dialog.
 */
package de.caldenia.rSiena.modelfit;

import de.caldenia.base.Mediator;
import de.caldenia.io.InputBlockingTask;
import de.caldenia.rSiena.SienaConnector;
import de.caldenia.rSiena.SimulationTask;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class ObjectiveFunctionTask extends InputBlockingTask {

	private static final Logger logger = Logger.getLogger(ObjectiveFunctionTask.class);

	private final SienaConnector m_sienaConnector;
	ArrayList m_effects;

	public ObjectiveFunctionTask(SienaConnector sienaConnector, ArrayList effects) {
		super(Mediator.getInstance());
		this.m_sienaConnector = sienaConnector;
		this.m_effects = effects;
	}

	@Override
	protected void succeeded() {
		try {
			String status = "conduct required simulations and visualize objective function";
			Mediator.getInstance().setStatus("conduct required simulations and visualize objective function");
			(new SimpleObjectiveFunctionVisualizer()).showObjectiveFunction();

		} catch (Exception e) {
			// The exception is neither logged nor shown, only this fixed message.
			JOptionPane.showMessageDialog(null, "Problem while visualizing objective function.", "R Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	protected void doInBackground() {

		// With a false result no simulation runs, yet the success step still opens the visualizer.
		if(m_sienaConnector.getEffectsWrapper().changeEffects(m_effects)){
			new SimulationTask(m_sienaConnector, 100, false, false).run();
		}

	}

}
