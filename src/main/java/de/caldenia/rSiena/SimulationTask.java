package de.caldenia.rSiena;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.io.InputBlockingTask;
import de.caldenia.rSiena.modelfit.layout.DistancesCalculator;

import java.util.List;

/**
 * 
 * starts the simulation
 * 
 * 
 */

public class SimulationTask extends InputBlockingTask {
	private final SienaConnector m_sienaConnector;

	private final int m_runs;

	private final boolean m_chains;

	private final boolean m_dyadStats;

	public static final String ANSWER_NAME_SIM = ".simans";

	public static final String ANSWER_NAME_CHAINS = ".chainsans";

	/**
	 * 
	 * @param sienaConnector
	 *            interface to siena files and caldenia
	 * @param runs
	 *            number of simulated networks
	 * @param chains
	 *            whether or not the chains should be used
	 * @param dyadStats
	 *            whether or not dyad statistics should be calculated
	 */
	public SimulationTask(SienaConnector sienaConnector, int runs,
			boolean chains, boolean dyadStats) {
		super(Mediator.getInstance());
		this.m_sienaConnector = sienaConnector;
		this.m_runs = runs;
		this.m_chains = chains;
		this.m_dyadStats = dyadStats;
	}

	/**
	 * completes the visualization and completion of some needed statistics
	 */
	@Override
	protected void succeeded() {
		// Chain sampling leaves the fit buttons and dyad statistics untouched. Only a plain
		// simulation refreshes them, or removes the buttons when dyad statistics are off.
		if (!m_chains) {
			if (m_dyadStats) {
				// The observed collection is registered before the per-network dyad statistics are
				// computed, so those statistics can refer to it.
				List<Network> networkList = SienaConnector.getInstance()
						.getActiveNetworkCollection().getNetworks();
				// calculate dyad statistics for the original network
				DistancesCalculator.setPreviouslyObserved(SienaConnector
						.getInstance().getActiveNetworkCollection());
				for (Network network : networkList) {
					DistancesCalculator.calculateAndSetDyadStatistics(network);
				}
				// The simulated statistics and the fit buttons use the same key, the cleaned
				// project name plus ".simans".
				m_sienaConnector.getSienaCard().addOrUpdateFitButtons(
						DistancesCalculator
								.calculateAndSetSimulatedDyadStatistics(SienaConnector
										.getInstance().getCleanedProjectName()
										+ ANSWER_NAME_SIM),
						SienaConnector.getInstance().getCleanedProjectName()
								+ ANSWER_NAME_SIM);
			} else
				m_sienaConnector.getSienaCard().removeFitButtons();

		}
	}

	/**
	 * calls the appropriate methods in the RSienaSimulator class to calculate
	 * the tie probabilities and the chains probabilities
	 */
	@Override
	protected void doInBackground() {
		Mediator.getInstance().setStatus("simulation in progress");

		// The chains flag picks chain sampling instead of tie-probability simulation. Both run on
		// the background thread, between the two status messages.
		if (m_chains) {
			RSienaSimulator.sampleChains(m_sienaConnector, m_runs);
		} else {
			RSienaSimulator.simulateAndCalculateTieProbabilities(
					m_sienaConnector, m_runs);
		}

		Mediator.getInstance().setStatus("simulation finished");
	}
}
