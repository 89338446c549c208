/*
 * Runs RSiena simulations in an R session over Rserve and brings the results back into the
 * networks of the active collection. Both public entry points check the R connection and the
 * collection, then call simulate, which builds a model object and runs siena07 under R names
 * prefixed with the cleaned project name; R errors become message dialogs. sampleChains then plots
 * effect contributions from that run. simulateAndCalculateTieProbabilities reads the simulated
 * networks back with getSims, averages them into per-dyad tie frequencies, and stores one matrix
 * per later observation as a decimal dyad attribute.
 */
package de.caldenia.rSiena;

import de.caldenia.attributes.AttributeStructure.AttributeType;
import de.caldenia.attributes.DyadAttribute;
import de.caldenia.attributes.IDAttribute;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkCollection;
import de.caldenia.rSiena.modelfit.effects.EffectContributionCalculator;
import de.caldenia.rconsole.RConnectionHandler;

import javax.swing.JOptionPane;

import org.calderio.graphml.h.q;
import org.rosuda.REngine.REXP;
import org.rosuda.REngine.REXPMismatchException;
import org.rosuda.REngine.REngineException;
import org.rosuda.REngine.RList;
import org.rosuda.REngine.Rserve.RConnection;

public class RSienaSimulator {

	/**
	 * Runs a maximum-likelihood simulation with returnDeps and then plots entropy contributions
	 * into the project path. Only collections with at most two networks pass. The connector
	 * argument is used only for its connection check; the collection, names and path come from the
	 * SienaConnector singleton.
	 */
	public static void sampleChains(SienaConnector connector, int n) {
		if (connector.isConnected()) {
			NetworkCollection activeCollection = SienaConnector.getInstance().getActiveNetworkCollection();

			// The else branch chooses its message by network count: more than two networks,
			// otherwise a collection that failed the Siena compatibility check.
			if (activeCollection.isSienaCompatible() && activeCollection.getNetworkCount() <= 2) {
				String modelName = SienaConnector.getInstance().getProjectName();
				RConnection con = RConnectionHandler.getRConnection();

				try {
					// With chains set, the model and answer are stored under the .chainsmodel and
					// .chainsans names, and the model is created with maxlike = TRUE.
					simulate(con, modelName, n, true);
				} catch (REngineException e) {
					JOptionPane.showMessageDialog(null, "Problems during sampling chains.", "R error",
							JOptionPane.ERROR_MESSAGE);
					return;
				} catch (REXPMismatchException e) {
					JOptionPane.showMessageDialog(null, "Problems during sampling chains.", "R error",
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				// An REngineException from the plot is only printed. A type mismatch from building
				// the calculator or plotting shows a dialog. Either way the method ends here.
				try {
					EffectContributionCalculator calculator = new EffectContributionCalculator(con);

					System.out.println(SienaConnector.getInstance().getProjectPath());
					try {
						calculator.plotEntropyContributions(SienaConnector.getInstance().getProjectPath(), false, false);
					} catch (REngineException e) {
						e.printStackTrace();
					}
				} catch (REXPMismatchException e) {
					JOptionPane.showMessageDialog(null, "Problems when calculating contributions of effects.",
							"R error", JOptionPane.ERROR_MESSAGE);
					return;
				}

			} else {
				if (activeCollection.getNetworkCount() > 2) {
					JOptionPane.showMessageDialog(null, " Active network collection contains more than two networks. "
							+ "\n Sampling chains between more than two observations is not possible at the moment.",
							"data format error", JOptionPane.ERROR_MESSAGE);
				} else
					JOptionPane.showMessageDialog(null, " Not all networks of active network collection contain the same number of nodes. "
							+ "\n Simulation not possible.", "data format error", JOptionPane.ERROR_MESSAGE);
			}
		} else
			JOptionPane.showMessageDialog(null, " Not connected with R.\n Current R workspace can not be reloaded ",
					"R-connection error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Simulates n runs of the current model without chains and averages the simulated networks
	 * into tie frequencies. It writes them onto networks 1 to observations-1, so network 0 gets no
	 * attribute.
	 */
	public static void simulateAndCalculateTieProbabilities(SienaConnector connector, int n) {
		double[][][] tieProbabilities = null;
		int toBeProcessedNetwork;

		if (connector.isConnected()) {
			NetworkCollection activeCollection = SienaConnector.getInstance().getActiveNetworkCollection();

			if (activeCollection.isSienaCompatible()) {
				int observations = activeCollection.getNetworkCount();
				int nodes = activeCollection.getNetwork(0).nodeCount();

				String modelName = SienaConnector.getInstance().getProjectName();
				RConnection con = RConnectionHandler.getRConnection();

				RList sims = null;

				try {
					simulate(con, modelName, n, false);
					// Reads the answer that simulate just stored under the .simans name.
					sims = getSims(con, SienaConnector.getInstance().getCleanedProjectName() + ".simans");
				} catch (REngineException e) {
					JOptionPane
							.showMessageDialog(null, "Problems during simulation.", "R error", JOptionPane.ERROR_MESSAGE);
					return;
				} catch (REXPMismatchException e) {
					JOptionPane
							.showMessageDialog(null, "Problems during simulation.", "R error", JOptionPane.ERROR_MESSAGE);
					return;
				}

				try {
					// The result has shape [observations][nodes][nodes], using the node count of
					// network 0 for every period.
					tieProbabilities = calculateTieProbabilities(sims, n, observations, nodes);
				} catch (REXPMismatchException e) {
					JOptionPane.showMessageDialog(null, "Problems when calculating dyad probabilities.", "R error",
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				if (tieProbabilities != null) {
					// Matrix k of the simulation is attached to network k+1.
					for (toBeProcessedNetwork = 0; toBeProcessedNetwork < observations - 1; toBeProcessedNetwork++) {
						double[][] nextProbabilities = new double[tieProbabilities[toBeProcessedNetwork].length][tieProbabilities[toBeProcessedNetwork][0].length];

						Network activeNetwork = activeCollection.getNetwork(toBeProcessedNetwork + 1);
						// Rows and columns of the R matrix follow Siena id order, so each node is
						// moved to the position its ID attribute gives. For example, if the second
						// node by Siena id sits at position 5, row 1 becomes row 5.
						q[] nodeArray = DataTransmitter.getNodesSortedBySienaId(activeNetwork);
						IDAttribute idAttribute = activeNetwork.getNodeAttributeManager().getIDAttribute();

						for (int i = 0; i < nodeArray.length; i++) {
							for (int j = 0; j < nodeArray.length; j++) {
								nextProbabilities[idAttribute.getPosition(nodeArray[i])][idAttribute
										.getPosition(nodeArray[j])] = tieProbabilities[toBeProcessedNetwork][i][j];
							}
						}

						// A "tie probability" attribute is created and filled for each network in
						// turn.
						DyadAttribute dyadAttribute = (DyadAttribute) activeNetwork.getDyadAttributeManager()
								.createAttribute("tie probability", AttributeType.Decimal);
						dyadAttribute.set(nextProbabilities);
					}
				} else {
					JOptionPane.showMessageDialog(null, "Problems when calculating dyad probabilities.", "R error",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
			} else
				JOptionPane.showMessageDialog(null,
						" Not all networks of active network collection do contain the same number of nodes. "
								+ "\n Simulation not possible.", "data format error", JOptionPane.ERROR_MESSAGE);
		} else
			JOptionPane.showMessageDialog(null, " Not connected with R.\n Current R workspace can not be reloaded ",
					"R-connection error", JOptionPane.ERROR_MESSAGE);

	}

	/**
	 * Evaluates two R commands in order: sienaModelCreate with n3 = n and nsub = 0, then siena07
	 * on that model with the project's .sienaData and .effects objects, which must already exist.
	 * returnDeps=TRUE keeps the simulated dependent variables in the answer, where getSims finds
	 * them under sims. The chains flag selects the .chainsmodel/.chainsans names and adds maxlike
	 * = TRUE; otherwise .simmodel/.simans are used.
	 */
	private static void simulate(RConnection con, String modelName, int n, boolean chains)
			throws org.rosuda.REngine.REngineException, REXPMismatchException {
		if (chains) {
			con.parseAndEval(SienaConnector.getInstance().getCleanedProjectName() + ".chainsmodel <- sienaModelCreate(projname = \""
					+ escapeRString(modelName) + "\", useStdInits = FALSE, n3 = " + n + ", nsub = " + 0 + ", maxlike = TRUE)");
			con.parseAndEval(SienaConnector.getInstance().getCleanedProjectName() + ".chainsans <- siena07("
					+ SienaConnector.getInstance().getCleanedProjectName() + ".chainsmodel, batch = TRUE, data="
					+ SienaConnector.getInstance().getCleanedProjectName() + ".sienaData, effects="
					+ SienaConnector.getInstance().getCleanedProjectName() + ".effects, returnDeps=TRUE)");
		} else {
			con.parseAndEval(SienaConnector.getInstance().getCleanedProjectName() + ".simmodel <- sienaModelCreate(projname = \""
					+ escapeRString(modelName) + "\", useStdInits = FALSE, n3 = " + n + ", nsub = " + 0 + ")");
			if (Mediator.DEVEL_MODE)
				con.parseAndEval(SienaConnector.getInstance().getCleanedProjectName() + ".simans <- siena07("
						+ SienaConnector.getInstance().getCleanedProjectName() + ".simmodel, batch = TRUE, data="
						+ SienaConnector.getInstance().getCleanedProjectName() + ".sienaData, "
						+ "effects=" + SienaConnector.getInstance().getCleanedProjectName() + ".effects, returnDeps=TRUE)");
			else
				con.parseAndEval(SienaConnector.getInstance().getCleanedProjectName() + ".simans <- siena07("
						+ SienaConnector.getInstance().getCleanedProjectName() + ".simmodel, batch = TRUE, data="
						+ SienaConnector.getInstance().getCleanedProjectName() + ".sienaData, "
						+ "effects=" + SienaConnector.getInstance().getCleanedProjectName() + ".effects, returnDeps=TRUE)");
		}
	}

	/**
	 * Backslashes are escaped first so the backslashes added for quotes are not doubled. For
	 * example, a"b becomes a\"b, ready to sit inside a single- or double-quoted R string literal.
	 */
	private static String escapeRString(String value) {
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'");
	}

	/**
	 * Fetches the named R object with its references resolved and returns its sims element, one
	 * entry per simulation run. asList throws REXPMismatchException when the object or element is
	 * not a list.
	 */
	public static RList getSims(RConnection con, String ans) throws REXPMismatchException, REngineException {
		RList sims;
		REXP ansPart = con.get(ans, null, true);
		RList ansList = ansPart.asList();
		sims = ansList.at("sims").asList();

		return sims;
	}

	/**
	 * Averages n simulation runs into per-dyad tie frequencies for each period. Each run's ties
	 * arrive as an edge list of (sender, receiver, value) rows with 1-based node numbers. These
	 * rows are spread into a dense nodes x nodes matrix, summed over runs, and then every cell is
	 * divided by n. For example, if the tie from node 3 to node 5 has value 1 in three of n = 4
	 * runs, cell [2][4] ends at 0.75. Returns null when sims is null.
	 */
	public static double[][][] calculateTieProbabilities(RList sims, int n, int observations, int nodes)
			throws REXPMismatchException {
		// Every nesting level below one simulation (group, dependent variable) is read at position 0.
		final int RSIENA_CHAIN_POSITION = 0, RSIENA_DEP_POSITION = 0;
		if (sims != null) {
			double[][][] tieProbabilities = new double[observations][nodes][nodes];

			for (int p = 0; p < n; p++) {
				RList aSim = sims.at(p).asList();
				RList networkTies = aSim.at(RSIENA_CHAIN_POSITION).asList().at(RSIENA_DEP_POSITION).asList();

				// Only observations-1 periods are read, so the last slice of the returned array
				// stays zero.
				for (int toBeProcessedNetwork = 0; toBeProcessedNetwork < (observations - 1); toBeProcessedNetwork++) {

					double[][] ties = networkTies.at(toBeProcessedNetwork).asDoubleMatrix();
					// A fresh matrix for each period makes every dyad missing from the edge list
					// count as 0 in this run.
					double[][] tiesMatrix = new double[nodes][nodes];
					// each row holds sender, receiver (1-based) and tie value
					for (double[] x : ties) {
						tiesMatrix[(int) x[0] - 1][(int) x[1] - 1] = x[2];
					}
					for (int i = 0; i < nodes; i++) {
						for (int j = 0; j < nodes; j++) {
							tieProbabilities[toBeProcessedNetwork][i][j] = tieProbabilities[toBeProcessedNetwork][i][j]
									+ tiesMatrix[i][j];
						}
					}
				}
			}
			// With n = 0 no run is added and every cell becomes 0.0 / 0, which is NaN.
			for (int toBeProcessedNetwork = 0; toBeProcessedNetwork < (observations - 1); toBeProcessedNetwork++) {
				for (int i = 0; i < nodes; i++) {
					for (int j = 0; j < nodes; j++) {
						tieProbabilities[toBeProcessedNetwork][i][j] = tieProbabilities[toBeProcessedNetwork][i][j] / n;
					}
				}
			}
			return tieProbabilities;
		}
		return null;
	}

}
