/*
 * Reads network attributes from a CSV file into a network's attribute manager. setParameters takes
 * the file from the input option and also passes it to the handler's input options. runAlgorithm
 * calls the handler's setOption with true and, unless that returns CANCEL_OPTION, opens the same
 * file and reads from it.
 */
package de.caldenia.attributes.gui.io;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AbstractAlgorithmTaskCard;
import de.caldenia.gui.tabs.option.InputFileOptionItem;
import de.caldenia.io.NetworkAttributeIOHandler;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

public class NetworkAttributeImportPanel extends AbstractAlgorithmTaskCard {
	private static Logger logger = Logger.getLogger(NetworkAttributeImportPanel.class);

	private final NetworkAttributeIOHandler ioHandler = new NetworkAttributeIOHandler();
	private InputFileOptionItem file;
	private File sourceFile;

	public NetworkAttributeImportPanel(Mediator mediator) {
		super("import", mediator);
	}

	@Override
	protected void initializePanel() {
		this.file = new InputFileOptionItem("csv file", "csv");
		addOptionItem(this.file, "file");
	}

	@Override
	protected void setParameters(Network n) {
		this.sourceFile = this.file.getValue();
		this.ioHandler.getInputOptions().setFile(this.sourceFile);
	}

	@Override
	public void runAlgorithm(Network preservedNetwork) {
		if (this.ioHandler.setOption(true) == JFileChooser.CANCEL_OPTION) {
			return;
		}
		// The stream is closed by try-with-resources whether read succeeds or not; every exception
		// is logged and rethrown as a RuntimeException that names the import.
		try (FileInputStream in = new FileInputStream(this.sourceFile)) {
			this.ioHandler.read(in, preservedNetwork.getNetworkAttributeManager());
		} catch (Exception ex) {
			NetworkAttributeImportPanel.logger.error("import failed", ex);
			throw new RuntimeException("import failed", ex);
		}
	}
}
