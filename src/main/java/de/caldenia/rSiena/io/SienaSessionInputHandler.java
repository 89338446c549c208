package de.caldenia.rSiena.io;

import de.caldenia.base.Network;
import de.caldenia.io.IOOptions;
import de.caldenia.io.InputHandler;
import de.caldenia.rSiena.ProjectLoader;
import de.caldenia.rSiena.SienaConnector;
import de.caldenia.rconsole.RConnectionHandler;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.rosuda.REngine.REngine;

/**
 * Reads an RSiena session file through R. It sets R's working directory, builds the siena data
 * object in R, then copies the loaded project into the Siena card.
 */
public class SienaSessionInputHandler implements InputHandler {

	/** logger */
	private static final Logger logger = Logger.getLogger(SienaSessionInputHandler.class);

	SienaSessionIOOptions m_inputOptions;

	public SienaSessionInputHandler() {
		m_inputOptions = new SienaSessionIOOptions(this);
	}

	public boolean canRead() {
		return true;
	}

	public IOOptions getInputOptions() {
		return m_inputOptions;
	}

	public boolean isInputOptionsEnabled() {
		return true;
	}

	public void read(InputStream in, Network nw) {

		//fill data card with data from session file
		SienaConnector connector = SienaConnector.getInstance();
		// Without a connector instance nothing is read.
		if (connector != null){
			REngine engine = RConnectionHandler.getRConnection();
			File sessionFile = m_inputOptions.getFile().getAbsoluteFile();
			String sessionFilePathForR = sessionFile.getParent().replace('\\','/');
			//set the folder of the session file as the working directory in R
			try {
				// Single quotes are escaped because the path sits inside a single-quoted R string.
				engine.parseAndEval("setwd('" + sessionFilePathForR.replace("'", "\\'") + "')");
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, "Could not set working directory in R.\n"+sessionFilePathForR, "R error", JOptionPane.ERROR_MESSAGE);
				logger.error("can not set R working directory to "+sessionFilePathForR+": "+e.getMessage(), e);
				// On failure the read stops before the project name is changed.
				return;
			}
			String sessionName = m_inputOptions.getProjectName();
			// Stored before the command below, which names its R object via getCleanedProjectName.
			connector.setProjectName(sessionName);
			// backward slashes of windows filepaths break the R command
			// so turn them into forward slashes for R
			String sessionFilePath = sessionFile.getAbsolutePath().replace('\\','/');
			try {
				//TODO check whether current working directory is fine or must be changed before creating data card!
				//if it is, create the session from current working directory and do this in rSiena documentation
				engine.parseAndEval(connector.getCleanedProjectName()+".sienaData <- sienaDataCreateFromSession(filename='"+sessionFilePath.replace("'", "\\'")+"',modelName = '"+sessionName.replace("'", "\\'")+"')");
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, "RSiena could not create siena data object. Check whether session file format is correct.", "R Error", JOptionPane.ERROR_MESSAGE);
				logger.error("can not create siena data object from session file in R: "+e.getMessage(), e);
				// The project name set above stays changed even though no data object was created.
				return;
			}

			//read new data from R into connector
			ProjectLoader projectLoader = new ProjectLoader(engine);
			// Loaded by session name, then filled as node attributes, dyad attributes and
			// missings, in that order.
			HashMap<String, Object> rProjectItems = projectLoader.loadProject(sessionName);
			connector.getSienaCard().fillNodeAttributes(rProjectItems);
			connector.getSienaCard().fillDyadAttributes(rProjectItems);
			connector.getSienaCard().fillMissings(rProjectItems);
		}
	}

	public String getFileFormatDescription() {
		return"RSiena session files";
	}

	public String getFileFormatID() {
		return"fileType.rSienaSession";
	}

	public String[] getFileNameExtensions() {
		return new String[] { "csv", "txt", "dat", "prn" };
	}

	public boolean isLayoutEnabled() {
		return true;
	}

	public boolean doLayoutAfterLoading() {
		return false;
	}
}
