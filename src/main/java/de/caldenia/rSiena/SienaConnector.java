/*
 * Holds the link between the application and an RSiena session in R. A single instance, registered
 * by the constructor and handed out by getInstance, owns the R connection, the active network
 * collection with its project name, the effects wrapper and the RSiena dialog.
 * createSienaDataObject must run first: it connects, makes sure the required R packages are
 * loaded, builds the sienaData and effects objects in R under names prefixed with the cleaned
 * project name, and opens the dialog. calculate, simulate and estimateAndUpdateResults then work
 * on those R objects and on the wrapper built there, creating models and running siena07 directly
 * or through task objects.
 */
package de.caldenia.rSiena;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkCollection;
import de.caldenia.gui.window.DialogType;
import de.caldenia.rSiena.gui.SienaCard;
import de.caldenia.rSiena.gui.SienaDialog;
import de.caldenia.rconsole.RConnectionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.rosuda.REngine.REXPMismatchException;
import org.rosuda.REngine.REngineException;
import org.rosuda.REngine.Rserve.RConnection;

public class SienaConnector {

	private static final Logger logger = Logger.getLogger(SienaConnector.class);
	private RConnection m_rEngine;
	/**
	 * m_connected is true only when a live connection was found. m_librariesLoaded becomes true
	 * only after every required package could be loaded.
	 */
	private boolean m_connected, m_librariesLoaded;

	private SienaDialog m_sienaDialog;
	private EffectsWrapper m_effectWrap;
	private final Mediator m_mediator;

	private NetworkCollection m_activeNetworkCollection;

	private String m_projectPath;

	private String m_projectName;

	public static final String NETWORK_NAME = "network";

	/**
	 * Each constructor call overwrites this, so the last instance created is the one getInstance
	 * hands out.
	 */
	private static SienaConnector instance;

	/**
	 * Reconnects and re-checks packages whenever the instance is not fully ready, and returns null
	 * if it still is not. An instance must already have been constructed.
	 */
	public static SienaConnector getInstance() {
		if (!instance.m_connected || !instance.m_librariesLoaded) {
			instance.connect();
		}
		if (!instance.m_connected || !instance.m_librariesLoaded) {
			return null;
		}
		return instance;
	}

	/**
	 * create a new SienaConnector using the current working directory as
	 * project path.
	 */
	public SienaConnector(Mediator mediator) {
		m_mediator = mediator;
		// The project path defaults to the JVM's working directory until setProjectPath changes
		// it.
		m_projectPath = new File(System.getProperty("user.dir")).getAbsolutePath();
		instance = this;
	}

	/**
	 * load R libraries if not available
	 */
	private void loadLibraries() {

		// Every package is tried in this order. One that fails to load is installed from CRAN and
		// required once more, and the loop goes on after a failure.
		String[] requiredLibs = new String[] { "xtable", "snow", "network", "rlecuyer", "RSiena" };

		m_mediator.getWindow().setStatus("check/installing libraries");

		boolean loadError = false;
		// secondTry starts true and turns false at the first failing package. It therefore marks
		// that an error happened and also puts ", " only between names; for example, failures of
		// network and RSiena give "network, RSiena".
		boolean secondTry = true;
		String errorList = "";

		// This fragment also supplies the closing parenthesis of the install.packages call.
		String repos = " repos='http://cran.r-project.org')";

		try {
			// The result and any error of this first require are discarded; the loop below
			// requires the same package again.
			JRIhelper.isTrue(m_rEngine.parseAndEval("require(" + requiredLibs[0] + ")"));
		} catch (REngineException | REXPMismatchException ex) {

		}

		for (String lib : requiredLibs) {
			try {
				boolean ready = JRIhelper.isTrue(m_rEngine.parseAndEval("require(" + lib + ")"));
				loadError = !ready;

				if (loadError) {
					// install libraries which are not installed yet
					m_rEngine.parseAndEval("install.packages('" + lib + "', " + repos);
					logger.error("installing " + lib + "... (this might take some time)");

					// try again to load the libs
					ready = JRIhelper.isTrue(m_rEngine.parseAndEval("require(" + lib + ")"));
					loadError = !ready;
				}
			} catch (REngineException | REXPMismatchException ex) {
				loadError = true;
				logger.error("error while requiring " + lib + ": " + ex.getMessage());
			}
			if (loadError) {
				if (secondTry) {
					secondTry = false;
				} else {
					errorList += ", ";
				}
				errorList += lib;
			}
		}
		// A false secondTry means at least one package failed.
		if (!secondTry) {
			m_librariesLoaded = false;
			// Leaving m_librariesLoaded false makes getInstance and createSienaDataObject try
			// again on their next call.
			m_connected = isConnected();
			m_mediator.getWindow().setStatus("could not establish R connection");
			JOptionPane.showMessageDialog(null,
					"Error: Packages " + errorList + " could not be installed.",
					"R error", JOptionPane.ERROR_MESSAGE);
		} else {
			m_librariesLoaded = true;
			m_mediator.getWindow().setStatus("R connection established");
		}
	}

	public boolean librariesLoaded() {
		return m_librariesLoaded;
	}

	/**
	 * Builds a sienaDataCreate call from the network R object followed by behavior, constant node,
	 * varying node, constant dyad and varying dyad covariate objects. Each is created in R by
	 * DataTransmitter, whose result holds the R object names in row 0. It then creates the effects
	 * object with getEffects, runs print01Report, and opens the RSiena dialog with effects read
	 * back from R. Returns true only when all of this succeeds; a failed report shows a message
	 * but does not stop the run.
	 */
	public boolean createSienaDataObject(NetworkCollection networks, List varNodeCovars,
			List constNodeCovars, List behaviors, List varDyadCovars,
			List constDyadCovars, String filter, String mode) {

		// Connecting here runs the package check again on every call.
		connect();
		if (m_connected && m_librariesLoaded) {
			List nwList = networks.getNetworks();
			// At least two networks and a non-empty first network are required; the else branch
			// reports which of the two conditions failed.
			if ((nwList.size() > 1) && (((Network) nwList.get(0)).nodeCount() > 0)) {
				try {
					// Files that R writes with relative names, such as the report, land in this
					// directory.
					setRWorkingDir(m_projectPath);
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(null, "Could not set working directory in R.\n" + m_projectPath,
							"R error", JOptionPane.ERROR_MESSAGE);
					ex.printStackTrace();
					return false;
				}

				String command = getCleanedProjectName() + ".sienaData <- sienaDataCreate(";

				String[][] conNodeData = new String[0][0];

				String[][] varNodeData = new String[0][0];

				String[][] behaviorData = new String[0][0];

				String[][] varDyadData = new String[0][0];

				String[][] conDyadData = new String[0][0];

				// Row 0 holds the R name of the network object built below, and row 1 holds
				// NETWORK_NAME.
				String[][] networkData = new String[2][1];
				networkData[1][0] = NETWORK_NAME;
				networkData[0][0] = DataTransmitter.createRNetworks(nwList, filter, mode, m_rEngine);
				command += networkData[0][0];

				// behavior

				if (behaviors.size() > 0) {
					behaviorData = DataTransmitter.createRBehavior(nwList, behaviors, m_rEngine);
					for (String i : behaviorData[0]) {
						command += "," + i;
					}
				}

				// covariates

				if (constNodeCovars.size() > 0) {
					conNodeData = DataTransmitter.createConstRCovar((Network) nwList.get(0), constNodeCovars, true, m_rEngine);
					for (String i : conNodeData[0]) {
						command += "," + i;
					}
				}

				if (varNodeCovars.size() > 0) {
					varNodeData = DataTransmitter.createVarRCovar(nwList, varNodeCovars, true, m_rEngine);
					for (String i : varNodeData[0]) {
						command += "," + i;
					}
				}

				if (constDyadCovars.size() > 0) {
					conDyadData = DataTransmitter.createConstRCovar((Network) nwList.get(0), constDyadCovars, false, m_rEngine);
					for (String i : conDyadData[0]) {
						command += "," + i;
					}
				}

				if (varDyadCovars.size() > 0) {
					varDyadData = DataTransmitter.createVarRCovar(nwList, varDyadCovars, false, m_rEngine);
					for (String i : varDyadData[0]) {
						command += "," + i;
					}
				}

				command += ")";

				// create data object

				try {
					m_rEngine.parseAndEval(command);
				} catch (REXPMismatchException | REngineException e) {
					JOptionPane.showMessageDialog(null, "Could not create a RSiena data object.", "R error",
							JOptionPane.ERROR_MESSAGE);
					logger.error(e);
					return false;
				}

				// create effects object for the created data
				try {
					command = getCleanedProjectName() + ".effects <- getEffects("
							+ getCleanedProjectName() + ".sienaData)";
					m_rEngine.parseAndEval(command);
				} catch (REXPMismatchException | REngineException e) {
					JOptionPane.showMessageDialog(null, "Could not create effects object in RSiena.", "R error",
							JOptionPane.ERROR_MESSAGE);
					logger.error(e);
					return false;
				}

				// print Report
				try {
					m_rEngine.parseAndEval("print01Report(" + getCleanedProjectName() + ".sienaData, "
							+ getCleanedProjectName() + ".effects, modelname = '"
							+ getCleanedProjectName() + "')");
				} catch (REngineException | REXPMismatchException e) {
					JOptionPane.showMessageDialog(null, "Could not print project report.", "R error",
							JOptionPane.ERROR_MESSAGE);
					logger.error(e);
				}

				if (isConnected()) {
					// create Dialog
					DialogType.RSIENA.showDialog(m_mediator.getWindow());

					m_sienaDialog = (SienaDialog) DialogType.RSIENA.getDialog();
					m_sienaDialog.setConnector(this);

					// EffectsWrapper receives the arrays in this order: network, varying node,
					// constant node, behavior, varying dyad, constant dyad.
					String[][][] vars = { networkData, varNodeData, conNodeData, behaviorData, varDyadData, conDyadData };

					// get effects object
					try {
						m_effectWrap = new EffectsWrapper(getCleanedProjectName() + ".effects", vars, m_rEngine);
						m_effectWrap.loadEffectsFromR();
						m_sienaDialog.setEffects(m_effectWrap.getCopyOfEffects());
					} catch (REXPMismatchException e) {
						JOptionPane.showMessageDialog(null, "Could not get effects object from RSiena.", "R error",
								JOptionPane.ERROR_MESSAGE);
						logger.error(e);
						// The dialog is disposed so it does not stay open without effects.
						m_sienaDialog.dispose();
						return false;
					} catch (REngineException e) {
						JOptionPane.showMessageDialog(null, "Could not get effects object from RSiena.", "R error",
								JOptionPane.ERROR_MESSAGE);
						logger.error(e);
						m_sienaDialog.dispose();
						return false;
					}
					return true;
				} else {
					JOptionPane.showMessageDialog(null, "R connection interrupted.", "R error",
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
			} else {
				if (nwList.size() <= 1) {
					JOptionPane.showMessageDialog(null,
							" For unsing RSiena, active network collection must consist of more than one network.",
							"data format error", JOptionPane.ERROR_MESSAGE);
					return false;
				} else {
					if (((Network) nwList.get(0)).nodeCount() == 0) {
						JOptionPane.showMessageDialog(null,
								" For unsing RSiena, networks must contain at least one node.", "data format error",
								JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
			}
		} else {
			if (!m_connected) {
				JOptionPane.showMessageDialog(null,
						"Could not connect with R. \nMake sure that R and JRI are installed correctly.",
						"R-Connection Error", JOptionPane.ERROR_MESSAGE);
				return false;
			} else {
				JOptionPane.showMessageDialog(null,
						"Error: Some packages could not be installed.", "R error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return false;
	}

	/**
	 * Turns every backslash into a forward slash before passing the path to setwd, so C:\proj\data
	 * reaches R as C:/proj/data. Returns the converted path.
	 */
	private String setRWorkingDir(String path) throws REngineException, REXPMismatchException {
		String correctedPath = "";

		String workingPath = path;
		for (int i = 0; i < workingPath.length(); i++) {
			if (workingPath.charAt(i) == '\\') {
				correctedPath += '/';
			} else {
				correctedPath += workingPath.charAt(i);
			}
		}

		m_rEngine.parseAndEval("setwd('" + escapeRString(correctedPath) + "')");

		return correctedPath;
	}

	private static String escapeRString(String value) {
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'");
	}

	public void calculate(ArrayList effects, int nsub, int phases, boolean stdInits, boolean chains,
			boolean maxlike) {
		// If the wrapper refuses the effects, the method ends without a message.
		boolean allowed = m_effectWrap.changeEffects(effects);

		if (allowed) {
			String useStdInits = "FALSE";
			String maxLikelihood = "FALSE";

			if (stdInits) {
				useStdInits = "TRUE";
			}

			if (maxlike) {
				maxLikelihood = "TRUE";
			}

			try {
				// Creates the .model object that estimateAndUpdateResults runs, with phases as n3
				// and both flags written as R logicals. If this fails, no EstimationTask is
				// started.
				m_rEngine.parseAndEval(getCleanedProjectName()
						+ ".model <- sienaModelCreate(projname = \"" + escapeRString(getProjectName())
						+ "\", useStdInits = " + useStdInits + ", n3 = " + phases + ", nsub = " + nsub + ","
						+ "maxlike = " + maxLikelihood + ")");
			} catch (REngineException | REXPMismatchException e) {
				JOptionPane.showMessageDialog(null, "Could not create specified model in RSiena.", "R error",
						JOptionPane.ERROR_MESSAGE);
				logger.error(e);
				return;
			}

			new EstimationTask(this, chains, maxlike, phases).executeTask();
		}
	}

	/**
	 * simulate the current model for a certain number of runs
	 */
	public void simulate(ArrayList effects, int n, boolean initsFromCurrent, boolean saveToInstance) {
		// The SimulationTask starts only if the wrapper accepts the effects.
		boolean allowed = m_effectWrap.changeEffects(effects);

		if (allowed) {
			new SimulationTask(this, n, initsFromCurrent, saveToInstance).executeTask();
		}
	}

	/**
	 * runs siena07 for the current model in R and shows the resulting effects
	 * in the dialog.
	 */
	public void estimateAndUpdateResults(boolean maxLikelihood, boolean chains) {
		// The answer goes to .ans, or to .chainsans when chains is set. siena07 runs the .model
		// object created by calculate, so calculate must have run first.
		String answerName = getCleanedProjectName() + ".ans";

		try {
			if (chains) {
				answerName = getCleanedProjectName() + ".chainsans";
			}

			if (Mediator.DEVEL_MODE) {
				m_rEngine.parseAndEval(answerName + " <- siena07("
						+ getCleanedProjectName() + ".model, batch = TRUE, data="
						+ getCleanedProjectName() + ".sienaData, effects="
						+ getCleanedProjectName() + ".effects, returnDeps=TRUE)");
			} else {
				m_rEngine.parseAndEval(answerName + " <- siena07("
						+ getCleanedProjectName() + ".model, batch = TRUE, data="
						+ getCleanedProjectName() + ".sienaData, effects="
						+ getCleanedProjectName() + ".effects, returnDeps=TRUE)");
			}

			// The answer is parsed into the effects wrapper together with the network object's R
			// name. The dialog then receives a copy of the updated effects.
			AnswerParser.parseAnswer(answerName, m_effectWrap, m_rEngine, getCleanedProjectName() + "." + NETWORK_NAME);

			m_sienaDialog.setEffects(m_effectWrap.getCopyOfEffects());

		} catch (REngineException | REXPMismatchException e) {
			JOptionPane.showMessageDialog(null, "Estimation did not converge.", "R Error",
					JOptionPane.ERROR_MESSAGE);
			logger.error(e);
		}
	}

	private void connect() {
		// The connection is fetched again on every call. When it is not live, a dialog is shown
		// and m_librariesLoaded keeps its previous value.
		m_rEngine = RConnectionHandler.getRConnection();
		m_connected = (m_rEngine != null) && RConnectionHandler.isConnected();

		if (m_connected) {
			loadLibraries();
		} else {
			JOptionPane.showMessageDialog(null,
					"Could not connect with R.\nMake sure that R installed correctly\n"
							+ "and that its path is configured in the caldenia options.",
					"R-Connection Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	public boolean isConnected() {
		// Checks the live connection instead of the cached m_connected flag.
		return (m_rEngine != null) && RConnectionHandler.isConnected();
	}

	public EffectsWrapper getEffectsWrapper() {
		return m_effectWrap;
	}

	/**
	 * We clean the name of the active network collection, to make sure, that
	 * the generated R expressions use valid variable names. In R valid
	 * variable names (identifiers) must start with a letter and can contain
	 * alphanumerics (letters, numbers), dot or underline.
	 * 
	 * @return the name of active network collection with spaces replaced by
	 *         underscores, will start with "V" if the first character is a
	 *         number or not alphanumeric
	 */
	public String getCleanedProjectName() {
		// Examples: "2 nets" becomes "2_nets" and then "V2_nets"; "my-net" becomes "my.net"; "_x"
		// becomes "V_x". \p{Alnum} matches only ASCII, so a letter such as é is also replaced by a
		// dot.
		String cleanedName = this.getProjectName();
		// substitute spaces
		cleanedName = cleanedName.replace(" ", "_");

		// replace characters not allowed in R names by dots
		if (!cleanedName.matches("[\\p{Alnum}\\p{Digit}._]*")) {
			cleanedName = cleanedName.replaceAll("[^\\p{Alnum}\\p{Digit}._]", ".");
		}

		// Now, lets be sure, that the first character string is a letter
		if (!(cleanedName.substring(0, 1).matches("[\\p{Alnum}]")) || (cleanedName.substring(0, 1).matches("[\\p{Digit}]"))) {
			cleanedName = "V" + cleanedName;
		}

		return cleanedName;

	}

	private SienaCard m_sienaCard;

	public void registerSienaCard(SienaCard card) {
		m_sienaCard = card;
	}

	public SienaCard getSienaCard() {
		return m_sienaCard;
	}

	public void setActiveNetworkCollection(NetworkCollection networkCollection) {
		// Changing the collection also renames the project, and with it every R object name built
		// from getCleanedProjectName.
		m_activeNetworkCollection = networkCollection;
		this.m_projectName = networkCollection.getName();
	}

	public NetworkCollection getActiveNetworkCollection() {
		return m_activeNetworkCollection;
	}

	public String getProjectPath() {
		return m_projectPath;
	}

	public void setProjectPath(String m_projectPath) {
		this.m_projectPath = m_projectPath;
	}

	public String getProjectName() {
		return m_projectName;
	}

	public void setProjectName(String m_projectName) {
		this.m_projectName = m_projectName;
	}

}
