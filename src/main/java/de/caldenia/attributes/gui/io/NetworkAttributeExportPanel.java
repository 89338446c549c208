/*
 * Writes the network attributes of a single network to a CSV file chosen in the panel.
 * setParameters stores the chosen file in targetFile. runAlgorithm calls the handler's setOption
 * and then streams the network's attribute manager to that file. acceptNetworkSet limits the card
 * to a set of exactly one network.
 */
package de.caldenia.attributes.gui.io;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AbstractAlgorithmTaskCard;
import de.caldenia.gui.tabs.option.OutputFileOptionItem;
import de.caldenia.io.NetworkAttributeIOHandler;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

public class NetworkAttributeExportPanel extends AbstractAlgorithmTaskCard {
	private static Logger logger = Logger.getLogger(NetworkAttributeImportPanel.class);

	private final NetworkAttributeIOHandler ioHandler = new NetworkAttributeIOHandler();
	private OutputFileOptionItem file;
	private File targetFile;

	public NetworkAttributeExportPanel(Mediator mediator) {
		super("export", mediator);
	}

	@Override
	protected void initializePanel() {
		this.file = new OutputFileOptionItem("csv file", ".csv");
		addOptionItem(this.file, "file");
	}

	@Override
	protected void setParameters(Network n) {
		this.targetFile = this.file.getValue();
	}

	@Override
	public void runAlgorithm(Network preservedNetwork) {
		// Called with false here and with true in the import panels; a CANCEL_OPTION result ends
		// the export before the target file is created.
		if (this.ioHandler.setOption(false) == JFileChooser.CANCEL_OPTION) {
			return;
		}
		try (FileOutputStream out = new FileOutputStream(this.targetFile)) {
			this.ioHandler.write(out, preservedNetwork.getNetworkAttributeManager());			
		} catch (Exception ex) {
			NetworkAttributeExportPanel.logger.error("export failed", ex);
			throw new RuntimeException("export failed", ex);
		}
	}

	@Override
	public boolean acceptNetworkSet(NetworkSet set) {
		return set.getNetworkCount() == 1;
	}

}
