/*
 * Runs an RSiena estimation as an InputBlockingTask tied to the Mediator singleton. doInBackground
 * reports status, estimates through the connector and, when chains were requested, samples m_runs
 * chains. succeeded then does one of two things. With dyad statistics requested, it computes
 * observed statistics for every network of the active collection, computes simulated ones for the
 * answer object and installs fit buttons. Otherwise it removes those buttons.
 */
package de.caldenia.rSiena;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.io.InputBlockingTask;
import de.caldenia.rSiena.modelfit.layout.DistancesCalculator;

import java.util.List;

public class EstimationTask extends InputBlockingTask {

	private final SienaConnector m_sienaConnector;
	private final boolean m_dyadStats;
	private final boolean m_chains;
	private final int m_runs;

	/**
	 * Appended to the cleaned project name to form the answer object's name; for example, project
	 * "school" gives "school.ans".
	 */
	public static final String ANSWER_NAME = ".ans";

	public EstimationTask(SienaConnector sienaConnector, boolean dyadStats,
			boolean chains, int runs) {
		super(Mediator.getInstance());

		this.m_sienaConnector = sienaConnector;
		this.m_dyadStats = dyadStats;
		this.m_chains = chains;
		this.m_runs = runs;

	}

	@Override
	protected void succeeded() {

		if (this.m_dyadStats) {
			List networks = SienaConnector.getInstance()
					.getActiveNetworkCollection().getNetworks();

			// setPreviouslyObserved receives the whole collection before any per-network
			// statistics are computed.
			DistancesCalculator.setPreviouslyObserved(SienaConnector
					.getInstance().getActiveNetworkCollection());

			for (int i = 0; i < networks.size(); i++) {
				DistancesCalculator.calculateAndSetDyadStatistics((Network) networks.get(i));
			}

			// The same answer name is passed twice: once to compute the simulated statistics, and
			// once to label the fit buttons.
			m_sienaConnector.getSienaCard().addOrUpdateFitButtons(
					DistancesCalculator.calculateAndSetSimulatedDyadStatistics(SienaConnector
							.getInstance().getCleanedProjectName()
							+ ANSWER_NAME),
					SienaConnector.getInstance().getCleanedProjectName()
							+ ANSWER_NAME);
		} else {
			m_sienaConnector.getSienaCard().removeFitButtons();
		}
	}

	@Override
	protected void doInBackground() {
		Mediator.getInstance().setStatus("estimation in progress");
		m_sienaConnector.estimateAndUpdateResults(m_dyadStats, m_chains);
		if (m_chains) {
			RSienaSimulator.sampleChains(m_sienaConnector, m_runs);
		}
		Mediator.getInstance().setStatus("estimation finished");
	}
}
