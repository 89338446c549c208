/*
 * Runs a fit check for a given list of effects. The background step passes the effects to the
 * connector's effects wrapper and, only if that reports success, runs a simulation with the given
 * number of runs. The success step then turns the R results into attributes and draws them. R
 * errors from either success call are shown in a dialog and logged.
 */
package de.caldenia.rSiena.modelfit;

import de.caldenia.base.Mediator;
import de.caldenia.io.InputBlockingTask;
import de.caldenia.rSiena.SienaConnector;
import de.caldenia.rSiena.SimulationTask;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.rosuda.REngine.REXPMismatchException;
import org.rosuda.REngine.REngineException;

public class IndividualFitTask extends InputBlockingTask{
	
	private static final Logger logger = Logger.getLogger(IndividualFitTask.class);
	private final SienaConnector m_sienaConnector;
	ArrayList m_effects;
	int m_runs;
	
	public IndividualFitTask( SienaConnector sicon, ArrayList effects, int runs ){
		super(Mediator.getInstance());
		m_sienaConnector = sicon;
		m_effects = effects;
		m_runs = runs;
	}
	
	@Override
	protected void succeeded() {
		try {
			String status = "create attributes from R calculations and visualize them";
			Mediator.getInstance().setStatus(status);

			// This must come before visualization, which reads the `_diffs` and `_tRatios` node
			// attributes without creating them.
			EffectsFitAnalyzer.createAttributes();

			// visualize
			EffectsFitVisualizer.visualizeEffetcsFit();
		}
		catch (REXPMismatchException e) {
			JOptionPane.showMessageDialog(null, "Problems while analyzing simulated networks.", "R Error", JOptionPane.ERROR_MESSAGE);
			logger.error("problems analyzing simulated networks: " + e.getMessage(), e);
		}
		catch (REngineException e) {
			JOptionPane.showMessageDialog(null, "Problems while analyzing simulated networks.", "R Error", JOptionPane.ERROR_MESSAGE);
			logger.error("problems analyzing simulated networks: " + e.getMessage(), e);
		}

		
	}

	@Override
	protected void doInBackground() {
		// A false result from changeEffects skips the simulation entirely.
		if(m_sienaConnector.getEffectsWrapper().changeEffects(m_effects)){
			new SimulationTask( m_sienaConnector, m_runs, false, false).run();
		}
	}

}
